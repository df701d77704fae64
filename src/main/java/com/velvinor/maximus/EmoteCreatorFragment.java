/*
 * Builds a custom emote in a bottom dialog: the user names it, picks and crops an image, records
 * or picks a sound, chooses one of four shapes and saves. The fragment has no view of its own;
 * attach installs it once per activity and wires the button that opens the dialog, and
 * openEmoteMenu offers sharing and deletion. Dialog work runs one task at a time on a
 * single-thread executor, guarded by busy and sessionId, and its results are posted to the main
 * thread and dropped when the session changed. EmoteStore saves each emote as a folder whose
 * archive EmoteArchive patches from bundled templates, using ImageEditor pixels and AudioTrimmer
 * or EmoteRecorder audio.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioFormat;
import android.media.ExifInterface;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import codec.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Per-dialog session state lives in instance fields; resetState clears them, and canInteract gates
 * UI code on the dialog still showing with its view present.
 */
public final class EmoteCreatorFragment extends Fragment {
    /**
     * Tag under which attach looks for an existing instance before adding a new one.
     */
    private static final String FRAGMENT_TAG = StringDecoder.decode("");
    /**
     * MODE_FORM shows the form panel and MODE_CROP the image editor; setMode switches visibility,
     * and the back key and primary button branch on the current value.
     */
    private static final int MODE_FORM = 0;
    private static final int MODE_CROP = 1;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the image
     * picker, sound picker, export target and microphone permission apart.
     */
    private static final int REQUEST_IMAGE = 7431;
    private static final int REQUEST_AUDIO = 7432;
    private static final int REQUEST_EXPORT = 7433;
    private static final int REQUEST_MIC = 7434;

    /**
     * Shared by all instances, keyed by a file URI string, with a 4 MiB budget counted in bytes. A
     * 512 by 512 preview decoded at four bytes per pixel takes 1,048,576 bytes, so about four such
     * previews stay cached before the least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> BITMAP_CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Reports bytes, so the budget passed to the constructor is a byte count rather than
            // an entry count.
            return value.getByteCount();
        }
    };

    /**
     * UI updates, the record ticker and the playback cap run on this main-thread handler, and
     * background completions are posted through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so tasks submitted by runInBackground execute one after another;
     * onDestroy shuts it down with shutdownNow.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Dialog dialog;
    private View rootView;
    /**
     * Created fresh in openCreator and nulled by resetState, so code that can run after dismissal
     * checks it for null.
     */
    private EmoteRecorder recorder;
    /**
     * Temporary file from the last recording; deleteRecording removes it whenever a new recording
     * or a picked sound replaces it.
     */
    private File recordedFile;
    /**
     * Archive chosen for sharing while the export picker is open; onActivityResult consumes and
     * clears it.
     */
    private File pendingExportFile;
    private MediaPlayer player;
    /**
     * sourceBitmap is the committed image, previewBitmap its 256 px render shown in the form, and
     * cropBitmap the image in the cropper, which can be the same object as sourceBitmap; recycling
     * code compares them before freeing either.
     */
    private Bitmap sourceBitmap;
    private Bitmap previewBitmap;
    private Bitmap cropBitmap;
    private Uri audioUri;
    private boolean destroyed;
    /**
     * True while a runInBackground task is running; clicks, the back key, closing and recording
     * are refused meanwhile, and onDismiss leaves cleanup to the task's completion.
     */
    private boolean busy;
    private int mode;
    private int shapeIndex;
    /**
     * Incremented when a dialog opens, when it is dismissed and on destroy; runInBackground
     * captures it and treats a changed value as a cancelled session.
     */
    private int sessionId;
    private ImageEditor.CropView editorView;
    /**
     * Transform committed together with sourceBitmap by applyCrop; editorView carries its own
     * working copy until then.
     */
    private ImageEditor.Transform transform = ImageEditor.Transform.identity();
    /**
     * Elapsed-realtime timestamp taken when recording starts and read by recordTicker.
     */
    private long recordStartTime;
    private Typeface textTypeface;
    private Typeface bodyTypeface;
    private Typeface headingTypeface;

