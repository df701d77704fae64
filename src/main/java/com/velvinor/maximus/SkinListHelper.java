/*
 * Fills horizontal skin carousels and a per-hero skin list from JSON fetched over HTTP. Each list
 * is first filled from the last good response body kept in shared preferences. An AsyncTask then
 * downloads a fresh body, parses it, saves it when it differs, and rebinds on the UI thread if the
 * activity is still alive. Parsing, filtering and sorting feed an immutable item type into a
 * RecyclerView adapter. Tapping an item hands its fields to installSkin, which writes them to
 * preferences before opening the install dialog.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SkinListHelper {
    /**
     * These constants come from StringDecoder when the class loads; populateLists pairs each URL
     * with the preference key that holds that list's last accepted body.
     */
    private static final String popularUrl = StringDecoder.decode("");
    private static final String unreleasedUrl = StringDecoder.decode("");
    private static final String popularPrefKey = StringDecoder.decode("");
    private static final String unreleasedPrefKey = StringDecoder.decode("");

    /**
     * Must run on the UI thread because it touches views; either list is skipped when its id is
     * absent from the current layout, and each load runs its own independent background task.
     */
    public static void populateLists(Activity activity) {
        if (activity == null) return;
        RecyclerView popular = activity.findViewById(R.id.list_popular);
        RecyclerView unreleased = activity.findViewById(R.id.list_unreleased);
        if (popular != null) {
            loadSkinList(activity, popular, StringDecoder.decode(""),
                    popularUrl, popularPrefKey, true);
        }
        if (unreleased != null) {
            loadSkinList(activity, unreleased, StringDecoder.decode(""),
                    unreleasedUrl, unreleasedPrefKey, false);
        }
        DashboardHelper.populateSections(activity);
    }

    /**
     * The layout is chosen by host: a vertical, non-nested list inside HeroskinsActivity,
     * otherwise the same horizontal setup as the dashboard carousels.
     */
    public static void showHeroSkins(final Activity activity, final RecyclerView list, final TextView countView,
                                     final String heroName, final String heroSlug) {
        if (activity == null || list == null || countView == null) return;
        if (activity instanceof HeroskinsActivity) {
            list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            list.setNestedScrollingEnabled(false);
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            setupScrollList(activity, list);
        }
        final SharedPreferences prefs = GridPrefs.getPrefs(activity);
        final String cached = prefs.getString(popularPrefKey, "");
        // An empty cache makes parseSkinList return null, which filterSkins turns into an empty
        // list, so bindSkinList hides the section until a download succeeds.
        ArrayList<SkinItem> allSkins = parseSkinList(cached, StringDecoder.decode(""));
        final ArrayList<SkinItem> filteredSkins = filterSkins(allSkins, heroName, heroSlug);
        bindSkinList(activity, list, countView, filteredSkins);

        new AsyncTask<Void, Void, LoadResult>() {
            @Override
            protected LoadResult doInBackground(Void... voids) {
                // The fetch URL and the preference key written below are decoded inline here
                // rather than taken from the shared constants.
                String body = downloadText(StringDecoder.decode(""));
                if (body != null) {
                    ArrayList<SkinItem> skins = parseSkinList(body, StringDecoder.decode(""));
                    if (skins != null) {
                        // Trimmed bodies are compared so whitespace-only differences don't rewrite
                        // the preference; commit blocks, which is acceptable on this background
                        // thread.
                        if (!equalsTrimmed(cached, body)) {
                            prefs.edit().putString(StringDecoder.decode(""), body).commit();
                        }
                        // A successful parse always asks for a rebind, even when the body matched
                        // the cache.
                        return new LoadResult(filterSkins(skins, heroName, heroSlug), false, true);
                    }
                }
                // On failure the already-bound cached list is returned with shouldRefresh false,
                // so onPostExecute leaves the views as they are.
                return new LoadResult(filteredSkins, true, false);
            }

            @Override
            protected void onPostExecute(LoadResult result) {
                // The liveness check keeps the callback from touching views of a finished or
                // destroyed activity.
                if (isActivityAlive(activity) && result.shouldRefresh) {
                    bindSkinList(activity, list, countView, result.skins);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The type string must match the "type" value inside the JSON or parseSkinList rejects the
     * body; it also picks between free scrolling and page snapping and is passed to the adapter.
     */
    private static void loadSkinList(final Activity activity, final RecyclerView list, final String type,
                                     final String url, final String prefKey, final boolean popular) {
        final SharedPreferences prefs = GridPrefs.getPrefs(activity);
        final String cached = prefs.getString(prefKey, "");
        final ArrayList<SkinItem> skins = parseSkinList(cached, type);
        if (StringDecoder.decode("").equals(type)) {
            setupScrollList(activity, list);
        } else {
            setupSnapList(activity, list);
        }
        // An empty or missing cache sets no adapter here, so the list stays unbound until the
        // download finishes.
        if (skins != null && !skins.isEmpty()) {
            list.setAdapter(new SkinAdapter(activity, skins, type, popular));
        }

        new AsyncTask<Void, Void, LoadResult>() {
            @Override
            protected LoadResult doInBackground(Void... voids) {
                String body = downloadText(url);
                if (body != null) {
                    ArrayList<SkinItem> parsed = parseSkinList(body, type);
                    if (parsed != null) {
                        boolean changed = !equalsTrimmed(cached, body);
                        if (changed) {
                            prefs.edit().putString(prefKey, body).commit();
                        }
                        // A rebind happens when the body changed or nothing was shown from cache.
                        // Example: cache held five items and the download is identical, so changed
                        // is false and skins is non-empty, giving no rebind.
                        return new LoadResult(parsed, false, changed || skins == null || skins.isEmpty());
                    }
                }
                // On download or parse failure the cached items are kept; a refresh is requested
                // only when the cache was empty, which binds an empty adapter.
                ArrayList<SkinItem> fallback = skins == null ? new ArrayList<SkinItem>() : skins;
                return new LoadResult(fallback, true, skins == null || skins.isEmpty());
            }

            @Override
            protected void onPostExecute(LoadResult result) {
                // Returning early skips both the rebind and the toast once the activity is
                // finishing or destroyed.
                if (!isActivityAlive(activity)) return;
                if (result.shouldRefresh) {
                    list.setAdapter(new SkinAdapter(activity, result.skins, type, popular));
                }
                // result.skins is non-null in every LoadResult built above, so this check cannot
                // throw; the toast appears only when the download failed and nothing is on screen.
                if (result.failed && result.skins.isEmpty()) {
                    String error = StringDecoder.decode("").equals(type)
                            ? StringDecoder.decode("")
                            : StringDecoder.decode("");
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clearing the fling listener detaches a PagerSnapHelper that setupSnapList may have attached
     * to the same RecyclerView earlier, so this list scrolls freely. Anything thrown is swallowed.
     */
    private static void setupScrollList(Activity activity, RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setHorizontalScrollBarEnabled(false);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setNestedScrollingEnabled(false);
        try {
            if (list.getOnFlingListener() != null) {
                list.setOnFlingListener(null);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A snap helper is attached only when no fling listener exists, because
     * SnapHelper.attachToRecyclerView throws IllegalStateException if another OnFlingListener is
     * already set.
     */
    private static void setupSnapList(Activity activity, RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setHorizontalScrollBarEnabled(false);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setNestedScrollingEnabled(false);
        try {
            if (list.getOnFlingListener() == null) {
                new PagerSnapHelper().attachToRecyclerView(list);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The count text is a decoded prefix, the item count and a decoded suffix. The header is the
     * count view's parent, and the content is the list's parent or else the list itself. Both are
     * hidden when the list is empty.
     */
    private static void bindSkinList(Activity activity, RecyclerView list, TextView countView, ArrayList<SkinItem> skins) {
        if (skins == null) skins = new ArrayList<SkinItem>();
        countView.setText(StringDecoder.decode("") + skins.size() + StringDecoder.decode(""));
        View header = countView.getParent() instanceof View ? (View) countView.getParent() : null;
        View content = list.getParent() instanceof View ? (View) list.getParent() : list;
        if (skins.isEmpty()) {
            if (header != null) header.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        } else {
            if (header != null) header.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
        }
        // Every list bound here uses the popular layouts and passes a decoded string as the
        // adapter's heroName.
        list.setAdapter(new SkinAdapter(activity, skins, StringDecoder.decode(""), true));
    }

    /**
     * An item is kept when its trimmed hero name matches heroName, ignoring case, or when its slug
     * matches heroSlug, ignoring case. A blank wanted value never matches, so two blank arguments
     * give an empty list. Example: heroName " Aro " matches an item whose heroName is "aro".
     */
    private static ArrayList<SkinItem> filterSkins(ArrayList<SkinItem> source, String heroName, String heroSlug) {
        ArrayList<SkinItem> out = new ArrayList<SkinItem>();
        if (source == null) return out;
        String wantedName = trimOrEmpty(heroName);
        String wantedSlug = trimOrEmpty(heroSlug);
        for (SkinItem item : source) {
            if (item == null) continue;
            String itemHero = trimOrEmpty(item.heroName);
            if ((wantedName.length() > 0 && itemHero.equalsIgnoreCase(wantedName))
                    || (wantedSlug.length() > 0 && item.slug.equalsIgnoreCase(wantedSlug))) {
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Returns null for a blank body, a mismatched type field, a missing items array or any parsing
     * exception; callers treat null as unusable and keep their cache. Otherwise the result can
     * still be empty when every entry is skipped.
     */
    private static ArrayList<SkinItem> parseSkinList(String json, String expectedType) {
        if (json == null || json.trim().length() == 0) return null;
        try {
            JSONObject root = new JSONObject(json);
            if (!expectedType.equals(trimOrEmpty(root.optString(StringDecoder.decode(""), "")))) {
                return null;
            }
            JSONArray arr = root.optJSONArray(StringDecoder.decode(""));
            if (arr == null) return null;
            ArrayList<SkinItem> items = new ArrayList<SkinItem>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                // Entries that are not objects, or whose boolean flag is false, are skipped; a
                // missing flag defaults to true, so the entry stays.
                if (o == null || !o.optBoolean(StringDecoder.decode(""), true)) continue;
                String id = trimOrEmpty(o.optString(StringDecoder.decode(""), ""));
                // Skin name and hero each read a primary key and fall back to a second key when
                // the first is absent.
                String skinName = trimOrEmpty(o.optString(StringDecoder.decode(""),
                        o.optString(StringDecoder.decode(""), "")));
                String hero = trimOrEmpty(o.optString(StringDecoder.decode(""),
                        o.optString(StringDecoder.decode(""), "")));
                String image = trimOrEmpty(o.optString(StringDecoder.decode(""), ""));
                String target = trimOrEmpty(o.optString(StringDecoder.decode(""), ""));
                String tag = trimOrEmpty(o.optString(StringDecoder.decode(""), ""));
                String slug = findSlug(o, hero);
                // An entry without id, name, image or target is dropped, while hero, tag and slug
                // may be empty.
                if (id.length() == 0 || skinName.length() == 0 || image.length() == 0 || target.length() == 0) continue;
                items.add(new SkinItem(id, skinName, hero, image, target, tag, slug,
                        o.optInt(StringDecoder.decode(""), i + 1)));
            }
            // Collections.sort is stable, so equal orders keep array order. Example: orders 3, 1
            // and missing at index 2, which becomes 3, sort to the index 1 entry, then index 0,
            // then index 2. Explicit comparisons avoid the int overflow that subtraction could
            // cause.
            Collections.sort(items, new Comparator<SkinItem>() {
                @Override
                public int compare(SkinItem left, SkinItem right) {
                    if (left.sortOrder < right.sortOrder) return -1;
                    if (left.sortOrder == right.sortOrder) return 0;
                    return 1;
                }
            });
            // Each check reverses the ascending list into descending order when expectedType
            // equals its decoded constant.
            if (StringDecoder.decode("").equals(expectedType)) {
                Collections.reverse(items);
            }
            if (StringDecoder.decode("").equals(expectedType)) {
                Collections.reverse(items);
            }
            return items;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The slug is found in stages: first a direct string under one key, falling back to a second
     * key. Next, a field that is either an array, giving its first non-blank element, or a scalar,
     * giving its trimmed text. Then a values array scanned for its first entry matching none of
     * the excluded values. A decoded default is returned when every stage finds nothing.
     */
    private static String findSlug(JSONObject o, String heroName) {
        String direct = trimOrEmpty(o.optString(StringDecoder.decode(""), o.optString(StringDecoder.decode(""), "")));
        if (direct.length() > 0) return direct;
        Object raw = o.opt(StringDecoder.decode(""));
        if (raw instanceof JSONArray) {
            JSONArray rawArr = (JSONArray) raw;
            for (int i = 0; i < rawArr.length(); i++) {
                String text = trimOrEmpty(rawArr.optString(i, ""));
                if (text.length() > 0) return text;
            }
        } else if (raw != null) {
            String text = trimOrEmpty(String.valueOf(raw));
            if (text.length() > 0) return text;
        }
        JSONArray values = o.optJSONArray(StringDecoder.decode(""));
        if (values != null) {
            // The hero name is lowercased with Locale.US and its spaces replaced by a decoded
            // string, so a values entry equal to the hero's own name is not taken as the slug.
            String wanted = heroName == null ? "" : heroName.toLowerCase(Locale.US).replace(" ", StringDecoder.decode(""));
            for (int i = 0; i < values.length(); i++) {
                String text = trimOrEmpty(values.optString(i, ""));
                String lower = text.toLowerCase(Locale.US);
                if (text.length() > 0 && !StringDecoder.decode("").equals(lower)
                        && !StringDecoder.decode("").equals(lower)
                        && !lower.equals(wanted)) {
                    return text;
                }
            }
        }
        return StringDecoder.decode("");
    }

    private static String downloadText(String baseUrl) {
        HttpURLConnection conn = null;
        try {
            // The separator depends on whether the URL already has a query string, and the current
            // time in milliseconds is appended so each request has a distinct URL; caching is also
            // disabled on the connection.
            String cacheBust = baseUrl.indexOf('?') >= 0 ? StringDecoder.decode("") : StringDecoder.decode("");
            URL url = new URL(baseUrl + cacheBust + StringDecoder.decode("") + System.currentTimeMillis());
            conn = (HttpURLConnection) url.openConnection();
            // Connect times out after 12 seconds and reads after 15 seconds; a timeout throws and
            // is caught below as a null result.
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            conn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            int code = conn.getResponseCode();
            // Only 2xx codes, from 200 up to but not including 300, are read; anything else
            // returns null without reading the body.
            if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Responses larger than 2 MB are rejected
                    if (out.size() + read > (2 * 1024 * 1024)) return null;
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // The body is decoded with a named charset; an unsupported name throws and yields null
            // through the catch.
            return out.toString(StringDecoder.decode(""));
        } catch (Exception ignored) {
            return null;
        } finally {
            // The connection is disconnected on every exit path, including the early null returns
            // inside the try.
            if (conn != null) conn.disconnect();
        }
    }

    private static boolean equalsTrimmed(String a, String b) {
        // A null on either side counts as different, so a null cache never suppresses a save.
        return a != null && b != null && a.trim().equals(b.trim());
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * One accepted entry from a parsed body; id, skinName, imageUrl and url are non-empty by the
     * check in parseSkinList, and sortOrder is used only for sorting.
     */
    private static final class SkinItem {
        final String id;
        final String skinName;
        final String heroName;
        final String imageUrl;
        final String url;
        final String tag;
        final String slug;
        final int sortOrder;

        SkinItem(String id, String skinName, String heroName, String imageUrl, String url, String tag, String slug, int sortOrder) {
            this.id = id;
            this.skinName = skinName;
            this.heroName = heroName;
            this.imageUrl = imageUrl;
            this.url = url;
            this.tag = tag;
            this.slug = slug;
            this.sortOrder = sortOrder;
        }
    }

    /**
     * failed marks a download or parse failure; shouldRefresh tells onPostExecute whether to
     * replace the adapter. Every instance built in this class carries a non-null skins list.
     */
    private static final class LoadResult {
        final ArrayList<SkinItem> skins;
        final boolean failed;
        final boolean shouldRefresh;

        LoadResult(ArrayList<SkinItem> skins, boolean failed, boolean shouldRefresh) {
            this.skins = skins;
            this.failed = failed;
            this.shouldRefresh = shouldRefresh;
        }
    }

    // Saves a tapped skin where the install pipeline reads it, then shows its install step
    static void installSkin(Activity activity, String heroName, String id, String skinName, String skinHeroName,
                            String imageUrl, String url, String tag) {
        // apply() updates the in-memory preferences before returning and writes to disk later, so
        // the dialog opened next can already read these values.
        GridPrefs.getPrefs(activity).edit()
                .putString(StringDecoder.decode(""), heroName)
                .putString(StringDecoder.decode(""), id)
                .putString(StringDecoder.decode(""), skinName)
                .putString(StringDecoder.decode(""), skinHeroName)
                .putString(StringDecoder.decode(""), imageUrl)
                .putString(StringDecoder.decode(""), url)
                .putString(StringDecoder.decode(""), imageUrl)
                .putString(StringDecoder.decode(""), tag).apply();
        InjectionDialog.showSkinInfo(activity);
    }

    /**
     * The heroName field is not shown in rows; it is only passed through to installSkin as its
     * first hero argument when a row is tapped.
     */
    private static final class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {
        private final Activity activity;
        private final ArrayList<SkinItem> skins;
        private final boolean isPopular;
        private final String heroName;

        SkinAdapter(Activity activity, ArrayList<SkinItem> skins, String heroName, boolean isPopular) {
            this.activity = activity;
            this.skins = skins;
            this.heroName = heroName;
            this.isPopular = isPopular;
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Dashboard layouts are used inside MainActivity; elsewhere the list layouts are
            // resized by sizeItemView, except popular rows in HeroskinsActivity, which keep their
            // layout size.
            boolean dashboard = activity instanceof MainActivity;
            int layout;
            if (dashboard) {
                layout = isPopular ? R.layout.dash_popular_item : R.layout.dash_unreleased_item;
            } else {
                layout = isPopular ? R.layout.popular_skin_item : R.layout.unreleased_skin_item;
            }
            View view = LayoutInflater.from(activity).inflate(layout, parent, false);
            StyleHelper.applyToView(view);
            if (!dashboard && !(isPopular && (activity instanceof HeroskinsActivity))) sizeItemView(view, isPopular);

            // Popular and other rows use different view ids, so the holder caches whichever set
            // matches isPopular.
            ImageView image = view.findViewById(isPopular ? R.id.skin_image : R.id.unreleased_image);
            TextView hero = view.findViewById(isPopular ? R.id.popular_hero : R.id.unreleased_hero);
            TextView name = view.findViewById(isPopular ? R.id.popular_name : R.id.unreleased_name);
            View overlay = view.findViewById(isPopular ? R.id.popular_overlay : R.id.unreleased_gradient);
            return new SkinViewHolder(view, image, hero, name, overlay);
        }

        @Override
        public void onBindViewHolder(SkinViewHolder holder, int position) {
            final SkinItem skin = skins.get(position);
            // The placeholder is set before the image load so a recycled row doesn't show the
            // previous skin's picture while the new one loads.
            holder.imageView.setImageResource(R.drawable.default_image);
            ImageUtils.loadImage(activity, holder.imageView, skin.imageUrl);

            // Text styling uses the same host test as sizing, so only resized rows get the fixed
            // 13 sp bold and 10 sp regular text.
            if (!(activity instanceof MainActivity) && !(isPopular && (activity instanceof HeroskinsActivity))) {
                holder.primaryText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                holder.secondaryText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                holder.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }

            if (isPopular) {
                // Popular rows show the hero first and the skin second, while other rows swap
                // them; a blank hero name is replaced by decoded fallback text.
                holder.primaryText.setText(skin.heroName.length() == 0 ? StringDecoder.decode("") : skin.heroName);
                holder.secondaryText.setText(skin.skinName);
                if (activity instanceof HeroskinsActivity) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the adapter has pending
                    // changes, in which case the bind position is used as the rank.
                    int rank = holder.getAdapterPosition() >= 0 ? holder.getAdapterPosition() : position;
                    SkinsViewBinder.bindPopularRank(holder.itemView, rank);
                }
            } else {
                holder.primaryText.setText(skin.skinName);
                holder.secondaryText.setText(skin.heroName.length() == 0 ? StringDecoder.decode("") : skin.heroName);
            }

            // A new listener is attached on each bind so a recycled row triggers installSkin for
            // the skin it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installSkin(activity, heroName, skin.id, skin.skinName, skin.heroName, skin.imageUrl, skin.url, skin.tag);
                }
            });
        }

        @Override
        public int getItemCount() {
            return skins.size();
        }

        /**
         * Sizes are clamped between dp bounds scaled by density. Example at 1080 px and density 3:
         * a popular row has base width max(246, min(336, 243)) = 246, width max(270, min(372,
         * 264)) = 270 and height 246 × 1.72 = 423. Another row has width max(615, min(1080, 626))
         * = 626 and height 375.
         */
        private void sizeItemView(View view, boolean popularList) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            float density = activity.getResources().getDisplayMetrics().density;
            int width;
            int height;
            if (popularList) {
                int minWidth = (int) (82 * density + 0.5f);
                int maxWidth = (int) (112 * density + 0.5f);
                int baseWidth = Math.max(minWidth, Math.min(maxWidth, (int) (screenWidth * 0.225f)));
                int popularMinWidth = (int) (90 * density + 0.5f);
                int popularMaxWidth = (int) (124 * density + 0.5f);
                width = Math.max(popularMinWidth, Math.min(popularMaxWidth, (int) (screenWidth * 0.245f)));
                // Popular height comes from the narrower base width, not from the final width, so
                // widening the row does not change its height.
                height = (int) (baseWidth * 1.72f);
            } else {
                int minWidth = (int) (205 * density + 0.5f);
                int maxWidth = (int) (360 * density + 0.5f);
                width = Math.max(minWidth, Math.min(maxWidth, (int) (screenWidth * 0.58f)));
                height = (int) (width * 0.60f);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Without inflated params a RecyclerView.LayoutParams is created; the width and height
            // are then set on whichever object is used.
            if (params == null) params = new RecyclerView.LayoutParams(width, height);
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Holds the child views found once per inflation so onBindViewHolder avoids repeated
     * findViewById lookups.
     */
    private static final class SkinViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView primaryText;
        final TextView secondaryText;
        final View overlayView;

        SkinViewHolder(View view, ImageView imageView, TextView primaryText, TextView secondaryText, View overlayView) {
            super(view);
            this.imageView = imageView;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.overlayView = overlayView;
        }
    }
}
