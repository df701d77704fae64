/*
 * Drives the app through a scripted session rather than checking it. A stack of activities follows
 * navigation: a tap that starts an activity pushes a newly built one, and back either dismisses
 * the showing dialog or pops and finishes the top screen. settle runs between steps so posted and
 * background work lands before the views are read. show then prints the screen and any showing
 * dialog and saves their PNGs, numbered by shots in the order taken.
 */
package com.velvinor.maximus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher would: MainActivity, in Robolectric, its Application first.
 * Not a test; run it with the README's start command.
 *   -Dcache=FILE   text of FILE cached in prefs first, as MainActivity caches its request's answer
 *   -Dclicks=A,B   views tapped in turn, by id name; "id#n" taps the n-th child of a list, "back" closes the dialog or screen
 * Each screen's texts are printed, and its window is written to target/launch/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp-xhdpi")
public class Launch {
    /**
     * Relative to the working directory; shots prefixes each PNG name, so the files sort in the
     * order taken.
     */
    private final File out = new File("target/launch");
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        // An empty or unset property skips seeding and leaves the preferences as they are.
        String cache = System.getProperty("cache", "");
        if (cache.length() > 0) {
            app.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit()
                    .putString(StringDecoder.decode(""), new String(Files.readAllBytes(Paths.get(cache)), StandardCharsets.UTF_8))
                    .commit();
        }
        Deque<Activity> screens = new ArrayDeque<>();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screens.push(activity);
        settle();
        show(activity);
        for (String click : System.getProperty("clicks", "").split(",")) {
            // Blank entries, such as the single one an empty property splits into or one after a
            // trailing comma, are skipped.
            if (click.trim().length() == 0) continue;
            System.out.println("-- tap " + click.trim());
            if (click.trim().equals("back")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                } else if (screens.size() > 1) {
                    screens.pop().finish();
                    activity = screens.peek();
                }
                settle();
                show(activity);
                continue;
            }
            View view = find(activity, click.trim());
            if (view == null) {
                System.out.println("   no such view on screen");
                continue;
            }
            view.performClick();
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only intents naming a component are followed; others leave the current screen in
            // place.
            if (next != null && next.getComponent() != null) {
                // Built from the intent itself so the new screen receives any extras the tap set.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                screens.push(activity);
                settle();
            }
            show(activity);
        }
    }

    // Lets posted work and background tasks finish
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Twenty rounds, each moving the looper clock 200 ms and letting real threads run 50
            // ms: four seconds of posted delays in about one second of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static View find(Activity activity, String name) {
        String[] parts = name.split("#");
        // The id is resolved from its name at run time; getIdentifier gives 0 for a name it does
        // not know.
        int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, since it covers the screen; the activity is searched
        // only when the dialog lacks the id.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) view = activity.findViewById(id);
        // With #n the found view must be a ViewGroup, and n indexes its current children, so in a
        // list only item views that exist can be reached.
        if (view != null && parts.length > 1) view = ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1]));
        return view;
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        print(activity.getWindow().getDecorView(), "   ");
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView(), "     ");
            write(dialog.getWindow().getDecorView(), "dialog");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped with all its children, so the printout holds only what
        // is visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without a positive id print with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + name + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void write(View view, String name) throws Exception {
        // A view not yet laid out has no size and is skipped, since a bitmap needs a width and
        // height above zero.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(out, ++shots + "-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   PNG: " + file.getPath());
    }
}