    /**
     * Posted five seconds after playback starts, so previews stop at the same five-second length
     * the saved sound is trimmed to.
     */
    private final Runnable stopPlaybackTask = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
        }
    };

    /**
     * Reposts itself every 100 ms while recording and stops on its own once the recorder ends or
     * the dialog goes away. For example 3,250 ms elapsed passes 3.25 to the decoded format string,
     * and anything past five seconds passes 5.0, the recorder's maximum.
     */
    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            if (!canInteract() || recorder == null || !recorder.isRecording()) {
                return;
            }
            long elapsedMs = SystemClock.elapsedRealtime() - recordStartTime;
            float seconds = Math.min(5.0F, elapsedMs / 1000F);
            findTextView(R.id.ce_record).setText(String.format(Locale.US, StringDecoder.decode(""), seconds));
            mainHandler.postDelayed(this, 100);
        }
    };

    /**
     * Task runs off the main thread and may throw; ResultCallback receives its result on the main
     * thread, and only when the task succeeded.
     */
    private interface Task { Object call() throws Exception; }
    private interface ResultCallback { void onResult(Object value); }

    /**
     * Returns early for a missing or finishing activity. Otherwise it reuses the fragment already
     * registered under the tag or adds a new headless one; commitAllowingStateLoss avoids an
     * exception after state was saved, and executePendingTransactions makes the new fragment
     * findable at once, which openEmoteMenu depends on when it looks it up right after calling
     * attach.
     */
    public static void attach(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        Fragment found = manager.findFragmentByTag(FRAGMENT_TAG);
        final EmoteCreatorFragment creator;
        if (found instanceof EmoteCreatorFragment) {
            creator = (EmoteCreatorFragment) found;
        } else {
            creator = new EmoteCreatorFragment();
            manager.beginTransaction().add(creator, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        creator.attachToActivity(activity);
    }

    /**
     * Returns true as soon as one folder under the emote root qualifies: its name must not start
     * with a decoded prefix, and three named files inside it must be regular files. listFiles
     * returns null when the root is missing or not a directory, which counts as no emotes.
     */
    public static boolean hasEmotes(Context context) {
        File[] files = new File(context.getFilesDir(), StringDecoder.decode("")).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (!file.getName().startsWith(StringDecoder.decode(""))
                    && new File(file, StringDecoder.decode("")).isFile()
                    && new File(file, StringDecoder.decode("")).isFile()
                    && new File(file, StringDecoder.decode("")).isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the chosen emote to InjectionDialog.showInjectConfirm; the fragment keeps no state for
     * it.
     */
    public static void showEmote(Activity activity, EmoteStore.Emote emote) {
        InjectionDialog.showInjectConfirm(activity, emote);
    }

    /**
     * Binds a preview file to an image view. The view is tagged with the file's URI string and
     * cleared first, so an old image never lingers while loading; a cache hit is set
     * synchronously, otherwise the file is decoded on the AsyncTask thread pool.
     */
    public static void loadPreview(final ImageView imageView, final File file) {
        final String key = Uri.fromFile(file).toString();
        imageView.setTag(key);
        imageView.setImageDrawable(null);
        Bitmap cached = BITMAP_CACHE.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... ignored) {
                // decodeFile returns null for a missing or undecodable file; nothing is cached
                // then and the view stays empty.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    BITMAP_CACHE.put(key, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The view may have been recycled for another file meanwhile.
                if (bitmap != null && key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on every attach, so the click listener always points at the current fragment. The
     * gradient background is applied only when the activity has no create row, and the typefaces
     * loaded here are reused by the dialog later.
     */
    private void attachToActivity(final Activity activity) {
        loadTypefaces(activity);
        TextView add = activity.findViewById(R.id.custom_emote_add);
        if (add == null) {
            return;
        }
        if (activity.findViewById(R.id.emotes_create_row) == null) {
            applyGradientBackground(add, 0xFF30373B, 0xFF252B30, 0xFF46504F, 13);
        }
        add.setTypeface(headingTypeface);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreator();
            }
        });
    }

    /**
     * If any of the three loads throws, all three fall back to platform defaults together. The
     * body face prefers StyleHelper's typeface whenever that call returns non-null.
     */
    private void loadTypefaces(Activity activity) {
        try {
            textTypeface = Typeface.createFromAsset(activity.getAssets(), StringDecoder.decode(""));
            Typeface custom = StyleHelper.getTypeface(activity);
            bodyTypeface = custom == null
                    ? Typeface.createFromAsset(activity.getAssets(), StringDecoder.decode(""))
                    : custom;
            headingTypeface = Typeface.createFromAsset(activity.getAssets(), StringDecoder.decode(""));
        } catch (Exception exception) {
            textTypeface = Typeface.DEFAULT;
            bodyTypeface = Typeface.DEFAULT_BOLD;
            headingTypeface = Typeface.DEFAULT_BOLD;
        }
    }

    /**
     * Does nothing while destroyed, busy or without a live activity. A second call while the
     * dialog is up only returns to the form; otherwise it starts a new session with cleared
     * fields, a new recorder and a freshly inflated view.
     */
    private void openCreator() {
        Activity activity = getActivity();
        if (destroyed || activity == null || activity.isFinishing() || busy) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            setMode(MODE_FORM);
            return;
        }
        // Any earlier background result still pending carries the old session number and is
        // discarded when it arrives.
        sessionId++;
        sourceBitmap = null;
        cropBitmap = null;
        audioUri = null;
        shapeIndex = 0;
        transform = ImageEditor.Transform.identity();
        recorder = new EmoteRecorder(activity.getApplicationContext());
        rootView = activity.getLayoutInflater().inflate(R.layout.custom_emote_creator, null);
        applyCustomTypeface(rootView);
        styleViews();
        dialog = new Dialog(activity, android.R.style.Theme_Material_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        // Dismissal ends the session: the counter changes, playback and recording stop, and the
        // ticker is removed. A save still running may be reading sourceBitmap, so resetState is
        // skipped while busy and runs instead from the task's completion, which sees the changed
        // session.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface unused) {
                sessionId++;
                stopPlayback();
                if (recorder != null) {
                    recorder.cancel();
                }
                mainHandler.removeCallbacks(recordTicker);
                if (!busy) {
                    resetState();
                }
            }
        });
        // Acts on key-up only. While busy the back key is swallowed; in crop mode it returns to
        // the form; in the form it returns false so the dialog's default back handling closes it.
        // Other keys pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface unused, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!busy) {
                        if (mode != MODE_FORM) {
                            goBack();
                        } else {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        bindListeners();
        dialog.show();
        // Window settings are applied after show; the two focus flags are cleared so the text
        // fields can bring up the keyboard.
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.72F);
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Width is the screen width minus 16 dp, capped at 500 dp; height is 90 percent of the
            // screen, capped at 760 dp. At density 3 on a 1080 by 2400 screen, width is min(1080 −
            // 48, 1500) = 1032 px and height min(2160, 2280) = 2160 px.
            int margin = dp(16);
            window.setLayout(
                    Math.min(getResources().getDisplayMetrics().widthPixels - margin, dp(500)),
                    Math.min((int) (getResources().getDisplayMetrics().heightPixels * 0.9F), dp(760)));
        }
        // Setting the form mode and shape 0 after show styles the shape buttons and the status
        // text for the fresh session.
        setMode(MODE_FORM);
        selectShape(0);
    }

    /**
     * Wires every control; each click passes through bindClick, which ignores it while busy or
     * once the dialog is gone.
     */
    private void bindListeners() {
        final EditText nameInput = rootView.findViewById(R.id.ce_name);
        final EditText audioStartInput = rootView.findViewById(R.id.ce_audio_start);
        setupInput(nameInput, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setupInput(audioStartInput, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        bindClick(R.id.ce_close, new Runnable() {
            @Override public void run() { if (!busy) dialog.dismiss(); }
        });
        bindClick(R.id.ce_back, new Runnable() {
            @Override public void run() { goBack(); }
        });
        bindClick(R.id.ce_soft, new Runnable() {
            @Override public void run() { selectShape(0); }
        });
        bindClick(R.id.ce_quick, new Runnable() {
            @Override public void run() { selectShape(1); }
        });
        bindClick(R.id.ce_bounce, new Runnable() {
            @Override public void run() { selectShape(2); }
        });
        bindClick(R.id.ce_float, new Runnable() {
            @Override public void run() { selectShape(3); }
        });
        bindClick(R.id.ce_pick_image, new Runnable() {
            @Override public void run() { pickFile(StringDecoder.decode(""), REQUEST_IMAGE); }
        });
        // With no image yet the card opens the picker; otherwise it reopens the cropper on the
        // committed image and transform, so earlier edits can be refined.
        bindClick(R.id.ce_image_card, new Runnable() {
            @Override public void run() {
                if (sourceBitmap == null) pickFile(StringDecoder.decode(""), REQUEST_IMAGE);
                else loadSourceImage(sourceBitmap, transform);
            }
        });
        bindClick(R.id.ce_adjust, new Runnable() {
            @Override public void run() {
                if (sourceBitmap == null) showStatus(StringDecoder.decode(""));
                else loadSourceImage(sourceBitmap, transform);
            }
        });
        // Acts as a toggle; stopping delivers the file through the listener that startRecording
        // registered.
        bindClick(R.id.ce_record, new Runnable() {
            @Override public void run() {
                if (recorder.isRecording()) recorder.stop();
                else startRecording();
            }
        });
        bindClick(R.id.ce_upload, new Runnable() {
            @Override public void run() { pickFile(StringDecoder.decode(""), REQUEST_AUDIO); }
        });
        bindClick(R.id.ce_play, new Runnable() {
            @Override public void run() { togglePlayback(); }
        });
        // Clears only the sound: an own recording file is deleted, while a picked document is
        // merely forgotten.
        bindClick(R.id.ce_clear_sound, new Runnable() {
            @Override public void run() {
                stopPlayback();
                deleteRecording();
                audioUri = null;
                rootView.findViewById(R.id.ce_audio_options).setVisibility(View.GONE);
                findTextView(R.id.ce_sound_name).setText(StringDecoder.decode(""));
            }
        });
        // Restores the identity transform; progress 50 corresponds to zoom 0.5 + 0.5 = 1.0, the
        // identity zoom.
        bindClick(R.id.ce_reset, new Runnable() {
            @Override public void run() {
                if (editorView != null) {
                    editorView.transform = ImageEditor.Transform.identity();
                    ((SeekBar) rootView.findViewById(R.id.ce_zoom)).setProgress(50);
                    editorView.invalidate();
                }
            }
        });
        // Each step is 10 progress units, that is 0.1 zoom.
        bindClick(R.id.ce_zoom_out, new Runnable() {
            @Override public void run() { zoomBy(-10); }
        });
        bindClick(R.id.ce_zoom_in, new Runnable() {
            @Override public void run() { zoomBy(10); }
        });
        // Edit codes handled by applyEdit: 0 and 1 flip, 2 and 3 rotate a quarter turn, 4 to 7
        // pan.
        bindClick(R.id.ce_flip_h, new Runnable() {
            @Override public void run() { applyEdit(0); }
        });
        bindClick(R.id.ce_flip_v, new Runnable() {
            @Override public void run() { applyEdit(1); }
        });
        bindClick(R.id.ce_rotate_left, new Runnable() {
            @Override public void run() { applyEdit(2); }
        });
        bindClick(R.id.ce_rotate_right, new Runnable() {
            @Override public void run() { applyEdit(3); }
        });
        bindClick(R.id.ce_move_left, new Runnable() {
            @Override public void run() { applyEdit(4); }
        });
        bindClick(R.id.ce_move_right, new Runnable() {
            @Override public void run() { applyEdit(5); }
        });
        bindClick(R.id.ce_move_up, new Runnable() {
            @Override public void run() { applyEdit(6); }
        });
        bindClick(R.id.ce_move_down, new Runnable() {
            @Override public void run() { applyEdit(7); }
        });
        ((SeekBar) rootView.findViewById(R.id.ce_zoom)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (editorView == null) {
                    return;
                }
                // Progress p maps to zoom 0.5 + p/100 and the label shows p + 50: progress 150
                // gives zoom 2.0 and label 200. zoomBy keeps progress within 0..250, matching the
                // 0.5..3 zoom clamp in Transform.
                editorView.transform = editorView.transform.withZoom(0.5F + (progress / 100F));
                editorView.invalidate();
                findTextView(R.id.ce_zoom_value).setText((progress + 50) + StringDecoder.decode(""));
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        // One button with two meanings: commit the crop in MODE_CROP, save the emote in MODE_FORM.
        bindClick(R.id.ce_primary, new Runnable() {
            @Override public void run() {
                if (mode == MODE_CROP) applyCrop();
                else saveEmote();
            }
        });
    }

    /**
     * Commits the cropper's bitmap and transform as the source. The previous source is recycled
     * unless the cropper was showing that same bitmap, and the new 256 px preview is set on the
     * ImageView before the old preview is recycled, so the view never holds a recycled bitmap.
     */
    private void applyCrop() {
        if (editorView == null || cropBitmap == null) {
            return;
        }
        if (sourceBitmap != null && sourceBitmap != cropBitmap) {
            sourceBitmap.recycle();
        }
        sourceBitmap = cropBitmap;
        transform = editorView.transform;
        // Nulled before leaving crop mode so no later clean-up recycles the bitmap now held as
        // sourceBitmap.
        cropBitmap = null;
        ((FrameLayout) rootView.findViewById(R.id.ce_crop_container)).removeAllViews();
        editorView = null;
        Bitmap bitmap = ImageEditor.render(sourceBitmap, 256, transform);
        ((ImageView) rootView.findViewById(R.id.ce_preview)).setImageBitmap(bitmap);
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        previewBitmap = bitmap;
        rootView.findViewById(R.id.ce_image_hint).setVisibility(View.GONE);
        findTextView(R.id.ce_pick_image).setText(StringDecoder.decode(""));
        setMode(MODE_FORM);
        showStatus(StringDecoder.decode(""));
    }

    /**
     * clearCrop first frees a previous uncommitted crop image. The bitmap passed in becomes
     * cropBitmap; when it is sourceBitmap itself, later clean-up skips it. The seek bar is
     * positioned to reproduce the initial zoom: zoom 1.3 gives progress round(0.8 × 100) = 80 and
     * label 130.
     */
    private void loadSourceImage(Bitmap bitmap, ImageEditor.Transform initialTransform) {
        clearCrop();
        stopPlayback();
        cropBitmap = bitmap;
        FrameLayout container = rootView.findViewById(R.id.ce_crop_container);
        container.removeAllViews();
        editorView = new ImageEditor.CropView(getActivity(), bitmap, initialTransform);
        container.addView(editorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((SeekBar) rootView.findViewById(R.id.ce_zoom)).setProgress(Math.round((initialTransform.zoom - 0.5F) * 100));
        findTextView(R.id.ce_zoom_value).setText(Math.round(initialTransform.zoom * 100) + StringDecoder.decode(""));
        setMode(MODE_CROP);
        showStatus(StringDecoder.decode(""));
    }

    /**
     * Transforms are immutable, so each edit builds a new one and replaces the editor's copy. Pans
     * move by 0.05 of the frame side and offsets clamp at ±1, so from offsetX 0.98 one step right
     * gives 1.0 and further steps stay there.
     */
    private void applyEdit(int editType) {
        if (editorView == null) {
            return;
        }
        ImageEditor.Transform next = editorView.transform;
        if (editType == 0) next = next.flip(true);
        else if (editType == 1) next = next.flip(false);
        else if (editType == 2) next = next.rotateBy(-1);
        else if (editType == 3) next = next.rotateBy(1);
        else if (editType == 4) next = next.panBy(-0.05F, 0F);
        else if (editType == 5) next = next.panBy(0.05F, 0F);
        else if (editType == 6) next = next.panBy(0F, -0.05F);
        else if (editType == 7) next = next.panBy(0F, 0.05F);
        editorView.transform = next;
        editorView.invalidate();
    }

    /**
     * The index is later used against EmoteStore.SHAPES in saveEmote, so it must stay within 0..3
     * to match the four buttons.
     */
    private void selectShape(int index) {
        shapeIndex = index;
        int[] ids = {R.id.ce_soft, R.id.ce_quick, R.id.ce_bounce, R.id.ce_float};
        for (int i = 0; i < ids.length; i++) {
            TextView view = findTextView(ids[i]);
            boolean selected = i == index;
            applyRippleBackground(view,
                    selected ? 0xFF2A1A23 : 0xFF151517,
                    selected ? 0xFFFFB6D3 : 0xFF29282D,
                    14, selected ? 0x33FFB6D3 : 0x18F2F0EC);
            view.setTextColor(selected ? 0xFFFFB6D3 : 0xFFE4E4E7);
            view.setTypeface(bodyTypeface);
            view.setMinHeight(dp(42));
        }
    }

    /**
     * On Android 6 and later a missing microphone permission triggers a request, and
     * onRequestPermissionsResult calls back here once it is granted. Any playback is stopped first
     * so the two do not overlap.
     */
    private void startRecording() {
        if (!canInteract() || busy) return;
        stopPlayback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{StringDecoder.decode("")}, REQUEST_MIC);
            return;
        }
        try {
            recorder.start(new EmoteRecorder.Listener() {
                @Override
                public void onRecorded(File file) {
                    // Both outcomes stop the ticker. A clip that arrives after the dialog is gone
                    // is deleted instead of kept.
                    mainHandler.removeCallbacks(recordTicker);
                    if (!canInteract()) {
                        file.delete();
                        return;
                    }
                    // The new clip replaces any earlier own recording, whose file is deleted.
                    deleteRecording();
                    recordedFile = file;
                    audioUri = Uri.fromFile(file);
                    findTextView(R.id.ce_audio_start).setText(StringDecoder.decode(""));
                    findTextView(R.id.ce_sound_name).setText(StringDecoder.decode(""));
                    rootView.findViewById(R.id.ce_audio_options).setVisibility(View.VISIBLE);
                    updateRecordButton();
                    showStatus(StringDecoder.decode(""));
                }

                @Override
                public void onFailed(String message) {
                    mainHandler.removeCallbacks(recordTicker);
                    if (canInteract()) {
                        updateRecordButton();
                        showStatus(message);
                    }
                }
            });
            // Timing and the ticker start only after start returned; failures inside MediaRecorder
            // setup were already cleaned up by EmoteRecorder.start before the exception reaches
            // the catch.
            recordStartTime = SystemClock.elapsedRealtime();
            updateRecordButton();
            mainHandler.post(recordTicker);
            showStatus(StringDecoder.decode(""));
        } catch (IOException exception) {
            updateRecordButton();
            showStatus(exception.getMessage());
        }
    }

    /**
     * Refused while busy or recording. The intent's action, category and MIME type come from
     * decoded strings and the caller, and the result arrives in onActivityResult under the given
     * request code.
     */
    private void pickFile(String mimeType, int requestCode) {
        if (busy || recorder.isRecording()) return;
        stopPlayback();
        Intent intent = new Intent(StringDecoder.decode(""))
                .setType(mimeType).addCategory(StringDecoder.decode(""));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            showStatus(StringDecoder.decode(""));
        }
    }

    /**
     * A press while a player exists stops it. Preparation is asynchronous, and an invalid start
     * field throws IOException inside the try so its message is shown. A start of 1.5 seconds
     * gives startMs 1500, and playback then begins only after the seek completes.
     */
    private void togglePlayback() {
        if (player != null) {
            stopPlayback();
            return;
        }
        if (audioUri == null || busy || recorder.isRecording()) {
            return;
        }
        try {
            final int startMs = (int) Math.round(parseStartSeconds() * 1000D);
            player = new MediaPlayer();
            player.setDataSource(getActivity(), audioUri);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer unused, int what, int extra) {
                    stopPlayback();
                    showStatus(StringDecoder.decode(""));
                    return true;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer unused) {
                    stopPlayback();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer preparedPlayer) {
                    // Comparing with the current field means a player released and replaced before
                    // it finished preparing never starts.
                    if (player != preparedPlayer || !canInteract()) {
                        return;
                    }
                    if (startMs > 0) {
                        preparedPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer seekPlayer) {
                                startPlayback(seekPlayer);
                            }
                        });
                        preparedPlayer.seekTo(startMs);
                    } else {
                        startPlayback(preparedPlayer);
                    }
                }
            });
            player.prepareAsync();
            findTextView(R.id.ce_play).setText(StringDecoder.decode(""));
        } catch (Exception exception) {
            stopPlayback();
            showStatus(exception.getMessage());
        }
    }

    /**
     * Starts only the player still held in the field, then schedules the five-second stop.
     */
    private void startPlayback(MediaPlayer value) {
        if (value != player || !canInteract()) {
            return;
        }
        try {
            value.start();
            mainHandler.postDelayed(stopPlaybackTask, 5000L);
        } catch (RuntimeException exception) {
            stopPlayback();
            showStatus(StringDecoder.decode(""));
        }
    }

    /**
     * Works with no player and with no view: it is called from dismissal, onStop and onDestroy,
     * when resetState may already have dropped rootView.
     */
    private void stopPlayback() {
        mainHandler.removeCallbacks(stopPlaybackTask);
        if (player != null) {
            try { player.release(); } catch (RuntimeException ignored) { }
            player = null;
        }
        if (rootView != null) findTextView(R.id.ce_play).setText(StringDecoder.decode(""));
    }

    /**
     * Validates in order: not busy or recording, a non-empty trimmed name, an image, and a
     * parseable start time only when a sound is set. Field values are copied into finals before
     * the task starts, since resetState can clear the fields while it runs.
     */
    private void saveEmote() {
        if (busy || recorder.isRecording()) {
            return;
        }
        final String name = findTextView(R.id.ce_name).getText().toString().trim();
        if (name.length() == 0) {
            EditText input = rootView.findViewById(R.id.ce_name);
            input.setError(StringDecoder.decode(""));
            focusAndShowKeyboard(input);
            return;
        }
        if (sourceBitmap == null) {
            showStatus(StringDecoder.decode(""));
            return;
        }
        final double trimSeconds;
        try {
            trimSeconds = audioUri == null ? 0D : parseStartSeconds();
        } catch (IOException exception) {
            showStatus(exception.getMessage());
            return;
        }
        stopPlayback();
        hideKeyboard();
        final Context context = getActivity().getApplicationContext();
        final Bitmap bitmap = sourceBitmap;
        final ImageEditor.Transform imageTransform = transform;
        final Uri soundUri = audioUri;
        // shapeIndex picks the shape name handed to createEmote, which rejects names outside
        // SHAPES.
        final String shape = EmoteStore.SHAPES[shapeIndex];
        runInBackground(StringDecoder.decode(""), new Task() {
            @Override
            public Object call() throws Exception {
                return EmoteStore.createEmote(context, name, shape, bitmap, imageTransform, soundUri, trimSeconds);
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object value) {
                // Runs only when the session is still current; dismissing triggers onDismiss,
                // which now finds busy cleared and runs resetState.
                Activity activity = getActivity();
                dialog.dismiss();
                EmoteGrid.refreshEmotes(activity);
                Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Marks busy, disables the view tree through updateRecordButton, makes the dialog
     * non-cancelable and shows an indeterminate progress bar with the given status before handing
     * the task to the executor.
     */
    private void runInBackground(final String status, final Task task, final ResultCallback callback) {
        if (!canInteract() || busy || destroyed) {
            return;
        }
        final int session = sessionId;
        busy = true;
        updateRecordButton();
        dialog.setCancelable(false);
        ProgressBar progress = rootView.findViewById(R.id.ce_progress);
        progress.setIndeterminate(true);
        progress.setVisibility(View.VISIBLE);
        showStatus(status);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object value = null;
                String error = null;
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; an
                // exception without a message reports its simple class name instead.
                try {
                    value = task.call();
                } catch (OutOfMemoryError exception) {
                    error = StringDecoder.decode("");
                } catch (Exception exception) {
                    error = exception.getMessage() == null
                            ? exception.getClass().getSimpleName()
                            : exception.getMessage();
                }
                final Object result = value;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // busy is cleared first in every case. If the session changed or the
                        // dialog is gone, a Bitmap result is recycled and resetState runs, which
                        // is where cleanup happens for a dialog dismissed while busy.
                        busy = false;
                        if (!canInteract() || session != sessionId) {
                            if (result instanceof Bitmap) {
                                ((Bitmap) result).recycle();
                            }
                            resetState();
                            return;
                        }
                        dialog.setCancelable(true);
                        updateRecordButton();
                        rootView.findViewById(R.id.ce_progress).setVisibility(View.GONE);
                        // An error only updates the status line; the callback runs just for a
                        // successful task.
                        if (message != null) {
                            showStatus(message);
                        } else {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a two-item menu for a saved emote. Item 0 installs the fragment if needed and starts
     * the share flow; any other item asks for confirmation and then deletes the emote's files on
     * the AsyncTask pool.
     */
    public static void openEmoteMenu(final Activity activity, final EmoteStore.Emote emote) {
        if (!isActivityAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(emote.name)
                .setItems(new String[]{StringDecoder.decode(""), StringDecoder.decode("")},
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface sourceDialog, int index) {
                        if (index == 0) {
                            attach(activity);
                            // attach has run executePendingTransactions, so a fragment it just
                            // added is already registered for this lookup.
                            EmoteCreatorFragment creator = (EmoteCreatorFragment) activity.getFragmentManager()
                                    .findFragmentByTag(StringDecoder.decode(""));
                            creator.shareEmote(emote);
                        } else {
                            new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                                    .setTitle(StringDecoder.decode(""))
                                    .setMessage(StringDecoder.decode(""))
                                    .setNegativeButton(StringDecoder.decode(""), null)
                                    .setPositiveButton(StringDecoder.decode(""),
                                            new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface unused, int ignored) {
                                            runAsync(activity, new Task() {
                                                @Override
                                                public Object call() throws Exception {
                                                    // Stops at the first file that exists but cannot be
                                                    // deleted, while files already gone are skipped. The
                                                    // folder removal result is ignored, and the cached
                                                    // preview is evicted so a later loadPreview of the
                                                    // same path decodes afresh.
                                                    File[] files = {emote.archiveFile, emote.previewFile, emote.metadataFile};
                                                    for (File file : files) {
                                                        if (file.exists() && !file.delete()) {
                                                            throw new IOException(StringDecoder.decode(""));
                                                        }
                                                    }
                                                    emote.metadataFile.getParentFile().delete();
                                                    BITMAP_CACHE.remove(Uri.fromFile(emote.previewFile).toString());
                                                    return Boolean.TRUE;
                                                }
                                            }, new ResultCallback() {
                                                @Override
                                                public void onResult(Object value) {
                                                    EmoteGrid.refreshEmotes(activity);
                                                }
                                            });
                                        }
                                    })
                                    .show();
                        }
                    }
                }).show();
    }

    /**
     * Remembers the archive to copy, then opens a picker for an output document with a suggested
     * name built from the emote name through a decoded regex replacement and suffix. If no app
     * handles the intent, the pending file is cleared and a toast is shown.
     */
    private void shareEmote(EmoteStore.Emote emote) {
        pendingExportFile = emote.archiveFile;
        Intent intent = new Intent(StringDecoder.decode(""))
                .setType(StringDecoder.decode(""))
                .addCategory(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""),
                emote.name.replaceAll(StringDecoder.decode(""), StringDecoder.decode("")) + StringDecoder.decode(""));
        try {
            startActivityForResult(intent, REQUEST_EXPORT);
        } catch (ActivityNotFoundException exception) {
            pendingExportFile = null;
            Toast.makeText(getActivity(), StringDecoder.decode(""), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the archive into the chosen document on the AsyncTask pool; the output stream is
     * opened with a decoded mode string, and a null stream from the resolver is turned into an
     * IOException.
     */
    private void exportFile(final File source, final Uri target) {
        final Activity activity = getActivity();
        if (!isActivityAlive(activity)) return;
        final Context context = activity.getApplicationContext();
        runAsync(activity, new Task() {
            @Override
            public Object call() throws Exception {
                try (InputStream input = new FileInputStream(source);
                     OutputStream output = context.getContentResolver()
                             .openOutputStream(target, StringDecoder.decode(""))) {
                    if (output == null) {
                        throw new IOException(StringDecoder.decode(""));
                    }
                    StreamUtils.copy(input, output);
                }
                return Boolean.TRUE;
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object value) {
                Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static counterpart to runInBackground for paths with no dialog session: the task runs on the
     * AsyncTask pool, a failure becomes a long toast of its message or class name, and nothing is
     * reported once the activity has finished or been destroyed.
     */
    private static void runAsync(final Activity activity, final Task task, final ResultCallback callback) {
        new AsyncTask<Void, Void, Object>() {
            private String error;

            @Override
            protected Object doInBackground(Void... ignored) {
                try {
                    return task.call();
                } catch (Exception exception) {
                    error = exception.getMessage() == null
                            ? exception.getClass().getSimpleName()
                            : exception.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (error != null) {
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                } else {
                    callback.onResult(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private TextView findTextView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Switches panel visibility, back button, titles and primary label, returning early without a
     * view. In the form mode the status text also depends on whether an image has been committed.
     */
    private void setMode(int value) {
        if (rootView == null) return;
        mode = value;
        rootView.findViewById(R.id.ce_form).setVisibility(value == MODE_FORM ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ce_editor).setVisibility(value == MODE_CROP ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ce_back).setVisibility(value == MODE_FORM ? View.GONE : View.VISIBLE);
        findTextView(R.id.ce_title).setText(value == MODE_FORM ? StringDecoder.decode("") : StringDecoder.decode(""));
        findTextView(R.id.ce_subtitle).setText(value == MODE_FORM ? StringDecoder.decode("") : StringDecoder.decode(""));
        findTextView(R.id.ce_primary).setText(value == MODE_FORM ? StringDecoder.decode("") : StringDecoder.decode(""));
        if (value == MODE_FORM) showStatus(sourceBitmap == null ? StringDecoder.decode("") : StringDecoder.decode(""));
    }

    /**
     * Leaving the cropper discards its working transform and any image not yet committed.
     */
    private void goBack() {
        if (busy || !canInteract()) return;
        stopPlayback();
        if (mode == MODE_CROP) clearCrop();
        setMode(MODE_FORM);
    }

    /**
     * Recycles the cropper's bitmap only when it is not the committed source, which may still be
     * shown or saved.
     */
    private void clearCrop() {
        if (rootView != null) ((FrameLayout) rootView.findViewById(R.id.ce_crop_container)).removeAllViews();
        editorView = null;
        if (cropBitmap != null && cropBitmap != sourceBitmap) cropBitmap.recycle();
        cropBitmap = null;
    }

    /**
     * Clamps progress to 0..250, that is zoom 0.5 to 3.0: progress 245 plus 10 gives 250.
     */
    private void zoomBy(int amount) {
        SeekBar bar = rootView.findViewById(R.id.ce_zoom);
        bar.setProgress(Math.max(0, Math.min(250, bar.getProgress() + amount)));
    }

    private void showStatus(String value) {
        if (rootView != null) findTextView(R.id.ce_status).setText(value == null ? StringDecoder.decode("") : value);
    }

    /**
     * Disables the whole tree while busy or recording, then sets the record and close buttons
     * enabled unless busy, so a recording can still be stopped. The order matters: the recursive
     * pass would otherwise overwrite the two exceptions.
     */
    private void updateRecordButton() {
        if (rootView == null) return;
        boolean recording = recorder != null && recorder.isRecording();
        setEnabledRecursive(rootView, !busy && !recording);
        rootView.findViewById(R.id.ce_record).setEnabled(!busy);
        rootView.findViewById(R.id.ce_close).setEnabled(!busy);
        TextView record = findTextView(R.id.ce_record);
        record.setText(recording ? StringDecoder.decode("") : StringDecoder.decode(""));
        applyRippleBackground(record, recording ? 0xFFE5484D : 0xFF151517,
                recording ? 0xFFE5484D : 0xFF29282D, 14, recording ? 0x24F2F0EC : 0x18F2F0EC);
        record.setTextColor(0xFFF2F0EC);
        record.setTypeface(recording ? headingTypeface : bodyTypeface);
    }

    private void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabledRecursive(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    /**
     * Text styled bold in the layout gets the heading face, all other text the regular text face.
     */
    private void applyCustomTypeface(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Typeface source = text.getTypeface();
            boolean heading = source != null && source.isBold();
            text.setTypeface(heading ? headingTypeface : textTypeface);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyCustomTypeface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A stroke colour equal to Color.TRANSPARENT means no border; radius and stroke width are
     * given in dp.
     */
    private GradientDrawable createBox(int color, int strokeColor, int radius) {
        GradientDrawable box = new GradientDrawable();
        box.setShape(GradientDrawable.RECTANGLE);
        box.setColor(color);
        box.setCornerRadius(dp(radius));
        if (strokeColor != Color.TRANSPARENT) {
            box.setStroke(dp(1), strokeColor);
        }
        return box;
    }

    /**
     * On Lollipop and later the ripple is masked by a white box of the same radius so it stays
     * inside the rounded corners.
     */
    private void applyRippleBackground(View view, int background, int stroke, int radius, int ripple) {
        GradientDrawable content = createBox(background, stroke, radius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable mask = createBox(Color.WHITE, Color.TRANSPARENT, radius);
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(ripple), content, mask));
        } else {
            view.setBackground(content);
        }
    }

    private void applyGradientBackground(View view, int top, int bottom, int stroke, int radius) {
        GradientDrawable box = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{top, bottom});
        box.setCornerRadius(dp(radius));
        box.setStroke(dp(1), stroke);
        view.setBackground(box);
    }

    /**
     * Some views are styled twice: the image card's ripple background is replaced by a dashed
     * placeholder, and the listed buttons get text colour and typeface in a second loop. The
     * root's ripple colour has zero alpha, so it shows no ripple.
     */
    private void styleViews() {
        applyRippleBackground(rootView, 0xFF151216, 0xFF45283A, 28, 0x00FFFFFF);
        for (int id : new int[]{R.id.ce_name, R.id.ce_image_card, R.id.ce_audio_start}) {
            applyRippleBackground(rootView.findViewById(id), 0xFF121114, 0xFF29282D, 16, 0x14F2F0EC);
        }
        // A stroke of 0 equals Color.TRANSPARENT, so createBox adds none and the dashed 2 dp
        // stroke set next is the only border.
        GradientDrawable imagePlaceholder = createBox(0xFF121114, 0, 18);
        imagePlaceholder.setStroke(dp(2), 0xFF5A3448, dp(6), dp(4));
        rootView.findViewById(R.id.ce_image_card).setBackground(imagePlaceholder);
        for (int id : new int[]{R.id.ce_pick_image, R.id.ce_adjust, R.id.ce_upload, R.id.ce_play,
                R.id.ce_clear_sound, R.id.ce_reset, R.id.ce_close, R.id.ce_flip_h, R.id.ce_flip_v,
                R.id.ce_rotate_left, R.id.ce_rotate_right, R.id.ce_move_left, R.id.ce_move_right,
                R.id.ce_move_up, R.id.ce_move_down}) {
            View button = rootView.findViewById(id);
            applyRippleBackground(button, 0xFF151517, 0xFF29282D, id == R.id.ce_close ? 12 : 14, 0x18F2F0EC);
            button.setMinimumHeight(dp(38));
        }
        TextView recordButton = findTextView(R.id.ce_record);
        applyRippleBackground(recordButton, 0xFF151517, 0xFF29282D, 14, 0x18F2F0EC);
        recordButton.setTextColor(0xFFF2F0EC);
        recordButton.setTypeface(bodyTypeface);
        recordButton.setMinHeight(dp(44));
        TextView primary = findTextView(R.id.ce_primary);
        applyRippleBackground(primary, 0xFFFFB6D3, Color.TRANSPARENT, 18, 0x33FF6FAE);
        primary.setTextColor(0xFF1A0F15);
        primary.setTypeface(headingTypeface);
        primary.setMinHeight(dp(54));
        primary.setElevation(0F);

        TextView title = findTextView(R.id.ce_title);
        title.setTextColor(0xFFF2F0EC);
        title.setTypeface(headingTypeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        TextView subtitle = findTextView(R.id.ce_subtitle);
        subtitle.setTextColor(0xFFFFB6D3);
        subtitle.setTypeface(bodyTypeface);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            subtitle.setLetterSpacing(0.12F);
        }
        TextView status = findTextView(R.id.ce_status);
        status.setTextColor(0xFFA1A1AA);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        EditText name = rootView.findViewById(R.id.ce_name);
        name.setTextColor(0xFFF2F0EC);
        name.setHintTextColor(0xFF71717A);
        name.setMinHeight(dp(48));
        EditText start = rootView.findViewById(R.id.ce_audio_start);
        start.setTextColor(0xFFF2F0EC);
        start.setHintTextColor(0xFF71717A);
        start.setMinHeight(dp(40));
        for (int id : new int[]{R.id.ce_pick_image, R.id.ce_adjust, R.id.ce_upload, R.id.ce_play,
                R.id.ce_clear_sound, R.id.ce_reset, R.id.ce_close, R.id.ce_flip_h, R.id.ce_flip_v,
                R.id.ce_rotate_left, R.id.ce_rotate_right, R.id.ce_move_left, R.id.ce_move_right,
                R.id.ce_move_up, R.id.ce_move_down}) {
            View child = rootView.findViewById(id);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(0xFFF2F0EC);
                ((TextView) child).setTypeface(bodyTypeface);
            }
        }
        rootView.findViewById(R.id.ce_image_card).setClipToOutline(true);
        rootView.setElevation(0F);
    }

    /**
     * Every bound action is gated here on busy and canInteract, so actions run only with a live
     * dialog and view.
     */
    private void bindClick(int id, final Runnable action) {
        View view = rootView.findViewById(id);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View unused) {
                if (!busy && canInteract()) action.run();
            }
        });
    }

    /**
     * Forces a single-line, focusable, editable field whatever the layout declared, with Done as
     * the IME action, and shows the keyboard on click.
     */
    private void setupInput(final EditText input, int inputType) {
        input.setInputType(inputType);
        input.setSingleLine(true);
        input.setTypeface(textTypeface);
        input.setEnabled(true);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.setClickable(true);
        input.setLongClickable(true);
        input.setCursorVisible(true);
        input.setShowSoftInputOnFocus(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Parents that block focus would keep the keyboard from ever reaching the field.
        for (ViewParent parent = input.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                group.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
            // The walk stops at the dialog root so parents outside it are left alone.
            if (group == rootView) {
                break;
            }
        }
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                focusAndShowKeyboard(input);
            }
        });
    }

    /**
     * Bails out unless the form is showing, idle and not recording. The show request is posted so
     * it runs after focus has settled, and every condition is checked again there since state may
     * have changed in between.
     */
    private void focusAndShowKeyboard(final EditText input) {
        if (!canInteract() || busy || mode != MODE_FORM
                || !input.isEnabled() || (recorder != null && recorder.isRecording())) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (!input.requestFocus()) {
            return;
        }
        input.post(new Runnable() {
            @Override
            public void run() {
                if (!canInteract() || busy || mode != MODE_FORM || !input.isEnabled() || !input.hasFocus() || !input.hasWindowFocus()) {
                    return;
                }
                InputMethodManager manager = (InputMethodManager) input.getContext()
                        .getSystemService(StringDecoder.decode(""));
                if (manager != null) {
                    manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Hides the keyboard for the root's window and drops focus from the fields.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getActivity()
                .getSystemService(StringDecoder.decode(""));
        if (manager != null) manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        rootView.clearFocus();
    }

    /**
     * Accepts 0 to 86,400 seconds; anything else, including an empty field, becomes an IOException
     * with a decoded message. Double.parseDouble accepts text such as NaN and Infinity, which the
     * explicit checks reject.
     */
    private double parseStartSeconds() throws IOException {
        try {
            double value = Double.parseDouble(findTextView(R.id.ce_audio_start).getText().toString());
            if (Double.isNaN(value) || Double.isInfinite(value) || value < 0D || value > 86_400D) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException exception) {
            throw new IOException(StringDecoder.decode(""));
        }
    }

    /**
     * Reads one column through the content resolver; a null cursor, no row, a null value or any
     * exception yields a decoded fallback name.
     */
    private String queryDisplayName(Uri uri) {
        try (Cursor cursor = getActivity().getContentResolver().query(uri,
                new String[]{StringDecoder.decode("")}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) { }
        return StringDecoder.decode("");
    }

    /**
     * The export result is handled first and needs no dialog, since sharing starts from
     * openEmoteMenu; the pending file is cleared whatever the outcome. Other results are ignored
     * unless the dialog is live and the result carries a URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXPORT) {
            File source = pendingExportFile;
            pendingExportFile = null;
            if (resultCode != Activity.RESULT_OK || source == null || data == null || data.getData() == null) {
                return;
            }
            exportFile(source, data.getData());
            return;
        }
        if (!canInteract() || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            pendingExportFile = null;
            return;
        }
        final Uri uri = data.getData();
        if (requestCode == REQUEST_IMAGE) {
            final Context context = getActivity().getApplicationContext();
            // The image is decoded on the executor; on success the cropper opens with the identity
            // transform rather than the earlier image's edits.
            runInBackground(StringDecoder.decode(""), new Task() {
                @Override
                public Object call() throws Exception {
                    return ImageEditor.loadBitmap(context, uri);
                }
            }, new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    loadSourceImage((Bitmap) value, ImageEditor.Transform.identity());
                }
            });
        } else if (requestCode == REQUEST_AUDIO) {
            // A picked sound replaces any own recording, which is deleted; the start field is
            // reset to a decoded default and the shown name comes from the document's display
            // name.
            stopPlayback();
            deleteRecording();
            audioUri = uri;
            findTextView(R.id.ce_audio_start).setText(StringDecoder.decode(""));
            findTextView(R.id.ce_sound_name).setText(queryDisplayName(uri));
            rootView.findViewById(R.id.ce_audio_options).setVisibility(View.VISIBLE);
            showStatus(StringDecoder.decode(""));
        }
    }

    /**
     * Only the microphone request is handled, and only with a live dialog; a grant restarts
     * startRecording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_MIC || !canInteract()) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            showStatus(StringDecoder.decode(""));
        }
    }

    /**
     * Deletes only files this fragment recorded; picked documents are never touched.
     */
    private void deleteRecording() {
        if (recordedFile != null) {
            recordedFile.delete();
            recordedFile = null;
        }
    }

    /**
     * Releases everything tied to the dialog session. recorder, dialog and rootView become null,
     * so canInteract turns false and openCreator builds all of them again.
     */
    private void resetState() {
        clearCrop();
        if (rootView != null) ((ImageView) rootView.findViewById(R.id.ce_preview)).setImageDrawable(null);
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        deleteRecording();
        audioUri = null;
        pendingExportFile = null;
        recorder = null;
        dialog = null;
        rootView = null;
    }

    /**
     * True only for a live fragment and activity with the dialog showing and its view present;
     * most UI code checks this before touching views.
     */
    private boolean canInteract() {
        Activity activity = getActivity();
        return !destroyed && activity != null && !activity.isFinishing()
                && !activity.isDestroyed()
                && dialog != null && dialog.isShowing() && rootView != null;
    }

    /**
     * Rounds dp to pixels: 16 dp at density 2.625 gives 42 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Leaving the screen stops playback and cancels, rather than stops, a recording, so the
     * partial file is deleted and no listener fires.
     */
    @Override public void onStop() {
        stopPlayback();
        mainHandler.removeCallbacks(recordTicker);
        if (recorder != null && recorder.isRecording()) {
            recorder.cancel();
            if (canInteract()) {
                updateRecordButton();
                showStatus(StringDecoder.decode(""));
            }
        }
        super.onStop();
    }

    /**
     * Marks destroyed, ends the session and stops media. shutdownNow interrupts a running task; if
     * it instead returns a task that never started, no completion will ever be posted, so busy is
     * cleared here and resetState runs directly.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        sessionId++;
        stopPlayback();
        mainHandler.removeCallbacks(recordTicker);
        if (recorder != null) recorder.cancel();
        if (!executor.shutdownNow().isEmpty()) {
            busy = false;
        }
        if (dialog != null) dialog.dismiss();
        if (!busy) resetState();
        super.onDestroy();
    }

    /**
     * Stores emotes under a root folder in the app's files directory, one folder per emote named
     * by its id.
     */
    public static final class EmoteStore {
        /**
         * The four accepted shape names; a shape button's index selects one, and each is combined
         * with a decoded suffix to name that shape's template entry in the bundled asset.
         */
        public static final String[] SHAPES = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        /**
         * Immutable record of a saved emote; the three file paths are derived from its folder and
         * fixed decoded names.
         */
        public static final class Emote {
            public final String id;
            public final String name;
            public final String shape;
            public final long createdAt;
            public final File archiveFile;
            public final File previewFile;
            public final File metadataFile;

            private Emote(String id, String name, String shape, long createdAt, File directory) {
                this.id = id;
                this.name = name;
                this.shape = shape;
                this.createdAt = createdAt;
                archiveFile = new File(directory, StringDecoder.decode(""));
                previewFile = new File(directory, StringDecoder.decode(""));
                metadataFile = new File(directory, StringDecoder.decode(""));
            }
        }

        /**
         * Validates the name (1 to 40 characters after trimming), the shape and the bitmap,
         * prepares all pixel and audio data, then writes archive, preview and metadata into a
         * temporary folder renamed to the id only after every write succeeded. Interruption is
         * checked before touching disk and again before the rename, and on any failure the finally
         * block deletes the temporary folder's files and the folder.
         */
        public static Emote createEmote(Context context, String rawName, String shape,
                Bitmap bitmap, ImageEditor.Transform transform, Uri audioUri,
                double startSeconds) throws Exception {
            String name = rawName == null ? "" : rawName.trim();
            if (name.isEmpty() || name.length() > 40) {
                throw new IOException(StringDecoder.decode(""));
            }
            if (!Arrays.asList(SHAPES).contains(shape)) {
                throw new IOException(StringDecoder.decode(""));
            }
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IOException(StringDecoder.decode(""));
            }

            // At four bytes per pixel these are 512 × 512 × 4 = 1,048,576 and 128 × 128 × 4 =
            // 65,536 bytes, the exact template block sizes writeArchive requires.
            byte[] fullPixels = ImageEditor.toPixelBytes(bitmap, 512, transform);
            byte[] thumbnailPixels = ImageEditor.toPixelBytes(bitmap, 128, transform);
            // A sound, when present, is trimmed to five seconds from the chosen start.
            byte[] audioPayload = audioUri == null ? null : AudioTrimmer.trimAudio(
                    context, audioUri, startSeconds, 5.0);
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException(StringDecoder.decode(""));
            }

            // The random UUID names the folder and must equal the id stored in metadata, which
            // listEmotes checks; createdAt is wall-clock time used for newest-first sorting.
            String id = UUID.randomUUID().toString();
            long createdAt = System.currentTimeMillis();
            File root = new File(context.getFilesDir(), StringDecoder.decode(""));
            if (!root.isDirectory() && !root.mkdirs()) {
                throw new IOException(StringDecoder.decode(""));
            }

            // Built in a temporary directory and renamed only once complete.
            File temporary = new File(root, StringDecoder.decode("") + id);
            File destination = new File(root, id);
            if (!temporary.mkdir()) {
                throw new IOException(StringDecoder.decode(""));
            }
            boolean completed = false;
            try {
                // The two template pixel blocks and the shape's template archive come from a
                // bundled zip asset; a missing entry throws and the finally block removes the
                // partial folder.
                byte[] fullTemplate = readAssetEntry(context, StringDecoder.decode(""));
                byte[] thumbnailTemplate = readAssetEntry(context, StringDecoder.decode(""));
                try (InputStream template = new ByteArrayInputStream(
                                readAssetEntry(context, shape + StringDecoder.decode(""))); OutputStream archive = new FileOutputStream(
                                new File(temporary, StringDecoder.decode("")))) {
                    EmoteArchive.writeArchive(template, archive, fullTemplate, thumbnailTemplate,
                            fullPixels, thumbnailPixels, audioPayload);
                }

                // The 512 px PNG preview uses the same transform as the archive pixels, and its
                // bitmap is recycled even when compress fails.
                Bitmap preview = ImageEditor.render(bitmap, 512, transform);
                try (OutputStream output = new FileOutputStream(new File(temporary,
                        StringDecoder.decode("")))) {
                    if (!preview.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                        throw new IOException(StringDecoder.decode(""));
                    }
                } finally {
                    preview.recycle();
                }

                // Metadata records the transform; rotation is written in degrees, so three quarter
                // turns become 270. The JSON is indented by 2 and encoded as UTF-8.
                JSONObject metadata = new JSONObject();
                metadata.put(StringDecoder.decode(""), id)
                        .put(StringDecoder.decode(""), name)
                        .put(StringDecoder.decode(""), shape);
                metadata.put(StringDecoder.decode(""), createdAt)
                        .put(StringDecoder.decode(""), StringDecoder.decode(""))
                        .put(StringDecoder.decode(""), StringDecoder.decode(""));
                metadata.put(StringDecoder.decode(""), transform.zoom)
                        .put(StringDecoder.decode(""), transform.offsetX)
                        .put(StringDecoder.decode(""), transform.offsetY);
                metadata.put(StringDecoder.decode(""), transform.flipHorizontal)
                        .put(StringDecoder.decode(""), transform.flipVertical)
                        .put(StringDecoder.decode(""), transform.quarterTurns * 90);
                metadata.put(StringDecoder.decode(""), audioUri != null)
                        .put(StringDecoder.decode(""), startSeconds);
                try (OutputStream output = new FileOutputStream(new File(temporary, StringDecoder.decode("")))) {
                    output.write(metadata.toString(2).getBytes(StandardCharsets.UTF_8));
                }

                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException(StringDecoder.decode(""));
                }
                // Both folders sit in the same root, and completed is set only after the rename
                // succeeds.
                if (!temporary.renameTo(destination)) {
                    throw new IOException(StringDecoder.decode(""));
                }
                completed = true;
                return new Emote(id, name, shape, createdAt, destination);
            } finally {
                // Only one level is removed: the folder's files, then the folder itself.
                if (!completed) {
                    File[] files = temporary.listFiles();
                    if (files != null) {
                        for (File file : files) file.delete();
                    }
                    temporary.delete();
                }
            }
        }

        /**
         * A folder is skipped when its name has the decoded prefix, when any of three files is
         * missing, when its metadata exceeds 32 KiB or fails to parse, or when the stored id
         * differs from the folder name, which rejects copied or renamed folders. Failures are
         * logged with fixed decoded text and never abort the listing.
         */
        public static List<Emote> listEmotes(Context context) {
            ArrayList<Emote> emotes = new ArrayList<>();
            File root = new File(context.getFilesDir(), StringDecoder.decode(""));
            File[] directories = root.listFiles();
            if (directories != null) {
                for (File directory : directories) {
                    if (!directory.isDirectory() || directory.getName().startsWith(StringDecoder.decode(""))) {
                        continue;
                    }
                    File metadata = new File(directory, StringDecoder.decode(""));
                    if (!metadata.isFile()
                            || !new File(directory, StringDecoder.decode("")).isFile()
                            || !new File(directory, StringDecoder.decode("")).isFile()) {
                        continue;
                    }
                    try (InputStream input = new FileInputStream(metadata)) {
                        JSONObject object = new JSONObject(new String(EmoteArchive.readAll(input, 32 * 1024), StandardCharsets.UTF_8));
                        if (!directory.getName().equals(object.getString(StringDecoder.decode("")))) {
                            continue;
                        }
                        emotes.add(new Emote(object.getString(StringDecoder.decode("")),
                                object.getString(StringDecoder.decode("")),
                                object.getString(StringDecoder.decode("")),
                                object.getLong(StringDecoder.decode("")), directory));
                    } catch (Exception exception) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            }
            // Newest first.
            Collections.sort(emotes, new Comparator<Emote>() {
                // Descending createdAt: b is compared before a, so 2000 sorts ahead of 1000.
                @Override public int compare(Emote a, Emote b) {
                    return Long.compare(b.createdAt, a.createdAt);
                }
            });
            return emotes;
        }

        /**
         * Scans a bundled zip asset entry by entry for the first non-directory entry with exactly
         * this name and reads at most 2,097,152 bytes of it. Reaching the end without a match
         * throws an IOException naming the entry.
         */
        private static byte[] readAssetEntry(Context context, String entryName) throws IOException {
            try (ZipInputStream archive = new ZipInputStream(
                    context.getAssets().open(StringDecoder.decode("")))) {
                while (true) {
                    ZipEntry entry = archive.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    if (!entry.isDirectory() && entryName.equals(entry.getName())) {
                        return EmoteArchive.readAll(archive, 2097152);
                    }
                    archive.closeEntry();
                }
            }
            throw new IOException(StringDecoder.decode("") + entryName);
        }
    }

    /**
     * Reads, patches and rewrites zip archives, and builds and rewrites the chunked sound data
     * placed inside them, all in memory.
     */
    public static final class EmoteArchive {
        public static final String FULL_IMAGE_ENTRY = StringDecoder.decode("");
        public static final String THUMB_IMAGE_ENTRY = StringDecoder.decode("");
        public static final String AUDIO_ENTRY = StringDecoder.decode("");

        /**
         * Limits readEntries enforces: 16 MiB per entry, 32 MiB in total and 64 entries.
         */
        private static final int MAX_ENTRY_BYTES = 16 * 1024 * 1024;
        private static final int MAX_ARCHIVE_BYTES = 32 * 1024 * 1024;
        private static final int MAX_ENTRIES = 64;

        /**
         * Returns entries in archive order, keyed by name. More than 64 entries, names failing
         * three decoded path checks, duplicate names and a total over 32 MiB all throw; directory
         * entries count toward the entry limit but are not stored.
         */
        public static LinkedHashMap<String, byte[]> readEntries(InputStream stream) throws IOException {
            LinkedHashMap<String, byte[]> entries = new LinkedHashMap<>();
            // The caller's stream stays open.
            try (ZipInputStream archive = new ZipInputStream(new FilterInputStream(stream) {
                @Override public void close() { }
            })) {
                long totalBytes = 0;
                int count = 0;
                ZipEntry entry;
                while ((entry = archive.getNextEntry()) != null) {
                    if (++count > MAX_ENTRIES) {
                        throw new IOException(StringDecoder.decode(""));
                    }
                    String name = entry.getName();
                    if (name.startsWith(StringDecoder.decode("")) || name.contains(StringDecoder.decode("")) || Arrays.asList(name.split(StringDecoder.decode(""))).contains(StringDecoder.decode(""))) {
                        throw new IOException(StringDecoder.decode(""));
                    }
                    if (!entry.isDirectory()) {
                        byte[] bytes = readAll(archive, MAX_ENTRY_BYTES);
                        totalBytes += bytes.length;
                        if (totalBytes > MAX_ARCHIVE_BYTES) throw new IOException(StringDecoder.decode(""));
                        if (entries.containsKey(name)) throw new IOException(StringDecoder.decode(""));
                        entries.put(name, bytes);
                    }
                    archive.closeEntry();
                }
            }
            return entries;
        }

        /**
         * Checks the template pixel blocks' sizes, replaces the single occurrence of each block
         * inside the two image entries and, when audio is given, rebuilds the sound entry; without
         * audio the template's sound is kept. Entries are written back in their original order.
         */
        public static void writeArchive(InputStream template, OutputStream output, byte[] templateFullImage,
                byte[] templateThumbnail, byte[] fullImage, byte[] thumbnailImage, byte[] audio) throws IOException {
            require(templateFullImage.length == 1048576, StringDecoder.decode(""));
            require(templateThumbnail.length == 65536, StringDecoder.decode(""));
            LinkedHashMap<String, byte[]> entries = readEntries(template);
            require(entries.containsKey(FULL_IMAGE_ENTRY)
                            && entries.containsKey(THUMB_IMAGE_ENTRY)
                            && entries.containsKey(AUDIO_ENTRY),
                    StringDecoder.decode(""));
            entries.put(FULL_IMAGE_ENTRY, replacePattern(entries.get(FULL_IMAGE_ENTRY), templateFullImage, fullImage));
            entries.put(THUMB_IMAGE_ENTRY, replacePattern(entries.get(THUMB_IMAGE_ENTRY), templateThumbnail, thumbnailImage));
            if (audio != null) {
                entries.put(AUDIO_ENTRY, replaceDataChunk(entries.get(AUDIO_ENTRY), buildWav(audio)));
            }
            // Closing the zip only flushes the caller's stream.
            try (ZipOutputStream archive = new ZipOutputStream(new FilterOutputStream(output) {
                // FilterOutputStream's default array write goes byte by byte; this forwards whole
                // arrays to the wrapped stream.
                @Override public void write(byte[] data, int offset, int length) throws IOException {
                    out.write(data, offset, length);
                }
                @Override public void close() throws IOException {
                    flush();
                }
            })) {
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    ZipEntry zipEntry = new ZipEntry(entry.getKey());
                    // A fixed timestamp keeps entry times independent of the clock.
                    zipEntry.setTime(0L);
                    archive.putNextEntry(zipEntry);
                    archive.write(entry.getValue());
                    archive.closeEntry();
                }
            }
        }

        private static void require(boolean condition, String message) throws IOException {
            if (!condition) {
                throw new IOException(message);
            }
        }

        /**
         * Reads until end of stream, refusing to grow past maxBytes; the check is written as size
         * <= maxBytes − read so no sum can overflow. With maxBytes 2,097,152, 2,090,000 bytes
         * buffered and a 16,384-byte read, 2,090,000 exceeds 2,080,768 and it throws. An empty
         * stream yields an empty array.
         */
        public static byte[] readAll(InputStream input, int maxBytes) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[16 * 1024];
            while (true) {
                int read = input.read(data);
                if (read == -1) return buffer.toByteArray();
                require(buffer.size() <= maxBytes - read, StringDecoder.decode(""));
                buffer.write(data, 0, read);
            }
        }

        /**
         * Writes one chunk: the type's ASCII bytes, the payload length as a little-endian 32-bit
         * integer, the payload and, when pad is set and the length is odd, one zero byte not
         * counted in the length. A 3-byte payload after a four-byte type takes 4 + 4 + 3 + 1 = 12
         * bytes.
         */
        private static void writeEntry(ByteArrayOutputStream output, String type, byte[] payload, boolean pad) throws IOException {
            output.write(asciiBytes(type));
            output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(payload.length).array());
            output.write(payload);
            if (pad && (payload.length & 1) != 0) output.write(0);
        }

        private static byte[] asciiBytes(String value) {
            return value.getBytes(StandardCharsets.US_ASCII);
        }

        /**
         * Wraps 16-bit PCM into a chunked file. The payload must be non-empty, even and at most
         * 441,000 bytes, which is 5 × 44,100 × 2, exactly what encodeWav produces for five
         * seconds. Chunks follow in fixed order, a decoded header, the format block, a digest of
         * the PCM, twelve zero bytes and the PCM, all inside one outer unpadded chunk.
         */
        public static byte[] buildWav(byte[] pcm) throws IOException {
            require(pcm.length > 0 && (pcm.length & 1) == 0 && pcm.length <= 441000, StringDecoder.decode(""));
            // The buffer is 26 bytes but the fields fill 24, so the last two stay zero. 88,200
            // equals 44,100 × 2, matching the 2-byte samples encodeWav writes at 44,100 per
            // second.
            ByteBuffer format = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
            format.putShort((short) -2).putShort((short) 1).putInt(44_100).putInt(88_200);
            format.putShort((short) 2).putShort((short) 16).putShort((short) 6)
                    .putShort((short) 0).putInt(16641);
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            chunks.write(asciiBytes(StringDecoder.decode("")));
            writeEntry(chunks, StringDecoder.decode(""), format.array(), true);
            try {
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
                writeEntry(chunks, StringDecoder.decode(""), digest.digest(pcm), true);
            } catch (NoSuchAlgorithmException exception) {
                throw new IOException(exception);
            }
            writeEntry(chunks, StringDecoder.decode(""), new byte[12], true);
            writeEntry(chunks, StringDecoder.decode(""), pcm, true);
            ByteArrayOutputStream wav = new ByteArrayOutputStream();
            writeEntry(wav, StringDecoder.decode(""), chunks.toByteArray(), false);
            return wav.toByteArray();
        }

        /**
         * Parses the template sound as a flat chunk list of 4-byte id, little-endian length and
         * payload, rejecting truncated or duplicate chunks, and requires four named chunks. It
         * then rewrites three of them; LinkedHashMap.put on an existing key keeps its position, so
         * the template's chunk order is preserved.
         */
        public static byte[] replaceDataChunk(byte[] templateWav, byte[] dataPayload) throws IOException {
            LinkedHashMap<String, byte[]> chunks = new LinkedHashMap<>();
            ByteBuffer input = ByteBuffer.wrap(templateWav).order(ByteOrder.LITTLE_ENDIAN);
            while (input.hasRemaining()) {
                require(input.remaining() >= 8, StringDecoder.decode(""));
                byte[] id = new byte[4];
                input.get(id);
                String name = new String(id, StandardCharsets.US_ASCII);
                int size = input.getInt();
                require(size >= 0 && size <= input.remaining(), StringDecoder.decode(""));
                require(!chunks.containsKey(name), StringDecoder.decode(""));
                byte[] payload = new byte[size];
                input.get(payload);
                chunks.put(name, payload);
            }
            require(chunks.containsKey(StringDecoder.decode(""))
                            && chunks.containsKey(StringDecoder.decode(""))
                            && chunks.containsKey(StringDecoder.decode(""))
                            && chunks.containsKey(StringDecoder.decode("")),
                    StringDecoder.decode(""));

            byte[] templateFormat = chunks.get(StringDecoder.decode(""));
            require(templateFormat.length == 12, StringDecoder.decode(""));
            ByteBuffer formatBuffer = ByteBuffer.wrap(templateFormat).order(ByteOrder.LITTLE_ENDIAN);
            // The twelve-byte chunk is read as three little-endian ints; channels must be
            // non-zero, sampleRate non-negative and bytesPerSecond positive.
            int channels = formatBuffer.getInt();
            int sampleRate = formatBuffer.getInt();
            int bytesPerSecond = formatBuffer.getInt();
            // The sum is taken in long so two large ints cannot wrap around and slip past the
            // header length check.
            require(channels != 0 && sampleRate >= 0 && bytesPerSecond > 0
                            && (long) sampleRate + bytesPerSecond <= chunks.get(StringDecoder.decode("")).length,
                    StringDecoder.decode(""));

            // Every occurrence of the (first, third) value pair gets the new payload length.
            byte[] patchedHeader = chunks.get(StringDecoder.decode("")).clone();
            // With channels 2 and bytesPerSecond 300 the fingerprint is 02 00 00 00 2C 01 00 00; a
            // match at offset 40 gets the payload length written over bytes 44 to 47. The scan
            // then skips past the match so occurrences never overlap, and at least one match is
            // required.
            byte[] fingerprint = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(channels).putInt(bytesPerSecond).array();
            int matches = 0;
            for (int i = 0; i <= patchedHeader.length - fingerprint.length; i++) {
                boolean match = true;
                for (int j = 0; j < fingerprint.length; j++) {
                    if (patchedHeader[i + j] != fingerprint[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    ByteBuffer.wrap(patchedHeader).order(ByteOrder.LITTLE_ENDIAN).putInt(i + 4, dataPayload.length);
                    matches++;
                    i += fingerprint.length - 1;
                }
            }
            require(matches > 0, StringDecoder.decode(""));

            // The twelve-byte chunk becomes (channels, 0, payload length).
            chunks.put(StringDecoder.decode(""), ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(channels).putInt(0).putInt(dataPayload.length).array());
            chunks.put(StringDecoder.decode(""), dataPayload);
            chunks.put(StringDecoder.decode(""), patchedHeader);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            for (Map.Entry<String, byte[]> chunk : chunks.entrySet()) {
                writeEntry(output, chunk.getKey(), chunk.getValue(), false);
            }
            return output.toByteArray();
        }

        /**
         * Replaces the single occurrence of from with to, which must have the same non-zero
         * length, and returns a copy, leaving the source array unchanged.
         */
        public static byte[] replacePattern(byte[] source, byte[] from, byte[] to) throws IOException {
            require(from.length > 0 && to.length == from.length, StringDecoder.decode(""));
            // Knuth-Morris-Pratt search; the pattern must occur exactly once.
            int[] prefix = new int[from.length];
            // prefix[i] is the length of the longest proper prefix of from that ends at i: for A B
            // A B it is 0, 0, 1, 2.
            for (int i = 1, j = 0; i < from.length; i++) {
                while (j > 0 && from[i] != from[j]) j = prefix[j - 1];
                if (from[i] == from[j]) j++;
                prefix[i] = j;
            }
            int index = -1;
            for (int i = 0, j = 0; i < source.length; i++) {
                while (j > 0 && source[i] != from[j]) j = prefix[j - 1];
                if (source[i] == from[j]) j++;
                // After a match, j falls back through the prefix table instead of restarting, so
                // overlapping occurrences are found too: searching A B A B in A B A B A B matches
                // at 0 and again at 2, and the second match throws.
                if (j == from.length) {
                    require(index < 0, StringDecoder.decode(""));
                    index = i - j + 1;
                    j = prefix[j - 1];
                }
            }
            require(index >= 0, StringDecoder.decode(""));
            byte[] updated = source.clone();
            System.arraycopy(to, 0, updated, index, to.length);
            return updated;
        }
    }

    /**
     * Decodes a window of a sound file to mono floats and re-encodes it as 16-bit PCM at 44,100
     * samples per second.
     */
    public static final class AudioTrimmer {
        /**
         * Start must be finite and non-negative, duration finite and between 0.1 and 5 seconds. A
         * start of 1.5 s with duration 5 s gives the window 1,500,000 to 6,500,000 µs; an end
         * before the start can only come from overflow and is rejected.
         */
        public static byte[] trimAudio(Context context, Uri uri, double startSeconds, double durationSeconds)
                throws IOException {
            if (Double.isNaN(startSeconds) || Double.isInfinite(startSeconds)
                    || Double.isNaN(durationSeconds) || Double.isInfinite(durationSeconds)
                    || startSeconds < 0D
                    || durationSeconds < 0.1D || durationSeconds > 5.0D) {
                throw new IOException(StringDecoder.decode(""));
            }
            long startUs = (long) (startSeconds * 1_000_000D);
            long endUs = startUs + (long) (durationSeconds * 1_000_000D);
            if (endUs < startUs) {
                throw new IOException(StringDecoder.decode(""));
            }

            MediaExtractor extractor = new MediaExtractor();
            MediaCodec codec = null;
            boolean codecStarted = false;
            try {
                extractor.setDataSource(context, uri, null);
                MediaFormat audioFormat = null;
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(StringDecoder.decode(""));
                    // The first track whose MIME type starts with the decoded prefix is selected;
                    // without one the call fails.
                    if (mime != null && mime.startsWith(StringDecoder.decode(""))) {
                        extractor.selectTrack(i);
                        audioFormat = format;
                        break;
                    }
                }
                if (audioFormat == null) {
                    throw new IOException(StringDecoder.decode(""));
                }
                codec = MediaCodec.createDecoderByType(audioFormat.getString(StringDecoder.decode("")));
                codec.configure(audioFormat, null, null, 0);
                codec.start();
                codecStarted = true;
                // Seeking to the previous sync point starts decoding at or before the window;
                // frames before startUs are decoded but dropped below.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

                int sampleRate = audioFormat.getInteger(StringDecoder.decode(""));
                int channelCount = audioFormat.getInteger(StringDecoder.decode(""));
                int encoding = AudioFormat.ENCODING_PCM_16BIT;
                SampleBuffer samples = new SampleBuffer();
                MediaCodec.BufferInfo output = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                boolean outputDone = false;
                // A 30-second wall-clock limit and the interrupt check keep the loop from running
                // on with a stuck codec or after onDestroy's shutdownNow.
                long deadline = SystemClock.elapsedRealtime() + 30_000L;
                while (!outputDone) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException(StringDecoder.decode(""));
                    }
                    if (SystemClock.elapsedRealtime() > deadline) {
                        throw new IOException(StringDecoder.decode(""));
                    }

                    if (!inputDone) {
                        int inputIndex = codec.dequeueInputBuffer(10_000L);
                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                            if (inputBuffer == null) {
                                throw new IOException(StringDecoder.decode(""));
                            }
                            inputBuffer.clear();
                            long sampleTime = extractor.getSampleTime();
                            // Input ends at the first sample at or past the window end, or when
                            // the extractor runs out, shown by a negative sample time or read
                            // size; end of stream is then queued once.
                            int size = sampleTime < 0 || sampleTime >= endUs
                                    ? -1 : extractor.readSampleData(inputBuffer, 0);
                            if (size < 0) {
                                codec.queueInputBuffer(inputIndex, 0, 0, 0L,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, size, sampleTime, 0);
                                extractor.advance();
                            }
                        }
                    }

                    int outputIndex = codec.dequeueOutputBuffer(output, 10_000L);
                    // A format change is accepted freely before any sample is stored; afterwards a
                    // change of rate, channel count or encoding would mix incompatible data, so it
                    // fails. A missing encoding is taken as 16-bit.
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        int newSampleRate = newFormat.getInteger(StringDecoder.decode(""));
                        int newChannelCount = newFormat.getInteger(StringDecoder.decode(""));
                        int newEncoding = newFormat.containsKey(StringDecoder.decode(""))
                                ? newFormat.getInteger(StringDecoder.decode(""))
                                : AudioFormat.ENCODING_PCM_16BIT;
                        if (samples.count > 0
                                && (newSampleRate != sampleRate
                                || newChannelCount != channelCount
                                || newEncoding != encoding)) {
                            throw new IOException(StringDecoder.decode(""));
                        }
                        sampleRate = newSampleRate;
                        channelCount = newChannelCount;
                        encoding = newEncoding;
                    } else if (outputIndex >= 0) {
                        try {
                            // Rates outside 8,000 to 192,000 Hz or channel counts outside 1 to 8
                            // are refused before any buffer is read.
                            if (sampleRate < 8_000 || sampleRate > 192_000
                                    || channelCount < 1 || channelCount > 8) {
                                throw new IOException(StringDecoder.decode(""));
                            }
                            // Empty and codec-config buffers carry no samples and are skipped, but
                            // every output buffer is still released in finally.
                            if (output.size > 0 && (output.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                                if (outputBuffer == null) throw new IOException(StringDecoder.decode(""));
                                outputBuffer.position(output.offset);
                                outputBuffer.limit(output.offset + output.size);
                                ByteBuffer pcm = outputBuffer.slice().order(ByteOrder.LITTLE_ENDIAN);
                                // A buffer must hold whole frames: for 16-bit stereo a frame is 2
                                // × 2 = 4 bytes, so 4,096 bytes give 1,024 frames.
                                int frameSize = bytesPerSample(encoding) * channelCount;
                                if (output.size % frameSize != 0) {
                                    throw new IOException(StringDecoder.decode(""));
                                }
                                int frames = output.size / frameSize;
                                // Frames are mixed down to mono; only those inside the window are kept.
                                for (int frame = 0; frame < frames; frame++) {
                                    // Frame times derive from the buffer timestamp: at 48,000 Hz
                                    // frame 480 lies 480 × 1,000,000 / 48,000 = 10,000 µs after
                                    // it. All channels are read even for frames outside the window
                                    // so the buffer position stays aligned.
                                    double frameTimeUs = output.presentationTimeUs + frame * 1_000_000D / sampleRate;
                                    float sum = 0f;
                                    for (int channel = 0; channel < channelCount; channel++) {
                                        sum += readSample(pcm, encoding);
                                    }
                                    if (frameTimeUs >= startUs && frameTimeUs < endUs) {
                                        samples.add(sum / channelCount);
                                    }
                                }
                            }
                            // Normal completion comes only from the decoder's end-of-stream flag.
                            outputDone = (output.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        } finally {
                            codec.releaseOutputBuffer(outputIndex, false);
                        }
                    }
                }
                if (samples.count == 0) {
                    throw new IOException(StringDecoder.decode(""));
                }
                return encodeWav(samples.samples, samples.count, sampleRate, durationSeconds);
            } catch (RuntimeException exception) {
                throw new IOException(StringDecoder.decode("") + exception.getMessage(), exception);
            } finally {
                // Stop is attempted only on a started codec and its failure ignored; codec and
                // extractor release follow in every case.
                if (codec != null) {
                    if (codecStarted) {
                        try { codec.stop(); } catch (RuntimeException ignored) { }
                    }
                    codec.release();
                }
                extractor.release();
            }
        }

        /**
         * Bytes per sample for each supported encoding; anything else throws with the encoding
         * number.
         */
        private static int bytesPerSample(int encoding) throws IOException {
            if (encoding == AudioFormat.ENCODING_PCM_16BIT) return 2;
            if (encoding == AudioFormat.ENCODING_PCM_FLOAT) return 4;
            if (encoding == AudioFormat.ENCODING_PCM_8BIT) return 1;
            if (encoding == AudioFormat.ENCODING_PCM_24BIT_PACKED) return 3;
            if (encoding == AudioFormat.ENCODING_PCM_32BIT) return 4;
            throw new IOException(StringDecoder.decode("") + encoding);
        }

        /**
         * Converts one sample to a float near −1..1. 8-bit is unsigned around 128, so 0 maps to
         * −1.0 and 255 to 0.9921875. The 24-bit value is assembled little-endian with the top byte
         * read signed, which sign-extends it: bytes 00 00 80 give −8,388,608 and −1.0. Any other
         * encoding reads a float, turns NaN or infinity into 0 and clamps.
         */
        private static float readSample(ByteBuffer pcm, int encoding) {
            if (encoding == AudioFormat.ENCODING_PCM_16BIT) return pcm.getShort() / 32_768f;
            if (encoding == AudioFormat.ENCODING_PCM_8BIT) return ((pcm.get() & 0xFF) - 128) / 128f;
            if (encoding == AudioFormat.ENCODING_PCM_32BIT) return (float) (pcm.getInt() / 2_147_483_648D);
            if (encoding == AudioFormat.ENCODING_PCM_24BIT_PACKED) {
                int value = (pcm.get() & 0xFF)
                        | ((pcm.get() & 0xFF) << 8)
                        | (pcm.get() << 16);
                return value / 8_388_608f;
            }
            float value = pcm.getFloat();
            if (Float.isNaN(value) || Float.isInfinite(value)) return 0f;
            return Math.max(-1f, Math.min(1f, value));
        }

        // Resamples to 44.1 kHz 16-bit PCM with peak normalisation and short fades at both ends.
        private static byte[] encodeWav(float[] sourceSamples, int sourceCount, int sourceSampleRate,
                double durationSeconds) throws IOException {
            // The output length is the shorter of the requested duration and the material
            // available: 200,000 samples at 48,000 Hz with 5 s requested give min(220,500,
            // 183,750) = 183,750. The peak starts at 0.01 so near-silence cannot produce a huge
            // gain; gain is 0.94 / peak capped at 3, so a 0.5 peak gives 1.88 and a 0.2 peak gives
            // 3.
            int outputCount = Math.min((int) Math.round(44100.0 * durationSeconds),
                    (int) (sourceCount * 44100L / sourceSampleRate));
            if (outputCount < 1) throw new IOException(StringDecoder.decode(""));
            float peak = 0.01f;
            for (int i = 0; i < sourceCount; i++) {
                peak = Math.max(peak, Math.abs(sourceSamples[i]));
            }
            float gain = Math.min(3f, 0.94f / peak);
            ByteBuffer pcm = ByteBuffer.allocate(outputCount * 2).order(ByteOrder.LITTLE_ENDIAN);
            // Each output sample interpolates linearly between the two nearest source samples; at
            // 48,000 Hz, output index 1 lies at source position about 1.088.
            for (int i = 0; i < outputCount; i++) {
                double source = (double) i * sourceSampleRate / 44100.0;
                int first = Math.min((int) source, sourceCount - 1);
                int second = Math.min(first + 1, sourceCount - 1);
                float sample = (float) (source - first) * (sourceSamples[second] - sourceSamples[first])
                        + sourceSamples[first];
                // The fade rises over 1,543.5 samples (44,100 × 0.035) and falls over the last
                // 3,087 (44,100 × 0.07), about 35 ms in and 70 ms out; each sample is then scaled
                // to 16 bits and clamped to the short range.
                double fade = Math.max(0D, Math.min(1D,
                        Math.min(i / 1543.5000000000002, (outputCount - 1 - i) / 3087.0000000000005)));
                pcm.putShort((short) Math.max(Short.MIN_VALUE,
                        Math.min(Short.MAX_VALUE, Math.round((float) (sample * gain * fade) * 32767.0F))));
            }
            return pcm.array();
        }

        /**
         * Growable float array that starts at 16,384 entries, doubles when full and refuses more
         * than 968,192 samples.
         */
        private static final class SampleBuffer {
            float[] samples = new float[16 * 1024];
            int count;

            void add(float value) throws IOException {
                if (count >= 968192) {
                    throw new IOException(StringDecoder.decode(""));
                }
                if (count == samples.length) {
                    samples = Arrays.copyOf(samples, samples.length * 2);
                }
                samples[count++] = value;
            }
        }
    }

    /**
     * Image geometry shared by the cropper, the form preview and the saved pixels, so all three
     * place the image the same way.
     */
    public static final class ImageEditor {
        /**
         * Immutable; every change returns a new instance, so the cropper and the committed
         * transform never share mutable state.
         */
        public static final class Transform {
            public final float zoom;
            public final float offsetX;
            public final float offsetY;
            public final boolean flipHorizontal;
            public final boolean flipVertical;
            public final int quarterTurns;

            public Transform(float zoom, float offsetX, float offsetY) {
                this(zoom, offsetX, offsetY, false, false, 0);
            }

            /**
             * Zoom is clamped to 0.5..3 and offsets to −1..1, with NaN or infinity falling to the
             * minimum, so a NaN zoom becomes 0.5. Quarter turns are normalised into 0..3: −1
             * becomes 3 and 5 becomes 1.
             */
            public Transform(float zoom, float offsetX, float offsetY, boolean flipHorizontal,
                    boolean flipVertical, int quarterTurns) {
                this.zoom = clamp(zoom, 0.5F, 3F);
                this.offsetX = clamp(offsetX, -1F, 1F);
                this.offsetY = clamp(offsetY, -1F, 1F);
                this.flipHorizontal = flipHorizontal;
                this.flipVertical = flipVertical;
                this.quarterTurns = ((quarterTurns % 4) + 4) % 4;
            }

            public static Transform identity() { return new Transform(1F, 0F, 0F); }

            public Transform withZoom(float value) {
                return new Transform(value, offsetX, offsetY, flipHorizontal, flipVertical, quarterTurns);
            }

            public Transform panBy(float dx, float dy) {
                return new Transform(zoom, offsetX + dx, offsetY + dy, flipHorizontal, flipVertical, quarterTurns);
            }

            /**
             * An odd number of quarter turns exchanges the horizontal and vertical flip flags; an
             * even number keeps them.
             */
            public Transform rotateBy(int quarterTurnDelta) {
                boolean swapAxes = quarterTurnDelta % 2 != 0;
                return new Transform(zoom, offsetX, offsetY,
                        swapAxes ? flipVertical : flipHorizontal,
                        swapAxes ? flipHorizontal : flipVertical,
                        quarterTurns + quarterTurnDelta);
            }

            public Transform flip(boolean horizontal) {
                return new Transform(zoom, offsetX, offsetY,
                        horizontal ? !flipHorizontal : flipHorizontal,
                        horizontal ? flipVertical : !flipVertical,
                        quarterTurns);
            }
        }

        /**
         * Reads at most 32 MiB, checks the bounds, then decodes with a power-of-two sample size
         * until the longest edge is at most 2,048: a 6,000 px edge tries 1 and 2 and settles on 4,
         * giving 1,500 px. EXIF orientation is read from the same bytes only on Android 7 and
         * later, where ExifInterface accepts a stream.
         */
        public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
            byte[] encoded;
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                if (input == null) throw new IOException(StringDecoder.decode(""));
                encoded = EmoteArchive.readAll(input, 32 * 1024 * 1024);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(encoded, 0, encoded.length, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException(StringDecoder.decode(""));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int maxEdge = 2048;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxEdge) {
                options.inSampleSize *= 2;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(encoded, 0, encoded.length, options);
            if (bitmap == null) throw new IOException(StringDecoder.decode(""));
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    orientation = new ExifInterface(new ByteArrayInputStream(encoded))
                            .getAttributeInt(StringDecoder.decode(""),
                                    ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException ignored) { }
            }
            Matrix matrix = new Matrix();
            // Each orientation maps to a rotation, a mirror, or a rotation followed by a mirror; a
            // normal or unknown orientation returns the decoded bitmap unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
                case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
                case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(-90); break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setScale(1, -1); break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90); matrix.postScale(-1, 1); break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90); matrix.postScale(-1, 1); break;
                default: return bitmap;
            }
            Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same instance; only a distinct original is recycled.
            if (oriented != bitmap) bitmap.recycle();
            return oriented;
        }

        /**
         * The caller owns the returned bitmap and recycles it, as applyCrop, createEmote and
         * toPixelBytes do.
         */
        public static Bitmap render(Bitmap source, int size, Transform transform) {
            Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawTransformed(new Canvas(frame), source, size, transform);
            return frame;
        }

        // Fits the image into a size x size square, then applies zoom, offset, flips and rotation around the centre.
        private static void drawTransformed(Canvas canvas, Bitmap source, float size, Transform transform) {
            // A 400 by 300 image in a 256 square has fit min(0.64, 0.853) = 0.64 and is drawn 256
            // by 192 at zoom 1; offsetX 0.25 moves its centre to 256 × 0.75 = 192. Because the
            // canvas is translated, then scaled, then rotated, the image is rotated first and
            // flipped after it.
            boolean turned = transform.quarterTurns % 2 != 0;
            float fit = Math.min(size / (turned ? source.getHeight() : source.getWidth()),
                    size / (turned ? source.getWidth() : source.getHeight()));
            float width = source.getWidth() * fit * transform.zoom;
            float height = source.getHeight() * fit * transform.zoom;
            float centerX = size * (0.5F + transform.offsetX);
            float centerY = size * (0.5F + transform.offsetY);
            int save = canvas.save();
            canvas.translate(centerX, centerY);
            canvas.scale(transform.flipHorizontal ? -1 : 1, transform.flipVertical ? -1 : 1);
            canvas.rotate(90f * transform.quarterTurns);
            canvas.drawBitmap(source, null, new RectF(-width / 2f, -height / 2f, width / 2f, height / 2f),
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.restoreToCount(save);
        }

        // Raw pixels with rows bottom-up, each pixel as R, G, B, A bytes.
        public static byte[] toPixelBytes(Bitmap bitmap, int size, Transform transform) {
            // A 512 render yields 512 × 512 × 4 = 1,048,576 bytes. The shifts split the packed
            // ARGB int: >> 16 gives red, >> 8 green, the low byte blue and >>> 24 alpha; the
            // render is recycled in finally.
            Bitmap frame = render(bitmap, size, transform);
            try {
                int[] pixels = new int[size * size];
                frame.getPixels(pixels, 0, size, 0, 0, size, size);
                byte[] output = new byte[pixels.length * 4];
                int cursor = 0;
                for (int y = size - 1; y >= 0; y--) {
                    for (int x = 0; x < size; x++) {
                        int pixel = pixels[y * size + x];
                        output[cursor++] = (byte) (pixel >> 16);
                        output[cursor++] = (byte) (pixel >> 8);
                        output[cursor++] = (byte) pixel;
                        output[cursor++] = (byte) (pixel >>> 24);
                    }
                }
                return output;
            } finally {
                frame.recycle();
            }
        }

        /**
         * Non-finite input returns min rather than propagating into the transform.
         */
        private static float clamp(float value, float min, float max) {
            if (Float.isNaN(value) || Float.isInfinite(value)) return min;
            return Math.max(min, Math.min(max, value));
        }

        /**
         * Square editor that draws with the same drawTransformed as the saved output, using its
         * own width as the frame size; drags pan the transform directly, while the zoom bar and
         * buttons replace it from outside.
         */
        private static final class CropView extends View {
            Transform transform;
            private final Bitmap bitmap;
            private float lastX;
            private float lastY;

            CropView(Context context, Bitmap bitmap, Transform transform) {
                super(context);
                this.bitmap = bitmap;
                this.transform = transform;
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            @Override protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.rgb(13, 15, 19));
                drawTransformed(canvas, bitmap, getWidth(), transform);
            }

            @Override protected void onMeasure(int widthSpec, int heightSpec) {
                // Takes the smaller of the offered width and height so the view is square, which
                // the pan maths below relies on.
                int size = Math.min(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
                setMeasuredDimension(size, size);
            }

            @Override public boolean onTouchEvent(MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        // Asks parents not to intercept so a scrolling container does not take
                        // over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (getWidth() > 0) {
                            // Pixel deltas become offset units by dividing by the width, which
                            // equals the height: a 54 px drag in a 540 px view pans 0.1.
                            transform = transform.panBy((event.getX() - lastX) / getWidth(),
                                    (event.getY() - lastY) / getWidth());
                        }
                        lastX = event.getX();
                        lastY = event.getY();
                        invalidate();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_UP:
                        performClick();
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return true;
            }

            @Override public boolean performClick() { super.performClick(); return true; }
        }
    }

    /**
     * Records at most five seconds of microphone audio into a temporary file in the cache folder
     * and reports the outcome once through a listener.
     */
    public static final class EmoteRecorder {
        public interface Listener {
            void onRecorded(File file);
            void onFailed(String message);
        }

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private MediaRecorder recorder;
        private File outputFile;
        private Listener listener;

        private final Runnable stopRunnable = new Runnable() {
            @Override public void run() { stop(); }
        };

        public EmoteRecorder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Only one recording at a time; the permission is checked again here and the temp file
         * created before the recorder. Settings go in MediaRecorder's required order, source,
         * format and encoder, then parameters and output, before prepare and start; the 5,000 ms
         * maximum triggers stop through the info listener.
         */
        @SuppressWarnings("deprecation")
        public void start(Listener callback) throws IOException {
            if (recorder != null) throw new IOException(StringDecoder.decode(""));
            if (context.checkCallingOrSelfPermission(StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
                throw new IOException(StringDecoder.decode(""));
            }
            listener = callback;
            outputFile = File.createTempFile(StringDecoder.decode(""), StringDecoder.decode(""), context.getCacheDir());
            // The context-taking constructor is used from Android 12 on; the older one is
            // deprecated, which the annotation's warning suppression covers.
            recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(context) : new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioSamplingRate(44100);
                recorder.setAudioEncodingBitRate(128000);
                recorder.setAudioChannels(1);
                recorder.setOutputFile(outputFile.getAbsolutePath());
                recorder.setMaxDuration(5000);
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override public void onInfo(MediaRecorder source, int what, int extra) {
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stop();
                    }
                });
                recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override public void onError(MediaRecorder source, int what, int extra) {
                        // The listener is read before cancel clears it, so the failure can still
                        // be reported.
                        Listener current = listener;
                        cancel();
                        if (current != null) {
                            current.onFailed(StringDecoder.decode("") + what + StringDecoder.decode(""));
                        }
                    }
                });
                recorder.prepare();
                recorder.start();
                // Backup stop in case the max-duration callback never arrives.
                handler.postDelayed(stopRunnable, 5100L);
            } catch (IOException | RuntimeException exception) {
                // Any setup failure releases the recorder and deletes the temp file before
                // rethrowing, leaving the object ready for another start.
                cancel();
                throw new IOException(StringDecoder.decode("") + exception.getMessage(), exception);
            }
        }

        public boolean isRecording() { return recorder != null; }

        /**
         * Fields are cleared before the recorder is touched, so a second stop from the backup
         * timer or the info listener returns at once. MediaRecorder.stop throws when no valid
         * audio was captured; that, a missing file or an empty file is reported as failure and the
         * file deleted. Without a listener a good file is deleted too.
         */
        public void stop() {
            if (recorder == null) return;
            handler.removeCallbacks(stopRunnable);
            MediaRecorder activeRecorder = recorder;
            recorder = null;
            File file = outputFile;
            outputFile = null;
            Listener current = listener;
            listener = null;
            String error = null;
            try {
                activeRecorder.stop();
            } catch (RuntimeException exception) {
                error = StringDecoder.decode("");
            } finally {
                activeRecorder.release();
            }
            if (error != null || file == null || file.length() <= 0) {
                if (file != null) file.delete();
                if (current != null) {
                    current.onFailed(error == null ? StringDecoder.decode("") : error);
                }
            } else if (current != null) {
                current.onRecorded(file);
            } else {
                file.delete();
            }
        }

        /**
         * Ends silently: the recorder is reset and released, the partial file deleted and the
         * listener dropped, so neither callback fires afterwards.
         */
        public void cancel() {
            handler.removeCallbacks(stopRunnable);
            if (recorder != null) {
                try { recorder.reset(); } catch (RuntimeException ignored) { }
                recorder.release();
                recorder = null;
            }
            if (outputFile != null) {
                outputFile.delete();
                outputFile = null;
            }
            listener = null;
        }
    }
}
