package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusSantanderMain;
import com.alnoria.bussantander.ui.fragments.BusStopFavoritesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstStartTest extends AppTestCase {

    @Test
    public void firstStartBuildsTheDataAndContinueShowsTheFavourites() throws Exception {
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        Button continueButton = (Button) main.findViewById(R.id.btn_continuar);

        settle();
        assertTrue(continueButton.isEnabled());
        assertEquals(context.getString(R.string.loaded_data), ((TextView) main.findViewById(R.id.text_loading)).getText());
        assertEquals(10, context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getInt("database_version", 0));

        continueButton.performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BusStopFavoritesFragment);
    }
}
