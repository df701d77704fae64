package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Test
    public void mapsHubListsTheCachedMapsAndHandsThemToTheInstallPipeline() {
        DashboardTest.cache(DashboardTest.HEROES);
        MainActivity main = DashboardTest.start();
        main.findViewById(R.id.dash_maps_explore).performClick();
        MapshubActivity maps = Robolectric.buildActivity(MapshubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = maps.findViewById(R.id.maps_list);
        assertEquals(2, list.getAdapter().getCount());
        View card = list.getChildAt(1);
        assertEquals("Bravo", ((TextView) card.findViewById(R.id.map_title)).getText().toString());
        assertEquals("22", ((TextView) card.findViewById(R.id.map_counter)).getText().toString());

        // The card's button saves the map and opens its install; the address is refused while its scheme is hidden
        card.findViewById(R.id.map_graphics_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no protocol: Bravo", ShadowToast.getTextOfLatestToast());

        // Restore installs the saved map's original
        int toasts = ShadowToast.shownToastCount();
        maps.findViewById(R.id.maps_restore).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("no protocol: Bravo", ShadowToast.getTextOfLatestToast());

        maps.findViewById(R.id.maps_back).performClick();
        assertTrue(maps.isFinishing());
    }
}
