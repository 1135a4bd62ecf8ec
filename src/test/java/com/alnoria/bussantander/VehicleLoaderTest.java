/*
 * Checks VehicleLoader.loadVehicles for three lines against the vehicle entries handed to
 * startService. Each returned Vehicle becomes a "lat/lon lineId" string, so a whole result is
 * compared as one list string.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;

import com.alnoria.bussantander.loaders.VehicleLoader;
import com.alnoria.bussantander.model.Vehicle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VehicleLoaderTest extends AppTestCase {

    /** A listed line gets its vehicles; a bad entry ends the list; a line without crc asks nothing. */
    @Test
    public void vehiclesOfTheLineUntilABadEntryAndNothingForAnUnlistedLine() throws Exception {
        startService("V;1;43.46355;-3.80985;11", "V;1;43.4576;-3.8158;12", "V;2;43.4627;-3.8133;21",
                "V;2;abc;-3.80;21", "V;2;43.4612;-3.8182;22", "V;22;43.46;-3.80;221");

        assertEquals("[43.46355/-3.80985 11, 43.4576/-3.8158 12]", describe(new VehicleLoader(context, "1").loadVehicles()));
        assertEquals("[43.4627/-3.8133 21]", describe(new VehicleLoader(context, "2").loadVehicles()));
        assertEquals("[]", describe(new VehicleLoader(context, "22").loadVehicles()));
    }

    /**
     * List.toString joins the strings as "[a, b]", so an empty result reads "[]".
     */
    private static String describe(List<Vehicle> buses) {
        List<String> out = new ArrayList<String>();
        for (Vehicle bus : buses) {
            out.add(bus.getLatitude() + "/" + bus.getLongitude() + " " + bus.getLineId());
        }
        return out.toString();
    }
}
