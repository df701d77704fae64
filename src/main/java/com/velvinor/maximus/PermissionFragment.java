/*
 * Manages file access through three modes saved in GridPrefs: 0 uses storage permissions, 1 uses a
 * document-tree folder grant, and 2 uses Shizuku. The fragment is attached without a view so that
 * permission and activity results come back to it. start stores an action in pending; obtain then
 * either reports the access as held or launches a request, and onRequestPermissionsResult or
 * onActivityResult later runs or drops pending. showFor lets the user pick and save a mode, and
 * request asks for access early at start.
 */
package com.velvinor.maximus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import codec.StringDecoder;

import java.io.IOException;

// Headless fragment that lets the user choose how the app reaches the game's files, and obtains that access
public final class PermissionFragment extends Fragment {
    /**
     * The class name serves as the tag, so getOrCreate finds an instance already in the manager
     * and never adds a second one.
     */
    private static final String FRAGMENT_TAG = PermissionFragment.class.getName();
    private static final int REQUEST_STORAGE = 1000;
    private static final int REQUEST_FOLDER = 1001;
    private static final int REQUEST_SHIZUKU = 1002;
    /**
     * Both permissions are requested together, but onRequestPermissionsResult decides on the first
     * result alone.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Option views in the order of the modes GridPrefs saves: 0 files, 1 folder grant, 2 Shizuku
    private static final int[] OPTION_IDS = {R.id.textview22, R.id.textview24, R.id.textview26};
    /**
     * Badges that mark the recommended mode, in the same mode order. Only the one at
     * GridPrefs.defaultAccessMode() is shown.
     */
    private static final int[] BEST_IDS = {R.id.perm_best_legacy, R.id.perm_best_scoped, R.id.perm_best_shizuku};

    private String packageName = "";
    /**
     * The action to run once access is held. It is cleared before it runs and on every denial, so
     * it runs at most once.
     */
    private Runnable pending;
    private InjectionDialog callback;

    public static PermissionFragment getOrCreate(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        Fragment found = manager.findFragmentByTag(FRAGMENT_TAG);
        if (found instanceof PermissionFragment) {
            return (PermissionFragment) found;
        }
        PermissionFragment fragment = new PermissionFragment();
        // executePendingTransactions makes the add take effect at once, so the returned fragment
        // is already attached when requests start.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        return fragment;
    }

    // At start, asks for what the saved mode needs and can get without the game's folder
    public static void request(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        int mode = GridPrefs.loadAccessMode(activity);
        // Only mode 0 without the permission and mode 2 with Shizuku status 1 trigger a request.
        // Every other state asks for nothing here.
        if (mode == 0 && !hasStorage(activity)) {
            getOrCreate(activity).requestPermissions(STORAGE, REQUEST_STORAGE);
        } else if (mode == 2 && ShizukuHelper.getStatus() == 1) {
            ShizukuHelper.checkOrRequestPermission(activity, REQUEST_SHIZUKU);
        }
    }

