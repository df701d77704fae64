/*
 * Fills up to three dashboard lists, each only when its RecyclerView exists in the current layout,
 * so one method serves layouts that leave some sections out. Maps and recalls use SectionAdapter,
 * whose anonymous subclasses supply bind for each row, and emotes reuse EmoteGrid's adapter. Each
 * source is read once per call, so the lists show that snapshot until populateSections runs again.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

// Fills the dashboard's features, emotes and recalls from the data the app already holds
public final class DashboardHelper {

    public static void populateSections(final Activity activity) {
        RecyclerView features = activity.findViewById(R.id.list_features);
        // A null view means the layout has no features section, and it is skipped.
        if (features != null) {
            features.setAdapter(new SectionAdapter<MapsScreen.MapEntry>(activity, MapsScreen.loadMaps(activity), R.layout.map_item) {
                @Override
                void bind(View view, MapsScreen.MapEntry map) {
                    MapsScreen.bindMap(activity, view, map);
                }
            });
        }
        RecyclerView emotes = activity.findViewById(R.id.list_emotes);
        if (emotes != null) {
            emotes.setAdapter(new EmoteGrid.EmoteAdapter(activity, EmoteCreatorFragment.EmoteStore.listEmotes(activity)));
        }
        RecyclerView recalls = activity.findViewById(R.id.list_recalls);
        if (recalls != null) {
            // A null parse result is replaced with an empty list, so getItemCount never
            // dereferences null.
            ArrayList<RecallsPanel.RecallEntry> entries = RecallsPanel.parseRecallsJson(
                    GridPrefs.getPrefs(activity).getString(RecallsPanel.SAVED_RECALLS_KEY, ""));
            recalls.setAdapter(new SectionAdapter<RecallsPanel.RecallEntry>(activity,
                    entries == null ? new ArrayList<RecallsPanel.RecallEntry>() : entries, R.layout.recall_item) {
                @Override
                void bind(View view, RecallsPanel.RecallEntry entry) {
                    ImageUtils.loadImageForView(view.findViewById(R.id.recall_image), entry.imageUrl);
                    RecallCardHelper.styleRecallCard(activity, view);
                    // Every recall card opens the same screen. The entry is used only for its
                    // image.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, BattlerecallsActivity.class));
                        }
                    });
                }
            });
        }
    }

    /**
     * Inflates one fixed layout per row and leaves filling it to bind. The list is held as given,
     * not copied.
     */
    private abstract static class SectionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final List<T> items;
        private final int layout;

        SectionAdapter(Activity activity, List<T> items, int layout) {
            this.activity = activity;
            this.items = items;
            this.layout = layout;
        }

        abstract void bind(View view, T item);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A bare anonymous ViewHolder is enough because bind looks up views on itemView on
            // every call.
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind(holder.itemView, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
