/*
 * Robolectric tests of the start-up path of BusSantanderMain, chosen by the database_version value
 * in the "preferencias" file. With no value, the splash builds the data and enables the continue
 * button. A current value skips straight to the favourites. A lower value shows the splash with
 * the update text, and in each case where the data is built, 10 is recorded afterwards.
 */
package com.alnoria.bussantander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnoria.bussantander.ui.activities.BusSantanderMain;
import com.alnoria.bussantander.ui.fragments.BusStopFavoritesFragment;
import com.alnoria.bussantander.ui.fragments.SplashFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class FirstStartTest extends AppTestCase {

    @Test
    public void firstStartBuildsTheDataAndContinueShowsTheFavourites() throws Exception {
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        Button continueButton = (Button) main.findViewById(R.id.btn_continuar);

        // The continue button stays disabled until the data task finishes; after settle() it is
        // enabled and version 10 is recorded.
        settle();
        assertTrue(continueButton.isEnabled());
        assertEquals(context.getString(R.string.loaded_data), ((TextView) main.findViewById(R.id.text_loading)).getText());
        assertEquals(10, context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getInt("database_version", 0));

        continueButton.performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BusStopFavoritesFragment);
    }

    @Test
    public void aLaterStartSkipsTheSplashToTheFavouritesAndTheirEmptyView() throws Exception {
        dataIsCurrent();
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();
        settle();

        // The splash's button is absent from the view hierarchy, so findViewById returns null.
        assertNull(main.findViewById(R.id.btn_continuar));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BusStopFavoritesFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aLowerRecordedVersionShowsTheSplashWithTheUpdateText() throws Exception {
        // The data task waits until the test runs it, so the splash is seen before it finishes.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // 9 is below the recorded current version 10, so the data is rebuilt and the splash shows
        // the update text instead of the first-load one.
        context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit().putInt("database_version", 9).commit();
        BusSantanderMain main = Robolectric.buildActivity(BusSantanderMain.class).setup().get();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SplashFragment);
        assertEquals(context.getString(R.string.update_data), ((TextView) main.findViewById(R.id.text_loading)).getText());
        // The task is still queued here, so the button is disabled.
        assertFalse(main.findViewById(R.id.btn_continuar).isEnabled());

        // Running the queued task completes the rebuild, enabling the button and recording version
        // 10.
        tasks.runAll();
        settle();
        assertTrue(main.findViewById(R.id.btn_continuar).isEnabled());
        assertEquals(10, context.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getInt("database_version", 0));
    }
}
