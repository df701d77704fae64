/*
 * Robolectric tests for the announcements screen and the update dialog. The first test reaches
 * AnnouncementsActivity as a user does, from the dashboard's bell, then checks its empty state and
 * back button. The second test checks that startup's update check leaves no dialog showing. It
 * then calls UpdateChecker's private showUpdateDialog by reflection with hand-built UpdateInfo
 * values, to compare an optional prompt with a forced one. EmotesTest reuses settle.
 */
package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

    // Background tasks run on real threads; their results come back through the main looper
    static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms give worker threads about half a second in all, and each round
        // idles the main looper so results they post are delivered; a task needing longer is
        // missed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bellOpensTheAnnouncementsWithTheirEmptyState() throws Exception {
        MainActivity main = DashboardTest.start();
        main.findViewById(R.id.button_announcements).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started intents, so the recorded one is replayed into a real
        // activity here.
        AnnouncementsActivity news = Robolectric.buildActivity(AnnouncementsActivity.class, intent).setup().get();
        settle();
        // No feed parses while its status and its list share the hidden key
        assertEquals(View.VISIBLE, news.findViewById(R.id.announcements_empty).getVisibility());
        assertEquals("0", ((TextView) news.findViewById(R.id.news_count)).getText().toString());
        news.findViewById(R.id.announcements_back).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void updateCheckEndsWithoutDialogAndTheDialogDropsLaterWhenForced() throws Exception {
        MainActivity main = DashboardTest.start();
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());

        // UpdateInfo is found by its binary name and its constructor by exact parameter types, so
        // reordering or retyping those nine parameters makes this lookup throw.
        Class<?> infoClass = Class.forName(UpdateChecker.class.getName() + "$UpdateInfo");
        Constructor<?> info = infoClass.getDeclaredConstructor(boolean.class, long.class, String.class, long.class,
                boolean.class, String.class, String.class, String.class, String.class);
        info.setAccessible(true);
        Method show = UpdateChecker.class.getDeclaredMethod("showUpdateDialog", Activity.class, infoClass, boolean.class);
        show.setAccessible(true);

        // The two calls differ in the fourth and fifth constructor arguments and in the final
        // flag; with false the later button shows, and the primary button opens the URL and closes
        // the dialog.
        show.invoke(null, main, info.newInstance(true, 2L, "2.0", 1L, false, "New", "Fixes", "Get", "https://127.0.0.1/app"), false);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.update_later).getVisibility());
        optional.findViewById(R.id.update_now).performClick();
        assertEquals("https://127.0.0.1/app", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(optional.isShowing());
        // Flushes work the closed dialog posted before the forced dialog is built.
        shadowOf(Looper.getMainLooper()).idle();

        show.invoke(null, main, info.newInstance(true, 2L, "2.0", 2L, true, "New", "Fixes", "Get", "https://127.0.0.1/app"), true);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.update_later).getVisibility());
        forced.findViewById(R.id.update_now).performClick();
        // With true the later button is gone and the primary button leaves the dialog showing, so
        // the prompt cannot be closed that way.
        assertTrue(forced.isShowing());
    }
}
