package com.velvinor.maximus;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

// Fills the dashboard's features, emotes and recalls from the data the app already holds
public final class DashboardHelper {

    public static void populateSections(final Activity activity) {
        RecyclerView features = (RecyclerView) activity.findViewById(R.id.list_features);
        if (features != null) {
            features.setAdapter(new MapAdapter(activity, MapsScreen.loadMaps(activity)));
        }
        RecyclerView emotes = (RecyclerView) activity.findViewById(R.id.list_emotes);
        if (emotes != null) {
            emotes.setAdapter(new EmoteGrid.EmoteAdapter(activity, EmoteCreatorFragment.EmoteStore.listEmotes(activity)));
        }
        RecyclerView recalls = (RecyclerView) activity.findViewById(R.id.list_recalls);
        if (recalls != null) {
            ArrayList<RecallsPanel.RecallEntry> entries = RecallsPanel.parseRecallsJson(
                    GridPrefs.getPrefs(activity).getString(RecallsPanel.SAVED_RECALLS_KEY, ""));
            recalls.setAdapter(new RecallAdapter(activity, entries == null ? new ArrayList<RecallsPanel.RecallEntry>() : entries));
        }
    }

    private static final class MapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final ArrayList<MapsScreen.MapEntry> maps;

        MapAdapter(Activity activity, ArrayList<MapsScreen.MapEntry> maps) {
            this.activity = activity;
            this.maps = maps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.map_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MapsScreen.bindMap(activity, holder.itemView, maps.get(position));
        }

        @Override
        public int getItemCount() {
            return maps.size();
        }
    }

    private static final class RecallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final ArrayList<RecallsPanel.RecallEntry> entries;

        RecallAdapter(Activity activity, ArrayList<RecallsPanel.RecallEntry> entries) {
            this.activity = activity;
            this.entries = entries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recall_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageUtils.loadImageForView((ImageView) holder.itemView.findViewById(R.id.recall_image), entries.get(position).imageUrl);
            RecallCardHelper.styleRecallCard(activity, holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, BattlerecallsActivity.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
