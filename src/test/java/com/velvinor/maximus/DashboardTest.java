/*
 * Robolectric tests of MainActivity's dashboard and of the app-wide crash path. The other test
 * classes share start and cache. cache writes a canned answer into the preferences MainActivity
 * reads its cached request answer from. start builds MainActivity and idles the main looper so
 * work posted during creation has run. One test sends a real request through PluginHost to a local
 * HTTP server and polls until the answer lands in that same cache.
 */
package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Two entries, so a parse that works fills the feature list with exactly two items; HeroesTest
     * relies on the names Alpha and Bravo.
     */
    static final String HEROES = "{\"\": [{\"\": \"Alpha\"}, {\"\": \"Bravo\"}]}";

    static void cache(String answer) {
        // commit writes synchronously, so the answer is stored before start builds the activity
        // that reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).edit().putString("", answer).commit();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appStartsOnItsDashboard() {
        MainActivity activity = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SketchApplication);
        assertNotNull(SketchApplication.getContext());
        assertNotNull(activity.findViewById(R.id.list_features));
        // DashboardScreen ran to its end: the last click it binds is there
        assertTrue(activity.findViewById(R.id.dash_recalls_see_all).hasOnClickListeners());
    }

    @Test
    public void cachedAnswerFillsTheFeaturesAndEachButtonOpensItsScreen() {
        cache(HEROES);
        MainActivity activity = start();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.list_features)).getAdapter().getItemCount());

        // buttons[i] must open screens[i], so the two arrays stay in step; each click's intent is
        // taken off the queue, so the next check sees only the next click.
        int[] buttons = {R.id.card_hero_skins, R.id.dash_popular_see_all, R.id.button_all_heroes, R.id.dash_maps_explore,
                R.id.button_announcements, R.id.button_all_emotes, R.id.dash_emotes_see_all, R.id.button_all_recalls,
                R.id.dash_recalls_see_all};
        Class<?>[] screens = {HeroesActivity.class, HeroesActivity.class, HeroesActivity.class, MapshubActivity.class,
                AnnouncementsActivity.class, BattleemotesActivity.class, BattleemotesActivity.class,
                BattlerecallsActivity.class, BattlerecallsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.dash_menu_button).performClick();
        // The menu button shows the drawer as a Dialog, not a new screen, so its items are found
        // on the latest dialog.
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer.isShowing());
        drawer.findViewById(R.id.dash_drawer_announcements).performClick();
        assertEquals(AnnouncementsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerOfTheRequestIsCached() throws Exception {
        final String answer = "{\"\": [{\"\": \"Served\"}]}";
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = start();
            PluginHost host = (PluginHost) field(activity, "pluginHost");
            // pluginHost and callback are private fields of MainActivity, read by reflection so
            // the request goes through the same callback whose answer ends up cached.
            host.sendRequest(ApiClient.METHOD_GET, "http://127.0.0.1:" + server.getAddress().getPort() + "/", "",
                    (PluginHost.Callback) field(activity, "callback"));
            // Up to 100 rounds of 50 ms, about five seconds, stopping once the cache holds the
            // answer; each round idles the looper so a result delivered through it runs.
            for (int i = 0; i < 100 && !answer.equals(cached()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(answer, cached());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uncaughtErrorOpensDebugActivityWithItsTrace() {
        // Calls the handler SketchApplication installed, directly on the test thread; the test
        // continues past it, so under Robolectric the process kill does not stop the run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("disk full"));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), report.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, report).setup().get();
        ViewGroup content = debug.findViewById(android.R.id.content);
        // Reaches the trace's TextView by position, three levels under the content root; any
        // change to DebugActivity's view nesting breaks this line.
        TextView trace = (TextView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertTrue(trace.getText().toString().contains("uncaughtErrorOpensDebugActivityWithItsTrace"));
        // The trace's first line, with no message of its own in the map, is shown too
        assertTrue(trace.getText().toString().contains("IllegalStateException: disk full"));
    }

    private static String cached() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).getString("", "");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
