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

    private AnnouncementsBinding(androidx.core.widget.NestedScrollView s, LinearLayout c,
            View st, LinearLayout tb, FrameLayout bb, View bi, TextView b,
            LinearLayout tb2, TextView ey, TextView t, LinearLayout sb, TextView ct,
            TextView cc, TextView su, TextView em, RecyclerView li) {
        this.scrollView = s; this.content = c; this.spaceTop = st; this.topBar = tb;
        this.backBox = bb; this.backIcon = bi; this.back = b; this.titleBlock = tb2;
        this.eyebrow = ey; this.title = t; this.stats = sb; this.count = ct;
        this.countCaption = cc; this.subtitle = su; this.empty = em; this.list = li;
    }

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

    public static AnnouncementsBinding inflate(LayoutInflater i) { return inflate(i, null, false); }

    public static AnnouncementsBinding inflate(LayoutInflater i, ViewGroup parent, boolean attach) {
        View v = i.inflate(R.layout.announcements, parent, false);
        if (attach) parent.addView(v);
        return bind(v);
    }

    public static AnnouncementsBinding bind(View v) {
        androidx.core.widget.NestedScrollView s = (androidx.core.widget.NestedScrollView) v;
        LinearLayout content = findChildView(v, R.id.news_content);
        View st = findChildView(v, R.id.news_space_top);
        LinearLayout tb = findChildView(v, R.id.announcements_topbar);
        FrameLayout bb = findChildView(v, R.id.news_back_box);
        View bi = findChildView(v, R.id.news_back_icon);
        TextView b = findChildView(v, R.id.announcements_back);
        LinearLayout tb2 = findChildView(v, R.id.news_title_block);
        TextView ey = findChildView(v, R.id.news_eyebrow);
        TextView t = findChildView(v, R.id.announcements_title);
        LinearLayout sb = findChildView(v, R.id.news_stats);
        TextView ct = findChildView(v, R.id.news_count);
        TextView cc = findChildView(v, R.id.news_count_caption);
        TextView su = findChildView(v, R.id.announcements_subtitle);
        TextView em = findChildView(v, R.id.announcements_empty);
        RecyclerView li = findChildView(v, R.id.announcements_list);
        if (content == null || st == null || tb == null || bb == null || bi == null || b == null
                || tb2 == null || ey == null || t == null || sb == null || ct == null
                || cc == null || su == null || em == null || li == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        return new AnnouncementsBinding(s, content, st, tb, bb, bi, b, tb2, ey, t, sb,
                ct, cc, su, em, li);
    }

    public androidx.core.widget.NestedScrollView getScrollView() { return scrollView; }
}
