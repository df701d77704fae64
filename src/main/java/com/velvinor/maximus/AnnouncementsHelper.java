/*
 * Fills an activity's announcements list. Any announcements already stored in preferences are
 * parsed and shown at once, then a background task fetches JSON over HTTP, parses it, stores it
 * when usable and rebinds the list. Parsing keeps only enabled entries that have an id, title and
 * message, and sorts them by priority, sort order and array position. Binding either shows the
 * empty view or installs a fresh adapter, and reports the item count to NewsCardHelper either way.
 * The adapter fills each card from an Announcement through the views its holder looked up once.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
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

public final class AnnouncementsHelper {

    private static final String ANNOUNCEMENTS_URL = StringDecoder.decode("");
    private static final String CACHE_KEY = StringDecoder.decode("");
    private static final String EXPECTED_STATUS = StringDecoder.decode("");

    /**
     * Binds the cached list first so something appears before the network answers, then always
     * starts the load. Views are touched here, so this runs on the UI thread.
     */
    public static void showAnnouncements(Activity activity) {
        if (!isActivityAlive(activity)) {
            return;
        }

        RecyclerView recyclerView = activity.findViewById(R.id.announcements_list);
        TextView emptyView = activity.findViewById(R.id.announcements_empty);
        View backButton = activity.findViewById(R.id.announcements_back);

        // Without the list view nothing can be bound, so only a toast is shown and no load is
        // started.
        if (recyclerView == null) {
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

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Hidden until a bind decides whether the list is empty; a failed cache parse leaves it
        // hidden until the network load finishes.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        // Yields null when nothing is stored or the stored text is blank, malformed or has the
        // wrong status; the list then stays without an adapter until the background result
        // arrives.
        ArrayList<Announcement> cached = parseAnnouncements(GridPrefs.getPrefs(activity).getString(CACHE_KEY, ""));
        if (cached != null) {
            bindAnnouncements(activity, recyclerView, emptyView, cached);
        }

        // The cached list is passed on so the task can fall back to it if both the network and the
        // stored JSON fail.
        loadAnnouncementsAsync(activity, recyclerView, emptyView, cached);
    }

    /**
     * Rounds to the nearest pixel, for example 210 dp at density 2.75 gives 577.5 + 0.5 = 578.
     * With no view there is no density, so the dp value is returned unchanged.
     */
    private static int dpToPx(View view, int dp) {
        if (view == null) {
            return dp;
        }
        float density = view.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private static void loadAnnouncementsAsync(final Activity activity,
                                               final RecyclerView recyclerView,
                                               final TextView emptyView,
                                               final ArrayList<Announcement> cached) {
        AsyncTask<Void, Void, LoadResult> task = new AsyncTask<Void, Void, LoadResult>() {
            @Override
            protected LoadResult doInBackground(Void... params) {
                String json = fetchText(StringDecoder.decode(""));
                ArrayList<Announcement> announcements = parseAnnouncements(json);
                if (announcements != null) {
                    // Only text that parsed is written, so stored JSON had passed the status and
                    // array checks when it was saved.
                    GridPrefs.getPrefs(activity).edit().putString(StringDecoder.decode(""), json).apply();
                    return new LoadResult(announcements, false);
                }

                String fallbackJson = GridPrefs.getPrefs(activity).getString(StringDecoder.decode(""), "");
                ArrayList<Announcement> fallbackAnnouncements = parseAnnouncements(fallbackJson);
                if (fallbackAnnouncements != null) {
                    return new LoadResult(fallbackAnnouncements, true);
                }
                if (cached != null) {
                    return new LoadResult(cached, true);
                }
                // An empty list makes bindAnnouncements show the empty view instead of leaving
                // stale cards.
                return new LoadResult(new ArrayList<Announcement>(), true);
            }

            @Override
            protected void onPostExecute(LoadResult result) {
                // The activity may have finished or been destroyed while the fetch ran; binding
                // then would touch dead views.
                if (!isActivityAlive(activity)) {
                    return;
                }
                bindAnnouncements(activity, recyclerView, emptyView, result.items);
            }
        };
        // Runs on the shared thread pool instead of the default serial executor, so other queued
        // AsyncTasks do not delay it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns null, not an empty list, for blank input, a wrong status, a missing array or any
     * exception, so callers can tell unusable text from a valid feed with no entries, which yields
     * an empty list.
     */
    private static ArrayList<Announcement> parseAnnouncements(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(json);
            String status = trimOrEmpty(root.optString(StringDecoder.decode(""), ""));
            // The status is trimmed and must match exactly; calling equals on the constant keeps a
            // missing field from throwing.
            if (!EXPECTED_STATUS.equals(status)) {
                return null;
            }

            JSONArray items = root.optJSONArray(StringDecoder.decode(""));
            if (items == null) {
                return null;
            }

            ArrayList<Announcement> result = new ArrayList<Announcement>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // Non-object entries are skipped. The flag defaults to true, so an entry without
                // it is kept and only an explicit false drops it.
                if (item == null || !item.optBoolean(StringDecoder.decode(""), true)) {
                    continue;
                }

                String id = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String title = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String message = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String image = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String category = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String date = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String subtitle = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                String url = trimOrEmpty(item.optString(StringDecoder.decode(""), ""));
                boolean featured = item.optBoolean(StringDecoder.decode(""), false);
                int priority = item.optInt(StringDecoder.decode(""), 0);
                // A missing sort order defaults to position plus one, so entries 0 and 1 get 1 and
                // 2 and keep feed order among equal priorities.
                int sortOrder = item.optInt(StringDecoder.decode(""), i + 1);

                // Only these three are required; the other strings may be empty, and the adapter
                // hides their views.
                if (id.length() == 0 || title.length() == 0 || message.length() == 0) {
                    continue;
                }

                // i counts skipped entries too, so index is the array position, not the position
                // in the result.
                result.add(new Announcement(id, title, message, image, category, date, featured, priority, sortOrder, subtitle, url, i));
            }

            // Higher priority first, then lower sort order, then original position
            Collections.sort(result, new Comparator<Announcement>() {
                @Override
                public int compare(Announcement left, Announcement right) {
                    // Explicit comparisons instead of subtraction avoid int overflow on extreme
                    // values. For example, priorities 5 and 0 put 5 first; with equal priority,
                    // sort orders 2 and 3 put 2 first; with both equal, the lower array index
                    // wins.
                    if (left.priority != right.priority) {
                        return left.priority > right.priority ? -1 : 1;
                    }
                    if (left.sortOrder != right.sortOrder) {
                        return left.sortOrder < right.sortOrder ? -1 : 1;
                    }
                    if (left.index != right.index) {
                        return left.index < right.index ? -1 : 1;
                    }
                    return 0;
                }
            });

            return result;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A null or empty list removes the adapter so old cards vanish, and reports a count of zero.
     */
    private static void bindAnnouncements(Activity activity,
                                          RecyclerView recyclerView,
                                          TextView emptyView,
                                          ArrayList<Announcement> announcements) {
        if (!isActivityAlive(activity)) {
            return;
        }

        if (announcements == null || announcements.isEmpty()) {
            recyclerView.setAdapter(null);
            NewsCardHelper.updateNewsCount(activity, 0);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // A new adapter is set on each bind, replacing the one built from the cached data when the
        // network result arrives.
        recyclerView.setAdapter(new AnnouncementAdapter(activity, announcements));
        NewsCardHelper.updateNewsCount(activity, announcements.size());
    }

    private static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so on older versions isFinishing alone decides.
        return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * Returns the response body as text, or null on a non-2xx status, a body over 2 MiB, or any
     * exception.
     */
    private static String fetchText(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            // Connecting may take up to 12 s and each read may block up to 15 s before an
            // exception turns into null.
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Responses larger than 2 MiB are rejected
                    if (out.size() + read > 2 * 1024 * 1024) {
                        return null;
                    }
                    out.write(buffer, 0, read);
                }
                return out.toString(StringDecoder.decode(""));
            } finally {
                // Closes the stream even on the early size return; the outer finally then
                // disconnects.
                in.close();
            }
        } catch (Exception ignored) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Turns null into an empty string so length checks on parsed fields never throw.
     */
    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Immutable record of one entry. When built by parseAnnouncements, every string is non-null
     * and trimmed, and index is the source array position used as the last sort tiebreak.
     */
    private static final class Announcement {
        final String id;
        final String title;
        final String message;
        final String imageUrl;
        /**
         * Filled from the category field and shown as the card's badge.
         */
        final String badge;
        final String date;
        final boolean featured;
        final int priority;
        final int sortOrder;
        final String subtitle;
        final String link;
        final int index;

        Announcement(String id,
                     String title,
                     String message,
                     String imageUrl,
                     String badge,
                     String date,
                     boolean featured,
                     int priority,
                     int sortOrder,
                     String subtitle,
                     String link,
                     int index) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
            this.badge = badge;
            this.date = date;
            this.featured = featured;
            this.priority = priority;
            this.sortOrder = sortOrder;
            this.subtitle = subtitle;
            this.link = link;
            this.index = index;
        }
    }

    /**
     * Pairs the items to bind with whether they came from a fallback instead of fresh network
     * data.
     */
    private static final class LoadResult {
        final ArrayList<Announcement> items;
        final boolean fromCache;

        LoadResult(ArrayList<Announcement> items, boolean fromCache) {
            this.items = items;
            this.fromCache = fromCache;
        }
    }

    private static final class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementViewHolder> {
        private final Activity activity;
        private final ArrayList<Announcement> items;

        AnnouncementAdapter(Activity activity, ArrayList<Announcement> items) {
            this.activity = activity;
            // Copies the list, so later changes to the caller's list do not alter what the adapter
            // shows.
            this.items = new ArrayList<Announcement>(items);
        }

        @Override
        public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.announcement_item, parent, false);
            return new AnnouncementViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
            // Ignores positions outside the copied list instead of throwing.
            if (position < 0 || position >= items.size()) {
                return;
            }
            Announcement item = items.get(position);

            if (holder.image != null) {
                // Clears the previous drawable first, because recycled holders would otherwise
                // show an earlier card's image while the new one loads.
                holder.image.setImageDrawable(null);
                if (item.imageUrl.length() == 0) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageUtils.loadImageForView(holder.image, item.imageUrl);
                }
            }

            if (holder.badgeView != null) {
                if (item.badge.length() == 0) {
                    holder.badgeView.setVisibility(View.GONE);
                } else {
                    holder.badgeView.setVisibility(View.VISIBLE);
                    holder.badgeView.setText(item.badge);
                }
            }

            if (holder.titleView != null) {
                holder.titleView.setText(item.title);
                // Featured cards get 20 sp titles and 248 dp height, others 18 sp and 210 dp.
                holder.titleView.setTextSize(item.featured ? 20 : 18);
            }

            ViewGroup.LayoutParams cardParams = holder.itemView.getLayoutParams();
            if (cardParams != null) {
                // The height is set on every bind because one recycled holder may alternate
                // between featured and normal items.
                cardParams.height = dpToPx(holder.itemView, item.featured ? 248 : 210);
                holder.itemView.setLayoutParams(cardParams);
            }

            // Badge styling is applied only when the badge is shown.
            if (holder.badgeView != null && holder.badgeView.getVisibility() == View.VISIBLE) {
                holder.badgeView.setBackgroundResource(R.drawable.ui_news_badge);
                holder.badgeView.setTextColor(0xFF1A0F15);
            }

            if (holder.messageView != null) {
                holder.messageView.setText(item.message);
            }
            if (holder.dateView != null) {
                if (item.date.length() == 0) {
                    holder.dateView.setVisibility(View.GONE);
                } else {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(item.date);
                }
            }

            // Cards are made non-clickable before NewsCardHelper receives the position and total
            // count.
            holder.itemView.setClickable(false);
            NewsCardHelper.bindNewsItem(activity, holder.itemView, position, getItemCount());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks views up once per holder. Any of them may be null if the layout lacks that id, so
     * onBindViewHolder checks each before use.
     */
    private static final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView badgeView;
        final TextView titleView;
        final TextView messageView;
        final TextView dateView;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.announcement_image);
            badgeView = itemView.findViewById(R.id.announcement_badge);
            titleView = itemView.findViewById(R.id.announcement_item_title);
            messageView = itemView.findViewById(R.id.announcement_message);
            dateView = itemView.findViewById(R.id.announcement_date);
        }
    }
}
