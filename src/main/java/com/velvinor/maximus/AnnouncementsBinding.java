/*
 * Wraps the views of the announcements layout in one object of final fields, so callers reach each
 * view without repeated lookups. inflate builds the layout, optionally adds it to a parent, and
 * hands the root to bind. bind casts the root to a NestedScrollView, finds fifteen descendants by
 * id through findChildView, and throws IllegalStateException if any is missing, so a returned
 * binding never holds a null field. The private constructor sets every field once, and nothing
 * reassigns them.
 */
package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

public final class AnnouncementsBinding {

    public final androidx.core.widget.NestedScrollView scrollView;
    public final LinearLayout content, topBar, titleBlock, stats;
    public final View spaceTop, backIcon;
    public final FrameLayout backBox;
    public final TextView back, eyebrow, title, count, countCaption, subtitle, empty;
    public final RecyclerView list;

    /**
     * Only bind calls this, after it has checked every argument for null.
     */
    private AnnouncementsBinding(androidx.core.widget.NestedScrollView scrollView, LinearLayout content,
            View spaceTop, LinearLayout topBar, FrameLayout backBox, View backIcon, TextView back,
            LinearLayout titleBlock, TextView eyebrow, TextView title, LinearLayout stats, TextView count,
            TextView countCaption, TextView subtitle, TextView empty, RecyclerView list) {
        this.scrollView = scrollView; this.content = content; this.spaceTop = spaceTop; this.topBar = topBar;
        this.backBox = backBox; this.backIcon = backIcon; this.back = back; this.titleBlock = titleBlock;
        this.eyebrow = eyebrow; this.title = title; this.stats = stats; this.count = count;
        this.countCaption = countCaption; this.subtitle = subtitle; this.empty = empty; this.list = list;
    }

    /**
     * Searches the descendants of each direct child in turn, never the given view itself. A
     * non-ViewGroup or a null view yields null. The first child whose subtree holds the id wins,
     * and the unchecked cast means a wrong view type shows up only where the caller's typed
     * variable receives it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T findChildView(View view, int id) {
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return (T) found;
        }
        return null;
    }

    /**
     * Builds the layout with no parent, so the root gets no parent layout params and is not
     * attached.
     */
    public static AnnouncementsBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static AnnouncementsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Always inflates with attach false and adds the view by hand afterwards, so v is the
        // layout's own root rather than the parent; bind depends on that.
        View v = inflater.inflate(R.layout.announcements, parent, false);
        if (attach) parent.addView(v);
        return bind(v);
    }

    /**
     * The root must be a NestedScrollView, or the cast on the next line throws ClassCastException.
     */
    public static AnnouncementsBinding bind(View v) {
        androidx.core.widget.NestedScrollView scrollView = (androidx.core.widget.NestedScrollView) v;
        LinearLayout content = findChildView(v, R.id.news_content);
        View spaceTop = findChildView(v, R.id.news_space_top);
        LinearLayout topBar = findChildView(v, R.id.announcements_topbar);
        FrameLayout backBox = findChildView(v, R.id.news_back_box);
        View backIcon = findChildView(v, R.id.news_back_icon);
        TextView back = findChildView(v, R.id.announcements_back);
        LinearLayout titleBlock = findChildView(v, R.id.news_title_block);
        TextView eyebrow = findChildView(v, R.id.news_eyebrow);
        TextView title = findChildView(v, R.id.announcements_title);
        LinearLayout stats = findChildView(v, R.id.news_stats);
        TextView count = findChildView(v, R.id.news_count);
        TextView countCaption = findChildView(v, R.id.news_count_caption);
        TextView subtitle = findChildView(v, R.id.announcements_subtitle);
        TextView empty = findChildView(v, R.id.announcements_empty);
        RecyclerView list = findChildView(v, R.id.announcements_list);
        // Any single missing id aborts the whole binding, so a layout change that drops or renames
        // one of these views fails here rather than later at a use site.
        if (content == null || spaceTop == null || topBar == null || backBox == null || backIcon == null || back == null
                || titleBlock == null || eyebrow == null || title == null || stats == null || count == null
                || countCaption == null || subtitle == null || empty == null || list == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        return new AnnouncementsBinding(scrollView, content, spaceTop, topBar, backBox, backIcon, back, titleBlock, eyebrow, title, stats,
                count, countCaption, subtitle, empty, list);
    }

    public androidx.core.widget.NestedScrollView getScrollView() { return scrollView; }
}
