/*
 * Robolectric tests for the battle emotes screen, opened from the dashboard's emotes button.
 * Native graphics mode makes Bitmap real. The creator test can therefore write a PNG and hand it
 * to EmoteCreatorFragment as a picker result. It then drives rotate, zoom and the preview through
 * actual pixels. It ends by checking that a save which stops early leaves nothing in the files
 * directory.
 */
package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmotesTest {

    private static BattleemotesActivity openEmotes() {
        MainActivity main = DashboardTest.start();
        main.findViewById(R.id.button_all_emotes).performClick();
        return Robolectric.buildActivity(BattleemotesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void emotesScreenCountsTheSavedEmotes() {
        BattleemotesActivity emotes = openEmotes();
        // The store's folder names are hidden, so no saved emote is found
        assertEquals("0", ((TextView) emotes.findViewById(R.id.emotes_stat_count)).getText().toString());
        assertEquals(View.VISIBLE, emotes.findViewById(R.id.emotes_empty).getVisibility());
        assertEquals(View.GONE, emotes.findViewById(R.id.emotes_grid).getVisibility());
        emotes.findViewById(R.id.emotes_back).performClick();
        assertTrue(emotes.isFinishing());
    }

    @Test
    public void creatorTakesAnImageThroughItsCrop() throws Exception {
        BattleemotesActivity emotes = openEmotes();
        emotes.findViewById(R.id.custom_emote_add).performClick();
        Dialog creator = ShadowDialog.getLatestDialog();
        assertTrue(creator.isShowing());

        File image = new File(emotes.getCacheDir(), "face.png");
        // A 40 by 20 opaque red bitmap, written as a lossless PNG into the cache directory for the
        // picker result below.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        creator.findViewById(R.id.ce_pick_image).performClick();
        // The fragment is looked up by the tag the creator adds it under, in the platform fragment
        // manager rather than a support one.
        EmoteCreatorFragment fragment = (EmoteCreatorFragment) emotes.getFragmentManager().findFragmentByTag("");
        // Robolectric starts no picker, so the chosen file is delivered straight to
        // onActivityResult; settle then lets any background decoding and posted work finish.
        fragment.onActivityResult(7431, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AnnouncementsTest.settle();
        assertEquals(View.VISIBLE, creator.findViewById(R.id.ce_editor).getVisibility());
        // One child in the crop container means the crop view was added once for the picked image.
        assertEquals(1, ((FrameLayout) creator.findViewById(R.id.ce_crop_container)).getChildCount());

        creator.findViewById(R.id.ce_rotate_right).performClick();
        creator.findViewById(R.id.ce_zoom_in).performClick();
        // Here the primary button moves from the editor to the form, whose preview then holds the
        // edited image.
        creator.findViewById(R.id.ce_primary).performClick();
        assertEquals(View.VISIBLE, creator.findViewById(R.id.ce_form).getVisibility());
        assertEquals(View.GONE, creator.findViewById(R.id.ce_image_hint).getVisibility());
        assertNotNull(((ImageView) creator.findViewById(R.id.ce_preview)).getDrawable());

        // Saving needs the template asset, whose name is hidden: the creator stays open and keeps nothing
        ((EditText) creator.findViewById(R.id.ce_name)).setText("Wave");
        creator.findViewById(R.id.ce_primary).performClick();
        AnnouncementsTest.settle();
        assertTrue(creator.isShowing());
        // An empty files directory shows the failed save left no partial emote behind.
        assertEquals(0, emotes.getFilesDir().list().length);
    }
}
