/*
 * Drives a screen that lists downloaded recall entries, each holding a grid of items, and lets the
 * user write a chosen entry or item into shared preferences before calling RecallApplier.
 * setupRecallsScreen wires the views, shows any list already cached in preferences at once, then
 * starts an AsyncTask that downloads JSON, parses it with parseRecallsJson and falls back to
 * cached or earlier entries. applyRecalls stores the result in a ScreenState that the button,
 * dialog and grid listeners share. It keeps the previous selection by code when that code is still
 * present, and selectReplacement shows the entry's header and its items through ItemAdapter. The
 * replace button opens a bottom dialog of all entries through ReplaceableAdapter; tapping an item
 * or the restore button writes preference values and then runs RecallApplier.apply.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and nested types; apart from the constant keys, all per-screen data
 * lives in the ScreenState created by each setupRecallsScreen call.
 */
public final class RecallsPanel {

    private static final String SELECTED_ENTRY_KEY = StringDecoder.decode("");

    /**
     * Must run after the activity's layout holding the recalls views is set, since every view is
     * looked up by id here; only the grid is required, and each other view is wired only when
     * found.
     */
    public static void setupRecallsScreen(final Activity activity) {
        if (!isActivityAlive(activity)) return;
        final RecyclerView grid = activity.findViewById(R.id.recalls_grid);
        View backButton = activity.findViewById(R.id.recalls_back);
        View replaceButton = activity.findViewById(R.id.recalls_replace_button);
        View restoreButton = activity.findViewById(R.id.recalls_restore);
        final TextView emptyState = activity.findViewById(R.id.recalls_empty);

        // Returning here skips all wiring and loading, so without the grid the screen never
        // fetches anything.
        if (grid == null) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        // 3 in riga, solo scorrimento verticale.
        grid.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
        grid.setHasFixedSize(false);
        grid.setVerticalScrollBarEnabled(false);
        grid.setHorizontalScrollBarEnabled(false);
        grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (emptyState != null) emptyState.setVisibility(View.GONE);

        // One ScreenState per setup call, captured by every listener below, so the buttons always
        // act on whatever applyRecalls last stored.
        final ScreenState state = new ScreenState();
        RecallCardHelper.clearSelection(activity);

        if (replaceButton != null) {
            replaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first load finishes, or after a load that produced no entries,
                    // the dialog is not opened and a toast is shown instead.
                    if (state.entries.isEmpty()) {
                        Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    } else {
                        showReplaceDialog(activity, state, grid, emptyState);
                    }
                }
            });
        }

        if (restoreButton != null) {
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    persistReplacement(activity, state);
                }
            });
        }

        // Cached data is drawn immediately so the screen is not blank while the download runs; an
        // empty or unparsable cache draws nothing yet.
        String cachedRaw = GridPrefs.getPrefs(activity).getString(SAVED_RECALLS_KEY, "");
        ArrayList<RecallEntry> cachedEntries = parseRecallsJson(cachedRaw);
        if (cachedEntries != null && !cachedEntries.isEmpty()) {
            applyRecalls(activity, state, cachedEntries, grid, emptyState);
        }
        // The cached list is passed on as the last fallback, so a failed download and an
        // unreadable cache still leave the earlier entries on screen.
        loadRecalls(activity, state, grid, emptyState, cachedEntries);
    }

    private static void setCount(Activity activity, int count) {
        TextView countView = activity.findViewById(R.id.recalls_count);
        if (countView != null) countView.setText(String.valueOf(count));
    }

    /**
     * A null entry resets the header to its empty look; otherwise the image is cleared before
     * loading so a recycled drawable is not shown while the new one loads.
     */
    private static void showReplacement(Activity activity, RecallEntry entry) {
        ImageView image = activity.findViewById(R.id.recalls_replace_image);
        TextView name = activity.findViewById(R.id.recalls_replace_name);
        TextView status = activity.findViewById(R.id.recalls_replace_status);

        if (entry == null) {
            if (image != null) image.setImageDrawable(null);
            if (name != null) name.setText(StringDecoder.decode(""));
            if (status != null) status.setText("");
            return;
        }

        if (image != null) {
            image.setImageDrawable(null);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImageForView(image, entry.imageUrl);
        }
        if (name != null) name.setText(entry.title);
        if (status != null) {
            // Picks one of two fixed texts depending only on whether the entry carries a non-empty
            // status, which is also the condition persistReplacement checks.
            status.setText(entry.status.length() > 0 ? StringDecoder.decode("") : StringDecoder.decode(""));
        }
    }

    /**
     * Tries three sources in order on a pool thread: the remote JSON, then the copy saved in
     * preferences, then the fallback list (or an empty list). Only a parsed remote result is
     * marked as not from cache.
     */
    private static void loadRecalls(final Activity activity, final ScreenState state, final RecyclerView grid, final TextView emptyState, final ArrayList<RecallEntry> fallback) {
        new AsyncTask<Void, Void, LoadResult>() {
            @Override
            protected LoadResult doInBackground(Void... voids) {
                String raw = download(StringDecoder.decode(""));
                ArrayList<RecallEntry> remoteEntries = parseRecallsJson(raw);
                // A non-null result includes an empty list, so a valid remote document with no
                // usable entries replaces the saved copy and marks the result as fresh.
                if (remoteEntries != null) {
                    GridPrefs.getPrefs(activity).edit().putString(StringDecoder.decode(""), raw).apply();
                    return new LoadResult(remoteEntries, false);
                }
                String cachedRaw = GridPrefs.getPrefs(activity).getString(StringDecoder.decode(""), "");
                ArrayList<RecallEntry> cachedEntries = parseRecallsJson(cachedRaw);
                if (cachedEntries != null) {
                    return new LoadResult(cachedEntries, true);
                }
                return fallback != null ? new LoadResult(fallback, true) : new LoadResult(new ArrayList<RecallEntry>(), true);
            }

            @Override
            protected void onPostExecute(LoadResult result) {
                // The activity may have finished while the download ran; touching its views then
                // is skipped.
                if (!isActivityAlive(activity)) return;
                applyRecalls(activity, state, result.entries, grid, emptyState);
                // The toast appears only when no source yielded entries, not when a fresh download
                // simply had none.
                if (result.fromCache && result.entries.isEmpty()) {
                    Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Views that are not ViewGroups get no label. The label is 30dp tall and pinned to the bottom
     * inside a FrameLayout; in other groups it is just appended with the same size.
     */
    private static void addLabel(View view, String text, int textSize) {
        if (!(view instanceof ViewGroup)) return;
        TextView label = new TextView(view.getContext());
        label.setTag(StringDecoder.decode(""));
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(textSize);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(2);
        // At density 2.0 the 4dp side padding becomes 8px on each side.
        label.setPadding(dp(view, 4), 0, dp(view, 4), 0);
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setShadowLayer(3.0f, 0.0f, 1.0f, 0xCC000000);
        ViewGroup group = (ViewGroup) view;
        if (group instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(view, 30));
            params.gravity = Gravity.BOTTOM;
            group.addView(label, params);
        } else {
            group.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(view, 30)));
        }
    }

    private static void setViewVisible(TextView view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips non-object elements, entries whose enabled flag is present and false, and entries
     * missing a code, title, image URL or items array; status may be empty. Never returns null.
     */
    private static ArrayList<RecallEntry> parseEntries(JSONArray array) {
        ArrayList<RecallEntry> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null || !object.optBoolean(StringDecoder.decode(""), true)) continue;
            String code = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String title = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String imageUrl = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String status = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            // A missing order falls back to the 1-based position, so unnumbered entries keep their
            // document order relative to one another.
            int order = object.optInt(StringDecoder.decode(""), i + 1);
            ArrayList<RecallItem> items = parseItems(object.optJSONArray(StringDecoder.decode("")));
            if (code.length() != 0 && title.length() != 0 && imageUrl.length() != 0 && items != null) {
                list.add(new RecallEntry(code, title, imageUrl, status, true, order, items));
            }
        }
        // Collections.sort is stable, so ties keep input order: orders 5, (missing at index 1 so
        // 2), 2 sort to the index-1 entry, then the third, then the first.
        Collections.sort(list, new Comparator<RecallEntry>() {
            @Override
            public int compare(RecallEntry first, RecallEntry second) {
                return first.order < second.order ? -1 : first.order > second.order ? 1 : 0;
            }
        });
        return list;
    }

    /**
     * Returns null only when the array itself is absent, which parseEntries uses to drop the
     * entry; a present array with no valid items gives an empty list.
     */
    private static ArrayList<RecallItem> parseItems(JSONArray array) {
        if (array == null) return null;
        ArrayList<RecallItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null || !object.optBoolean(StringDecoder.decode(""), true)) continue;
            String key = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String label = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String imageUrl = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String details = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            String note = trimOrEmpty(object.optString(StringDecoder.decode(""), ""));
            int order = object.optInt(StringDecoder.decode(""), i + 1);
            // The note is optional; key, label, image URL and details must all be non-empty after
            // trimming.
            if (key.length() != 0 && label.length() != 0 && imageUrl.length() != 0 && details.length() != 0) {
                list.add(new RecallItem(key, label, imageUrl, details, note, order));
            }
        }
        Collections.sort(list, new Comparator<RecallItem>() {
            @Override
            public int compare(RecallItem first, RecallItem second) {
                return first.order < second.order ? -1 : first.order > second.order ? 1 : 0;
            }
        });
        return list;
    }

    /**
     * Writes the chosen item together with its parent entry's title, image and status in one
     * editor, then runs RecallApplier.
     */
    private static void saveItemReplacement(Activity activity, RecallEntry entry, RecallItem item) {
        if (!isActivityAlive(activity) || entry == null || item == null) return;
        SharedPreferences.Editor editor = GridPrefs.getPrefs(activity).edit();
        editor.putString(StringDecoder.decode(""), REPLACEMENT_SET_ID);
        editor.putString(StringDecoder.decode(""), item.key);
        editor.putString(StringDecoder.decode(""), item.label);
        editor.putString(StringDecoder.decode(""), entry.title);
        editor.putString(StringDecoder.decode(""), item.imageUrl);
        editor.putString(StringDecoder.decode(""), item.details);
        editor.putString(StringDecoder.decode(""), entry.imageUrl);
        editor.putString(StringDecoder.decode(""), entry.status);
        // apply() makes the values visible at once to later reads of the same SharedPreferences
        // object while the disk write happens in the background.
        editor.apply();
        RecallApplier.apply(activity);
    }

    /**
     * Saves the whole selected entry rather than one item. It needs a selection and a non-empty
     * status, and it clears one stored value by writing an empty string.
     */
    private static void persistReplacement(Activity activity, ScreenState state) {
        if (!isActivityAlive(activity)) return;
        if (state.selected == null) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }
        RecallEntry entry = state.selected;
        // Entries built from the older flat format get their status from item notes and can have
        // none, in which case restoring is refused here.
        if (entry.status.length() == 0) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }
        GridPrefs.getPrefs(activity).edit()
                .putString(StringDecoder.decode(""), REPLACEMENT_SET_ID)
                .putString(StringDecoder.decode(""), entry.code + StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode("") + entry.title)
                .putString(StringDecoder.decode(""), entry.title)
                .putString(StringDecoder.decode(""), entry.imageUrl)
                .putString(StringDecoder.decode(""), entry.status)
                .putString(StringDecoder.decode(""), entry.imageUrl)
                .putString(StringDecoder.decode(""), "")
                .apply();
        RecallApplier.apply(activity);
    }

    /**
     * Builds a fresh Dialog on every tap; the guard repeats the button's emptiness check because
     * entries may have been cleared by a reload.
     */
    private static void showReplaceDialog(final Activity activity, final ScreenState state, final RecyclerView grid, final TextView emptyState) {
        if (!isActivityAlive(activity) || state.entries.isEmpty()) return;
        final Dialog dialog = new Dialog(activity);
        View content = LayoutInflater.from(activity).inflate(R.layout.recall_replaceable, null, false);
        StyleHelper.applyToView(content);
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView list = content.findViewById(R.id.replaceable_grid);
        View closeButton = content.findViewById(R.id.replaceable_close);

        if (list == null) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }

        list.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
        list.setHasFixedSize(false);
        list.setVerticalScrollBarEnabled(false);
        list.setHorizontalScrollBarEnabled(false);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter copies the entry list, so a later reload that clears state.entries does not
        // change a dialog that is already open.
        list.setAdapter(new ReplaceableAdapter(activity, state.entries, new OnRecallSelectedListener() {
            @Override
            public void onRecallSelected(RecallEntry entry) {
                // Dismissing first closes the sheet before the main grid is rebuilt for the new
                // selection.
                dialog.dismiss();
                selectReplacement(activity, state, entry, grid, emptyState);
            }
        }));

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
        // Transparent bottom sheet-like window, dimmed behind.
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the inflated layout supply its own shape,
            // while the window is dimmed to 58% behind, anchored to the bottom and stretched to
            // full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.58f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The single path that changes the selection: the header and item grid are redrawn together so
     * they always show the same entry.
     */
    private static void selectReplacement(Activity activity, ScreenState state, RecallEntry entry, RecyclerView grid, TextView emptyState) {
        if (entry == null) return;
        state.selected = entry;
        showReplacement(activity, entry);
        showItems(activity, state, grid, emptyState);
    }

    /**
     * Replaces the shared entry list and reports its size to RecallCardHelper. Empty input clears
     * the selection, header and grid; otherwise a selection is always made.
     */
    private static void applyRecalls(Activity activity, ScreenState state, ArrayList<RecallEntry> entries, RecyclerView grid, TextView emptyState) {
        if (!isActivityAlive(activity)) return;

        state.entries.clear();
        if (entries != null) state.entries.addAll(entries);

        RecallCardHelper.setBaseCount(activity, state.entries.size());

        if (state.entries.isEmpty()) {
            state.selected = null;
            showReplacement(activity, null);
            grid.setAdapter(null);
            setViewVisible(emptyState, true);
            setCount(activity, 0);
            return;
        }

        RecallEntry target = null;
        // Matches by code, not identity, because each load creates new objects: with selected code
        // A and new entries [B, A], A stays selected; if A is gone, B, the first entry, is chosen.
        if (state.selected != null) {
            for (int i = 0; i < state.entries.size(); i++) {
                RecallEntry entry = state.entries.get(i);
                if (entry.code.equals(state.selected.code)) {
                    target = entry;
                    break;
                }
            }
        }
        if (target == null) target = state.entries.get(0);
        selectReplacement(activity, state, target, grid, emptyState);
    }

    /**
     * Inflated cards are forced to the full cell width so the three-column grid fills evenly.
     */
    private static void matchParentWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
    }

    /**
     * Holders are recycled, so the old click listener, label and image are cleared before
     * rebinding; without removeLabel each rebind would stack another label onto the card.
     */
    private static void bindItem(ItemHolder holder, String imageUrl, String label, int textSize) {
        holder.itemView.setOnClickListener(null);
        removeLabel(holder.itemView);
        holder.imageView.setImageDrawable(null);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageView.setPadding(0, 0, 0, 0);
        ImageUtils.loadImageForView(holder.imageView, imageUrl);
        addLabel(holder.itemView, label, textSize);
    }

    /**
     * Returns null for blank input, a parse failure, a mismatched set id or a document with no
     * usable array. Callers treat null as no data, unlike an empty list.
     */
    static ArrayList<RecallEntry> parseRecallsJson(String raw) {
        if (raw == null || raw.trim().length() == 0) return null;
        try {
            JSONObject root = new JSONObject(raw);
            // A document whose set id differs from REPLACEMENT_SET_ID is rejected as a whole, even
            // when its arrays are well formed.
            if (!REPLACEMENT_SET_ID.equals(trimOrEmpty(root.optString(StringDecoder.decode(""), "")))) return null;

            JSONArray entriesArray = root.optJSONArray(StringDecoder.decode(""));
            if (entriesArray != null) {
                ArrayList<RecallEntry> entries = parseEntries(entriesArray);
                // parseEntries never returns null, so once an entries array exists the older
                // item-only format is not tried, even if no entry survives.
                if (entries != null) return entries;
            }

            // Older format: a flat item list wrapped into a single entry.
            JSONArray itemsArray = root.optJSONArray(StringDecoder.decode(""));
            if (itemsArray == null) return null;
            ArrayList<RecallItem> items = parseItems(itemsArray);
            if (items == null) return null;

            String imageUrl = "";
            String status = "";
            // The wrapped entry takes its image from the first item and its status from the first
            // non-empty note. With no items both stay empty, which makes persistReplacement refuse
            // it.
            if (!items.isEmpty()) {
                imageUrl = items.get(0).imageUrl;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).note.length() > 0) {
                        status = items.get(i).note;
                        break;
                    }
                }
            }
            ArrayList<RecallEntry> entries = new ArrayList<>();
            // The wrapped entry always gets order 1 and fixed code and title strings.
            entries.add(new RecallEntry(StringDecoder.decode(""), StringDecoder.decode(""), imageUrl, status, true, 1, items));
            return entries;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The count label shows the selected entry's item total even when it is zero, while the empty
     * view shows only when there is nothing to draw.
     */
    private static void showItems(final Activity activity, final ScreenState state, RecyclerView grid, TextView emptyState) {
        if (state.selected == null) {
            grid.setAdapter(null);
            setViewVisible(emptyState, true);
            setCount(activity, 0);
            return;
        }

        ArrayList<RecallItem> items = state.selected.items;
        setCount(activity, items.size());
        if (items.isEmpty()) {
            grid.setAdapter(null);
            setViewVisible(emptyState, true);
            return;
        }

        setViewVisible(emptyState, false);
        // The listener reads state.selected when tapped rather than capturing an entry, so it
        // saves against whatever is selected at that moment.
        grid.setAdapter(new ItemAdapter(activity, items, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecallItem item) {
                saveItemReplacement(activity, state.selected, item);
            }
        }));
    }

    /**
     * Searches the card's subtree by tag and removes the match from its own parent, which need not
     * be the card itself.
     */
    private static void removeLabel(View view) {
        if (!(view instanceof ViewGroup)) return;
        View label = view.findViewWithTag(StringDecoder.decode(""));
        if (label != null && label.getParent() instanceof ViewGroup) {
            ((ViewGroup) label.getParent()).removeView(label);
        }
    }

    private interface OnRecallSelectedListener {
        void onRecallSelected(RecallEntry entry);
    }

    private interface OnItemSelectedListener {
        void onItemSelected(RecallItem item);
    }

    /**
     * Package-visible; setupRecallsScreen reads the cached JSON under this key before the network
     * load.
     */
    static final String SAVED_RECALLS_KEY = StringDecoder.decode("");
    private static final String REPLACEMENT_SET_ID = StringDecoder.decode("");

    /**
     * Shows entries in the dialog, titled with 11sp labels, and forwards taps to the dialog's
     * listener.
     */
    private static final class ReplaceableAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final Activity activity;
        private final ArrayList<RecallEntry> items;
        private final OnRecallSelectedListener listener;

        ReplaceableAdapter(Activity activity, ArrayList<RecallEntry> entries, OnRecallSelectedListener listener) {
            this.activity = activity;
            this.items = new ArrayList<>(entries);
            this.listener = listener;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.recall_item, parent, false);
            matchParentWidth(view);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Positions outside the copied list are ignored rather than throwing.
            if (position < 0 || position >= items.size()) return;
            final RecallEntry item = items.get(position);
            bindItem(holder, item.imageUrl, item.title, 11);
            // Selection styling is delegated per card using the entry title.
            RecallCardHelper.bindCardSelection(activity, holder.itemView, item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRecallSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Shows the selected entry's items with 12sp labels; each tap saves that item immediately.
     */
    private static final class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final Activity activity;
        private final ArrayList<RecallItem> items;
        private final OnItemSelectedListener listener;

        ItemAdapter(Activity activity, ArrayList<RecallItem> entries, OnItemSelectedListener listener) {
            this.activity = activity;
            this.items = new ArrayList<>(entries);
            this.listener = listener;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.recall_item, parent, false);
            matchParentWidth(view);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            if (position < 0 || position >= items.size()) return;
            final RecallItem item = items.get(position);
            bindItem(holder, item.imageUrl, item.label, 12);
            RecallCardHelper.styleRecallCard(activity, holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemSelected(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the card's image view so binding does not look it up each time.
     */
    private static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.recall_image);
        }
    }

    /**
     * The entries list object is never replaced, only cleared and refilled, so references captured
     * by listeners stay valid; selected is null when nothing is chosen.
     */
    private static final class ScreenState {
        final ArrayList<RecallEntry> entries = new ArrayList<>();
        RecallEntry selected;
    }

    /**
     * fromCache is false only for a freshly downloaded, parsed document.
     */
    private static final class LoadResult {
        final ArrayList<RecallEntry> entries;
        final boolean fromCache;

        LoadResult(ArrayList<RecallEntry> entries, boolean fromCache) {
            this.entries = entries;
            this.fromCache = fromCache;
        }
    }

    /**
     * Package-visible value object; both construction sites in this class pass enabled as true.
     */
    static final class RecallEntry {
        final String code;
        final String title;
        final String imageUrl;
        final String status;
        final boolean enabled;
        final int order;
        final ArrayList<RecallItem> items;

        RecallEntry(String code, String title, String imageUrl, String status, boolean enabled, int order, ArrayList<RecallItem> items) {
            this.code = code;
            this.title = title;
            this.imageUrl = imageUrl;
            this.status = status;
            this.enabled = enabled;
            this.order = order;
            // Items are never null, so callers may read items.size() without checks.
            this.items = items != null ? items : new ArrayList<RecallItem>();
        }
    }

    /**
     * Immutable item record; order is used only for sorting during parsing.
     */
    private static final class RecallItem {
        final String key;
        final String label;
        final String imageUrl;
        final String details;
        final String note;
        final int order;

        RecallItem(String key, String label, String imageUrl, String details, String note, int order) {
            this.key = key;
            this.label = label;
            this.imageUrl = imageUrl;
            this.details = details;
            this.note = note;
            this.order = order;
        }
    }

    /**
     * Rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 + 0.5 = 83px, and at 1.5 gives
     * 45.5 truncated to 45px.
     */
    private static int dp(View view, int dp) {
        float density = view.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
     */
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * Returns the response body as text, or null for any failure, a non-2xx status or an oversized
     * body.
     */
    private static String download(String address) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read limits are 12 and 15 seconds, so a stalled server makes the load
            // fall back to the cache.
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));

            int code = connection.getResponseCode();
            // Redirects are followed first, so codes here are from the final response; 3xx left
            // after that counts as failure.
            if (code < 200 || code >= 300) return null;

            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                // The size check runs before each write: with 2,093,000 bytes stored, another
                // 8,192-byte read gives 2,101,192, which exceeds 2,097,152, so null is returned.
                while ((read = input.read(buffer)) != -1) {
                    // Bodies larger than 2 MiB are rejected.
                    if (output.size() + read > 2 * 1024 * 1024) return null;
                    output.write(buffer, 0, read);
                }
            } finally {
                // The stream is closed even when the size limit returns early.
                input.close();
            }
            // The charset name is passed explicitly instead of relying on the platform default.
            return output.toString(StringDecoder.decode(""));
        } catch (Exception ignored) {
            return null;
        } finally {
            // Runs on every path, including early returns and exceptions, releasing the
            // connection.
            if (connection != null) connection.disconnect();
        }
    }
}
