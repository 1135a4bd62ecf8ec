/*
 * Checks that the prices page, reached from the navigation item, shows a cards section and an
 * other-tickets section, each with its rows of title and price in order.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusSantanderMain;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PricesTest extends AppTestCase {

    @Test
    public void thePricesPageShowsEachCardAndTicketWithItsPrice() throws Exception {
        dataIsCurrent();
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        main.findViewById(R.id.nav_prices).performClick();
        settle();

        // text() looks up the header by its own id, and findViewById on a view with that id
        // returns the view itself.
        assertEquals("Tarjetas", text(main.findViewById(R.id.cards_header), R.id.cards_header));
        assertEquals("Otros billetes", text(main.findViewById(R.id.others_header), R.id.others_header));
        assertRows((ViewGroup) main.findViewById(R.id.container_cards), R.id.card_name, R.id.prices_card,
                "Tarjeta TUS", "0,69 €", "Familia numerosa", "0,35 €", "Tarjeta trimestral", "80,00 €",
                "Tarjeta pensionista", "0,20 €");
        // The last pair is the validity row, which is checked like a price.
        assertRows((ViewGroup) main.findViewById(R.id.container_others), R.id.others_name, R.id.prices_others,
                "Billete ordinario", "1,30 €", "Niños", "Gratis", "Servicios especiales", "1,50 €",
                "Abono mensual intermodal", "45,00 €", "Vigencia", "1 ene");
    }

    /** Each row in order shows the title and price given as pairs. */
    private static void assertRows(ViewGroup rows, int title, int price, String... expected) {
        // expected holds title and price pairs, so 10 strings mean 5 rows.
        assertEquals(expected.length / 2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Row i takes its title from index 2i and its price from index 2i+1.
            assertEquals(expected[2 * i], text(rows.getChildAt(i), title));
            assertEquals(expected[2 * i + 1], text(rows.getChildAt(i), price));
        }
    }

    /**
     * Expects the view with this id to be a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
