/*
 * Builds the emotes screen from the list EmoteStore returns: three count labels, an empty-state
 * view that swaps with the grid, and a three-column grid whose cells open an emote or its menu.
 * showEmotes reads the list fresh and installs a new adapter on each call, and this is how
 * refreshEmotes redraws after a change. EmoteAdapter is also used by DashboardHelper, so cells
 * behave the same in both places.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// The saved emotes of the emotes screen
public final class EmoteGrid {

    public static void showEmotes(final Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.emotes_grid);
        // Without the grid, the current layout is not the emotes screen and nothing is touched.
        if (grid == null) return;
        View back = activity.findViewById(R.id.emotes_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        List<EmoteCreatorFragment.EmoteStore.Emote> emotes = EmoteCreatorFragment.EmoteStore.listEmotes(activity);
        // The same count goes to every label present. Labels missing from the layout are skipped.
        for (int id : new int[]{R.id.emotes_stat_count, R.id.emotes_section_count, R.id.emotes_count_badge}) {
            TextView count = activity.findViewById(id);
            if (count != null) count.setText(String.valueOf(emotes.size()));
        }
        // Unlike the other lookups, emotes_empty is not null-checked, so the layout must contain
        // it.
        activity.findViewById(R.id.emotes_empty).setVisibility(emotes.isEmpty() ? View.VISIBLE : View.GONE);
        grid.setVisibility(emotes.isEmpty() ? View.GONE : View.VISIBLE);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setNestedScrollingEnabled(false);
        grid.setAdapter(new EmoteAdapter(activity, emotes));
    }

    // Redraws the grid after an emote was saved or deleted, where the screen shows one
    public static void refreshEmotes(Activity activity) {
        // A finishing activity is skipped, so a late save or delete does not rebuild a screen that
        // is closing.
        if (activity != null && !activity.isFinishing()) showEmotes(activity);
    }

    static final class EmoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final List<EmoteCreatorFragment.EmoteStore.Emote> emotes;

        EmoteAdapter(Activity activity, List<EmoteCreatorFragment.EmoteStore.Emote> emotes) {
            this.activity = activity;
            this.emotes = emotes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.emote_item, parent, false);
            // Styling is applied once per inflated cell, not on every bind.
            StyleHelper.applyToView(view);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final EmoteCreatorFragment.EmoteStore.Emote emote = emotes.get(position);
            ((TextView) holder.itemView.findViewById(R.id.emote_name)).setText(emote.name);
            EmoteCreatorFragment.loadPreview(holder.itemView.findViewById(R.id.emote_image), emote.previewFile);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmoteCreatorFragment.showEmote(activity, emote);
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EmoteCreatorFragment.openEmoteMenu(activity, emote);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return emotes.size();
        }
    }
}
