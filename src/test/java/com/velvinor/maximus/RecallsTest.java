package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecallsTest {

    @Test
    public void recallsScreenShowsItsEmptySetAndItsButtonsSayWhy() throws Exception {
        MainActivity main = DashboardTest.start();
        main.findViewById(R.id.button_all_recalls).performClick();
        BattlerecallsActivity recalls = Robolectric.buildActivity(BattlerecallsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AnnouncementsTest.settle();
        // No recall set parses while its type and its list share the hidden key
        assertEquals(View.VISIBLE, recalls.findViewById(R.id.recalls_empty).getVisibility());
        assertEquals("0", ((TextView) recalls.findViewById(R.id.recalls_count)).getText().toString());
        assertEquals("0", ((TextView) recalls.findViewById(R.id.recalls_base_count)).getText().toString());

        int toasts = ShadowToast.shownToastCount();
        recalls.findViewById(R.id.recalls_replace_button).performClick();
        recalls.findViewById(R.id.recalls_restore).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        recalls.findViewById(R.id.recalls_back).performClick();
        assertTrue(recalls.isFinishing());
    }

    @Test
    public void appliedRecallReachesTheInstallPipeline() {
        BattlerecallsActivity recalls = Robolectric.buildActivity(BattlerecallsActivity.class).setup().get();
        // Saved as RecallsPanel saves a tapped item: the last of its keys is the original's archive
        GridPrefs.getPrefs(recalls).edit().putString("", "recall.zip").commit();
        RecallApplier.apply(recalls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no protocol: recall.zip", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
