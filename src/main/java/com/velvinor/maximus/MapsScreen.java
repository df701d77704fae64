/*
 * Builds the maps screen. loadMaps reads the map list from a cached JSON answer in shared
 * preferences, and bindMap shows each map in a ListView. A map's button writes seven values
 * describing that map to GridPrefs, then calls the install dialog. DashboardHelper also uses
 * loadMaps and bindMap, so the dashboard's map cards behave the same way.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import codec.StringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// The maps hub: the maps of the cached answer, each one installable, and the original restorable
public final class MapsScreen {

    public static void setup(final Activity activity) {
        activity.findViewById(R.id.maps_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The restore button calls startInstall directly and saves nothing first.
        activity.findViewById(R.id.maps_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InjectionDialog.startInstall(activity);
            }
        });
        // The list is loaded once, and the adapter keeps this same list, so the screen does not
        // change until setup runs again.
        final ArrayList<MapEntry> maps = loadMaps(activity);
        ListView list = activity.findViewById(R.id.maps_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return maps.size();
            }

            @Override
            public Object getItem(int position) {
                return maps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is rebound in full, title, image and listener included, so
                // nothing from the earlier map stays.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(activity).inflate(R.layout.map_item, parent, false);
                bindMap(activity, view, maps.get(position));
                MapCardHelper.bindMapCard(activity, view);
                // The counter gets the position and the total, for example 0 and 4 for the first
                // of four maps.
                MapCardHelper.updateMapCounter(view.findViewById(R.id.map_graphics_button), position, maps.size());
                return view;
            }
        });
    }

    // Maps come with the answer MainActivity caches, read as HeroesActivity reads its heroes
    static ArrayList<MapEntry> loadMaps(Context context) {
        ArrayList<MapEntry> maps = new ArrayList<>();
        // When nothing is saved, parsing throws, the exception is caught, and an empty list is
        // returned.
        String saved = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
                .getString(StringDecoder.decode(""), "");
        try {
            JSONArray items = new JSONObject(saved).optJSONArray(StringDecoder.decode(""));
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Entries that are not objects, or whose flag is false, are skipped. A missing
                // flag counts as enabled.
                if (item == null || !item.optBoolean(StringDecoder.decode(""), true)) continue;
                MapEntry map = new MapEntry(
                        item.optString(StringDecoder.decode(""), "").trim(),
                        item.optString(StringDecoder.decode(""), "").trim(),
                        item.optString(StringDecoder.decode(""), "").trim(),
                        item.optString(StringDecoder.decode(""), "").trim(),
                        item.optString(StringDecoder.decode(""), "").trim());
                // Maps whose id or name is empty after trimming are dropped, so a name of only
                // spaces excludes a map.
                if (map.id.length() > 0 && map.name.length() > 0) maps.add(map);
            }
        } catch (Exception ignored) {
        }
        return maps;
    }

    // Shows a map on its card; the card's button saves it for install and opens the install dialog
    static void bindMap(final Activity activity, View view, final MapEntry map) {
        ((TextView) view.findViewById(R.id.map_title)).setText(map.name);
        ImageView image = view.findViewById(R.id.map_image);
        // The default drawable is set first, so a recycled view does not show the previous map's
        // picture while the new one loads.
        image.setImageResource(R.drawable.default_image);
        ImageUtils.loadImage(activity, image, map.imageUrl);
        view.findViewById(R.id.map_graphics_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All seven values go in one apply, and map.imageUrl is written under two keys.
                // apply updates the in-memory preferences before returning, so a read right after
                // this sees the new values.
                GridPrefs.getPrefs(activity).edit()
                        .putString(StringDecoder.decode(""), map.id)
                        .putString(StringDecoder.decode(""), map.name)
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), map.url)
                        .putString(StringDecoder.decode(""), map.imageUrl)
                        .putString(StringDecoder.decode(""), map.imageUrl)
                        .putString(StringDecoder.decode(""), map.originalUrl)
                        .apply();
                InjectionDialog.downloadInject(activity);
            }
        });
        StyleHelper.applyToView(view);
    }

    /**
     * Values are stored as given. loadMaps trims them before building the entry.
     */
    static final class MapEntry {
        final String id;
        final String name;
        final String imageUrl;
        final String url;
        final String originalUrl;

        MapEntry(String id, String name, String imageUrl, String url, String originalUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
            this.url = url;
            this.originalUrl = originalUrl;
        }
    }
}