    public static void showFor(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        final PermissionFragment fragment = getOrCreate(activity);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(activity).inflate(R.layout.permission_chooser, null, false);
        ((TextView) view.findViewById(R.id.device_model)).setText(Build.MANUFACTURER + StringDecoder.decode("") + Build.MODEL);
        ((TextView) view.findViewById(R.id.device_android)).setText(StringDecoder.decode("") + Build.VERSION.RELEASE);
        for (int i = 0; i < BEST_IDS.length; i++) {
            view.findViewById(BEST_IDS[i]).setVisibility(i == GridPrefs.defaultAccessMode() ? View.VISIBLE : View.GONE);
        }
        // A one-element array, so the click listeners can change the choice. It starts at the
        // saved mode and is saved only when grant is pressed.
        final int[] selected = {GridPrefs.loadAccessMode(activity)};
        for (int i = 0; i < OPTION_IDS.length; i++) {
            final int mode = i;
            view.findViewById(OPTION_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[0] = mode;
                    fragment.showSelection(view, mode);
                }
            });
        }
        fragment.showSelection(view, selected[0]);
        view.findViewById(R.id.permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.permission_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GridPrefs.saveAccessMode(activity, selected[0]);
                // pending is cleared so a dialog choice never runs an action left over from an
                // earlier start. This also makes obtain start the folder picker from the activity.
                fragment.pending = null;
                fragment.obtain(selected[0]);
            }
        });
        StyleHelper.applyToView(view);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // Obtains the saved mode's access to the game's folder, then runs onReady
    public void start(String packageName, Runnable onReady) {
        // A null package name is stored as empty, so hasTreeUri and takePersistedGrant always
        // receive a string.
        this.packageName = packageName == null ? "" : packageName;
        pending = onReady;
        // If access is already held, the action runs at once. Otherwise it waits for a result
        // callback.
        if (obtain(GridPrefs.loadAccessMode(getActivity()))) {
            runPending();
        }
    }

    public void setCallback(InjectionDialog dialog) {
        callback = dialog;
    }

    private void showSelection(View view, int mode) {
        for (int i = 0; i < OPTION_IDS.length; i++) {
            TextView option = view.findViewById(OPTION_IDS[i]);
            option.setBackgroundResource(i == mode ? R.drawable.ui_heroes_chip_active : R.drawable.ui_heroes_chip);
            option.setTextColor(i == mode ? 0xFF1A0F15 : 0xFFF4F4F5);
        }
        Activity activity = getActivity();
        // Mode 0 is checked by permission, mode 1 by a grant for the folder ExecutablePathFinder
        // finds, and mode 2 by Shizuku status 2.
        boolean held = mode == 0 ? hasStorage(activity)
                : mode == 1 ? SafZipExtractor.hasTreeUri(activity, ExecutablePathFinder.findUsableCandidate(activity))
                : ShizukuHelper.getStatus() == 2;
        TextView status = view.findViewById(R.id.permission_status);
        status.setText(held ? StringDecoder.decode("") : StringDecoder.decode(""));
        status.setTextColor(held ? 0xFF6FD6EC : 0xFFFF8A8A);
        // The Shizuku status indexes the colour array directly, so it must be 0, 1 or 2.
        view.findViewById(R.id.icon_shizuku).setBackgroundColor(
                new int[]{0xFFFF8A8A, 0xFFFFB6D3, 0xFF6FD6EC}[ShizukuHelper.getStatus()]);
    }

    // True when the access is held; otherwise asks for it and returns false
    private boolean obtain(int mode) {
        Activity activity = getActivity();
        if (mode == 0) {
            if (hasStorage(activity)) return true;
            requestPermissions(STORAGE, REQUEST_STORAGE);
            return false;
        }
        if (mode == 1) {
            if (SafZipExtractor.hasTreeUri(activity, packageName)) return true;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Chosen from the dashboard, MainActivity keeps the grant; during an install this fragment does
            if (pending == null) activity.startActivityForResult(intent, REQUEST_FOLDER);
            else startActivityForResult(intent, REQUEST_FOLDER);
            return false;
        }
        // Any mode other than 0 and 1 is treated as Shizuku.
        int status = ShizukuHelper.getStatus();
        if (status == 2) return true;
        // onRequestPermissionsResult ignores REQUEST_SHIZUKU, so a Shizuku grant never runs
        // pending from this fragment.
        if (status == 1) {
            ShizukuHelper.checkOrRequestPermission(activity, REQUEST_SHIZUKU);
        } else {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            ShizukuHelper.openApp(activity);
        }
        return false;
    }

    private static boolean hasStorage(Activity activity) {
        // Before Android 6.0, storage permissions are granted at install, so the check is skipped.
        // The write permission stands for both.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void runPending() {
        // pending is cleared before the action runs, so an action that calls start again can set a
        // new one without it being wiped.
        Runnable action = pending;
        pending = null;
        if (action != null) action.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) return;
        // An empty grantResults, which arrives when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runPending();
        } else {
            pending = null;
            Toast.makeText(getActivity(), StringDecoder.decode(""), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FOLDER) return;
        // Cancelling the picker drops the waiting action without showing a message.
        if (resultCode != Activity.RESULT_OK) {
            pending = null;
            return;
        }
        // The picked tree is kept as a persisted grant for packageName. If that throws, the action
        // is dropped and the exception's message is shown.
        try {
            SafZipExtractor.takePersistedGrant(getActivity(), data, packageName);
            runPending();
        } catch (IOException e) {
            pending = null;
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // The install dialog cannot outlive its screen
        if (callback != null) callback.cancel();
        super.onDestroy();
    }
}
