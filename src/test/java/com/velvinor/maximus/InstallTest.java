/*
 * Robolectric tests of the install path: InjectionDialog, the access mode kept in GridPrefs,
 * PermissionFragment, and SafZipExtractor's folder grants. Private members are reached by
 * reflection. inject builds an InjectionDialog and runs its private inject with a CardDetails
 * whose fourth field is the archive URL. busy is InjectionDialog's static AtomicBoolean, held
 * while an install runs. Downloads go to local sockets: one port has nothing listening, so the
 * download fails at once; another stalls its first request and later serves a one-entry zip.
 */
package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

    @Test
    public void chosenItemsStopAtTheChecksTheHiddenNamesFail() throws Exception {
        MainActivity activity = DashboardTest.start();

        // A skin, saved as SkinListHelper saves it: its archive address is refused before any dialog
        GridPrefs.getPrefs(activity).edit().putString("", "skin.zip").commit();
        InjectionDialog.showSkinInfo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is java.net.URL's message for an address with no scheme, showing the
        // saved value was taken as the download URL.
        assertEquals("no protocol: skin.zip", ShadowToast.getTextOfLatestToast());

        // An emote: its confirmation opens, then the game check finds no game and nothing is installed
        Constructor<EmoteCreatorFragment.EmoteStore.Emote> constructor = EmoteCreatorFragment.EmoteStore.Emote.class
                .getDeclaredConstructor(String.class, String.class, String.class, long.class, File.class);
        constructor.setAccessible(true);
        InjectionDialog.showInjectConfirm(activity, constructor.newInstance("id", "Wave", "", 0L, activity.getFilesDir()));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wave", shadowOf(confirm).getTitle().toString());
        // Counting toasts before the click shows the game check adds exactly one; the confirm
        // staying the latest dialog shows no install dialog followed.
        int toasts = ShadowToast.shownToastCount();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accessChooserSavesTheModeThatStartThenObtains() {
        MainActivity activity = DashboardTest.start();
        activity.findViewById(R.id.dash_status_change).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // textview22 picks the mode that loadAccessMode then returns as 0; permission_grant saves
        // it and closes the chooser.
        chooser.findViewById(R.id.textview22).performClick();
        chooser.findViewById(R.id.permission_grant).performClick();
        assertFalse(chooser.isShowing());
        assertEquals(0, GridPrefs.loadAccessMode(activity));

        // Files mode: start waits for the storage permission, then runs
        final boolean[] ran = {false};
        PermissionFragment fragment = PermissionFragment.getOrCreate(activity);
        // The lambda runs only once WRITE_EXTERNAL_STORAGE is held: a denied result drops it, and
        // a later start with the permission already granted runs it at once.
        fragment.start("", () -> ran[0] = true);
        assertFalse(ran[0]);
        fragment.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(ran[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.start("", () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void folderGrantRouteRefusesEveryTreeWhileItsSchemeIsHidden() throws Exception {
        MainActivity activity = DashboardTest.start();
        File zip = new File(activity.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(1);
        }
        // A tree URI from the external storage documents provider, carrying read and write grant
        // flags, as a folder picker returns one.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data");
        Intent grant = new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        assertThrows(IOException.class, () -> SafZipExtractor.takePersistedGrant(activity, grant, ""));
        assertThrows(IOException.class, () -> SafZipExtractor.extractZip(activity, tree, zip, "", null));
        // With no grant stored, hasTreeUri reports none.
        assertFalse(SafZipExtractor.hasTreeUri(activity, ""));
    }

    @Test
    public void installEndingAfterItsScreenClosedLetsTheNextInstallStart() throws Exception {
        MainActivity activity = DashboardTest.start();
        GridPrefs.saveAccessMode(activity, 2);
        // Binding and then closing gives a loopback port with nothing listening, so the download
        // is refused at once.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // As installSkin does: the install holds the busy flag, then runs through the injector
        AtomicBoolean busy = ReflectionHelpers.getStaticField(InjectionDialog.class, "busy");
        busy.set(true);
        inject(activity, "http://127.0.0.1:" + closed.getLocalPort() + "/pack.zip");
        // Finishing the activity while the download runs checks that the failure path still clears
        // busy with its screen gone.
        activity.finish();
        // Up to 250 rounds of 20 ms, about five seconds.
        for (int i = 0; i < 250 && busy.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(busy.get());
    }

    @Test
    public void retryLeavesOnlyTheRetriedInstallsDialog() throws Exception {
        MainActivity activity = DashboardTest.start();
        GridPrefs.getPrefs(activity).edit().putString("", "0").commit();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(1);
        }
        // The first request gets no answer until the stall ends; once the test serves, the zip is sent
        CountDownLatch stallEnds = new CountDownLatch(1);
        AtomicBoolean serving = new AtomicBoolean();
        ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Each connection's request is read once; until serving is set, the thread waits
                // on stallEnds and then drops the socket unanswered, which the install sees as a
                // failed download.
                while (true) {
                    try (Socket socket = server.accept()) {
                        socket.getInputStream().read(new byte[4096]);
                        if (!serving.get()) {
                            stallEnds.await();
                            continue;
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + zip.size() + "\r\nConnection: close\r\n\r\n").getBytes());
                        out.write(zip.toByteArray());
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
        // SDK_INT is overwritten below, so its value is kept and restored in finally for later
        // tests in the same run.
        int sdk = Build.VERSION.SDK_INT;
        try {
            inject(activity, "http://127.0.0.1:" + server.getLocalPort() + "/pack.zip");
            Dialog first = ShadowDialog.getLatestDialog();
            View retry = first.findViewById(R.id.inject_retry);
            // Moving the looper clock 38 seconds on, while the request is still blocked, makes the
            // dialog show its retry button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(38));
            assertEquals(View.VISIBLE, retry.getVisibility());

            // The stalled download then fails; retry, on a device with direct file access
            stallEnds.countDown();
            // The first dialog turns cancelable once its failed download is handled; waiting for
            // that keeps the zip for the retried request.
            while (!shadowOf(first).isCancelable()) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            serving.set(true);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            retry.performClick();
            Dialog second = ShadowDialog.getLatestDialog();
            assertFalse(first.isShowing());
            assertTrue(second.isShowing());

            // Polls up to 500 times, each moving the clock 100 ms, until the second dialog closes
            // by itself.
            for (int i = 0; i < 500 && second.isShowing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertFalse(second.isShowing());
            assertFalse(first.isShowing());
            // The zip's one entry, a.txt, lands in the game folder for com.game, so the retried
            // download and extraction both finished.
            assertTrue(new File(com.elfilibustero.injector.utils.Constants.getGamePath("com.game"), "a.txt").isFile());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            server.close();
        }
    }

    // Installs the archive at url for the game "com.game", as installSkin does past the checks the hidden names fail
    private static void inject(MainActivity activity, String url) throws Exception {
        // InjectionDialog's one-Activity constructor and its inject method are private, so both
        // are reached by reflection.
        Constructor<InjectionDialog> constructor = InjectionDialog.class.getDeclaredConstructor(android.app.Activity.class);
        constructor.setAccessible(true);
        Method inject = InjectionDialog.class.getDeclaredMethod("inject", CardDetails.class, String.class);
        inject.setAccessible(true);
        inject.invoke(constructor.newInstance(activity), new CardDetails("1", "Skin", "", url, "", "", ""), "com.game");
    }
}
