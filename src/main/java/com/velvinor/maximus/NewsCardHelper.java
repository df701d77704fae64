/*
 * Adjusts news list views. updateNewsCount writes the item count into the activity's counter and
 * restyles the news content. bindNewsItem prepares one list item by its position: it sets
 * wrap-content height, shows the latest marker on the first item only, and hides the connector
 * line on the last. It then gives the media area a 16:9 size from the screen width minus 37 dp on
 * each side, before StyleHelper styles the whole item.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NewsCardHelper {

    public static void updateNewsCount(Activity activity, int count) {
        if (activity == null) return;

        TextView countView = activity.findViewById(R.id.news_count);
        if (countView != null) {
            countView.setText(String.valueOf(count));
        }

        View newsContent = activity.findViewById(R.id.news_content);
        if (newsContent != null) {
            StyleHelper.applyToView(newsContent);
        }
    }

    /**
     * Position is 0-based. With total 4, positions 0 to 2 show the connector line and position 3
     * hides it. With total 0 or less, every position hides it.
     */
    public static void bindNewsItem(Activity activity, View item, int position, int total) {
        if (activity == null || item == null) return;

        ViewGroup.LayoutParams params = item.getLayoutParams();
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.setLayoutParams(params);
        }

        View latest = item.findViewById(R.id.news_latest);
        if (latest != null) {
            latest.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        View line = item.findViewById(R.id.news_line);
        if (line != null) {
            // INVISIBLE rather than GONE keeps the line's space, so the last item lays out like
            // the others.
            line.setVisibility(position >= total - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        View media = item.findViewById(R.id.news_media);
        View image = item.findViewById(R.id.announcement_image);
        if (media != null) {
            // media stays visible unless an existing image is hidden
            boolean showMedia = image == null || image.getVisibility() == View.VISIBLE;
            media.setVisibility(showMedia ? View.VISIBLE : View.GONE);

            // The height is recalculated even when the media area is hidden, so it is already
            // correct if an image later appears.
            float density = activity.getResources().getDisplayMetrics().density;
            int newsHorizontalPadding = Math.round(density * 37f * 2f);
            int mediaWidth = activity.getResources().getDisplayMetrics().widthPixels - newsHorizontalPadding;
            // For example, with 1080 px at density 3, the padding is 222, the width is 858 and the
            // height is 858 * 9 / 16 = 482.625, rounded to 483.
            int mediaHeight = Math.round(mediaWidth * 9f / 16f);
            ViewGroup.LayoutParams mediaParams = media.getLayoutParams();
            if (mediaParams != null && mediaParams.height != mediaHeight) {
                mediaParams.height = mediaHeight;
                media.setLayoutParams(mediaParams);
            }
        }

        TextView itemTitle = item.findViewById(R.id.announcement_item_title);
        if (itemTitle != null) {
            // setTextSize(float) uses scaled sp, so the title follows the user's font-size
            // setting.
            itemTitle.setTextSize(16f);
        }

        StyleHelper.applyToView(item);
    }
}
