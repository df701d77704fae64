/*
 * Binds and restyles a skins screen: expandable skin rows in a ListView, a header whose three tabs
 * scroll to sections, a 5x3 grid of target cards rebuilt from a row's own card views, and ranked
 * popular rows. Per-view state lives in static weak-keyed maps: the expanded row of each list, the
 * rows already rebuilt into a grid, and the views that already carry a touch listener. One static
 * slot remembers the last pressed view, so touching another view restores the first and highlights
 * the second across every binding here. Header labels are split by labelPattern into a title and a
 * count, and the count is mirrored into a tab badge and restyled whenever the label text changes.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SkinsViewBinder {
    /**
     * Compiled once from a decoded string; formatCountText expects its group 1 to be the title and
     * group 2 the count, and skips any text that does not match the whole pattern.
     */
    private static final Pattern labelPattern = Pattern.compile(StringDecoder.decode(""));
    /**
     * The 15 card ids in grid order; bindTargetGrid reads index row * 3 + col, so this array must
     * hold at least 15 ids and stay index-aligned with nameIds.
     */
    private static final int[] cardIds = {
            R.id.target_card_01,
            R.id.target_card_02,
            R.id.target_card_03,
            R.id.target_card_04,
            R.id.target_card_05,
            R.id.target_card_06,
            R.id.target_card_07,
            R.id.target_card_08,
            R.id.target_card_09,
            R.id.target_card_10,
            R.id.target_card_11,
            R.id.target_card_12,
            R.id.target_card_13,
            R.id.target_card_14,
            R.id.target_card_15
    };
    /**
     * Label ids paired by index with cardIds, so nameIds[i] is looked up inside the card
     * cardIds[i].
     */
    private static final int[] nameIds = {
            R.id.target_name_01,
            R.id.target_name_02,
            R.id.target_name_03,
            R.id.target_name_04,
            R.id.target_name_05,
            R.id.target_name_06,
            R.id.target_name_07,
            R.id.target_name_08,
            R.id.target_name_09,
            R.id.target_name_10,
            R.id.target_name_11,
            R.id.target_name_12,
            R.id.target_name_13,
            R.id.target_name_14,
            R.id.target_name_15
    };
    /**
     * Expanded row index per list, where -1 means all collapsed and a missing entry is read as row
     * 0; weak keys let a discarded ListView be collected along with its entry.
     */
    private static final WeakHashMap<ListView, Integer> listExpandedStates = new WeakHashMap<ListView, Integer>();
    /**
     * Rows already restructured into a grid, so that recycled rows are not rebuilt or given a
     * second grid.
     */
    private static final WeakHashMap<View, Boolean> builtRowViews = new WeakHashMap<View, Boolean>();
    /**
     * Views that already have the highlight touch listener; bindSkinRow also uses it to reset a
     * card's foreground only on its first bind.
     */
    private static final WeakHashMap<View, Boolean> touchBoundViews = new WeakHashMap<View, Boolean>();
    /**
     * The one view currently shown as selected, held weakly, together with the drawable and mode
     * needed to restore it when another view is pressed.
     */
    private static WeakReference<View> lastPressedView = null;
    private static int lastPressedNormalResId = 0;
    private static boolean lastPressedForeground = false;

    /**
     * Binds one skin row: counts visible cards, shows the grid only when this row is the list's
     * expanded one, and wires the header to toggle it. Returns at once when activity, row or list
     * is null.
     */
    public static void bindSkinRow(Activity activity, View skinRow, int skinIndex, ListView list) {
        if (activity == null || skinRow == null || list == null) {
            return;
        }
        int availableTargets = 0;
        for (int id : cardIds) {
            View card = skinRow.findViewById(id);
            if (card != null) {
                if (card.getVisibility() == View.VISIBLE) {
                    availableTargets++;
                }
                // Only a card never bound before gets its plain stroke; a card already bound keeps
                // its current foreground, which may be the selected stroke from an earlier press.
                if (touchBoundViews.get(card) == null) {
                    card.setForeground(activity.getResources().getDrawable(R.drawable.ui_skins_card_small_stroke));
                }
                attachTouchHighlight(card, R.drawable.ui_skins_card_small_stroke, R.drawable.ui_skins_card_small_stroke_selected, true);
            }
        }
        TextView count = skinRow.findViewById(R.id.skin_row_count);
        if (count != null) {
            // The count text is followed by one of two decoded suffixes, chosen by whether exactly
            // one card is visible.
            count.setText(availableTargets + (availableTargets == 1 ? StringDecoder.decode("") : StringDecoder.decode("")));
        }
        // With no stored state, getExpandedState returns 0, so the first row starts expanded.
        boolean expanded = getExpandedState(list) == skinIndex;
        View scroll = skinRow.findViewById(R.id.target_scroll);
        if (scroll != null) {
            scroll.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        View chevron = skinRow.findViewById(R.id.skin_row_chevron);
        if (chevron != null) {
            // The chevron points sideways when collapsed and turns 90 degrees when its row is
            // open.
            chevron.setRotation(expanded ? 90.0f : 0.0f);
        }
        View header = skinRow.findViewById(R.id.skin_row_header);
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggle: collapse if this row is already expanded, otherwise expand it
                    listExpandedStates.put(list, getExpandedState(list) == skinIndex ? -1 : skinIndex);
                    // notifyDataSetChanged makes the list rebind every row, so each row runs
                    // bindSkinRow again and picks up the new expanded index.
                    ListAdapter adapter = list.getAdapter();
                    if (adapter instanceof BaseAdapter) {
                        ((BaseAdapter) adapter).notifyDataSetChanged();
                    }
                    // The height must be recomputed as well, because resizeListHeight gives the
                    // list a fixed height that includes the grid height only while some row is
                    // expanded.
                    resizeListHeight(list, adapter == null ? 0 : adapter.getCount());
                }
            });
        }
        StyleHelper.applyToView(skinRow);
    }

    /**
     * Lays out the skins header and section headings in code, hides the plain title, divider and
     * footer, and wires three tabs that highlight themselves and smooth-scroll to their section.
     * Returns at once when activity is null.
     */
    public static void setupSkinsHeader(final Activity activity, View skinsHeader, View skinsAccent, TextView skinsTitle, TextView popularHeader, final View popularSubHeader, View popularDivider, View popularFooter, final RecyclerView listPopular) {
        if (activity == null) {
            return;
        }
        // Clears the remembered pressed view, so no view from an earlier screen is restored by the
        // next press.
        lastPressedView = null;
        if (skinsHeader != null) {
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are given in dp and converted for the screen density; at density 2 the 20dp,
            // 26dp, 20dp and 12dp margins become 40, 52, 40 and 24 px.
            headerParams.setMargins(dpToPx(activity, 20.0f), dpToPx(activity, 26.0f), dpToPx(activity, 20.0f), dpToPx(activity, 12.0f));
            skinsHeader.setLayoutParams(headerParams);
        }
        if (skinsAccent instanceof androidx.cardview.widget.CardView) {
            androidx.cardview.widget.CardView accent = (androidx.cardview.widget.CardView) skinsAccent;
            accent.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(activity, 4.0f), dpToPx(activity, 18.0f)));
            accent.setCardBackgroundColor(0xFFFFB6D3);
            accent.setRadius(dpToPx(activity, 2.0f));
        }
        if (skinsTitle != null) {
            skinsTitle.setVisibility(View.GONE);
        }
        if (popularHeader != null) {
            ViewGroup.LayoutParams titleParams = popularHeader.getLayoutParams();
            if (titleParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) titleParams).leftMargin = dpToPx(activity, 8.0f);
                popularHeader.setLayoutParams(titleParams);
            }
            // The size must be set before bindCountLabel below, since the count span is relative
            // to it: 19sp times 0.68421054 gives a count of about 13sp.
            popularHeader.setTextSize(19.0f);
            popularHeader.setTextColor(0xFFF4F4F5);
        }
        if (popularSubHeader != null) {
            LinearLayout.LayoutParams popularSubHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popularSubHeaderParams.setMargins(dpToPx(activity, 20.0f), 0, dpToPx(activity, 20.0f), 0);
            popularSubHeader.setLayoutParams(popularSubHeaderParams);
        }
        if (popularDivider != null) {
            popularDivider.setVisibility(View.GONE);
        }
        if (popularFooter != null) {
            popularFooter.setVisibility(View.GONE);
        }
        if (listPopular != null) {
            listPopular.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            listPopular.setPadding(0, 0, 0, 0);
        }
        TextView skinsLabel = activity.findViewById(R.id.text_skins_title);
        TextView upgradeLabel = activity.findViewById(R.id.text_upgrades_title);
        TextView skinsCount = activity.findViewById(R.id.skins_tab_skins_count);
        TextView upgradeCount = activity.findViewById(R.id.skins_tab_upgrade_count);
        TextView popularCount = activity.findViewById(R.id.skins_tab_popular_count);
        // Each label is split into its title and count, with the count also copied to the matching
        // tab badge.
        bindCountLabel(activity, skinsLabel, skinsCount);
        bindCountLabel(activity, upgradeLabel, upgradeCount);
        bindCountLabel(activity, popularHeader, popularCount);
        View[] tabs = new View[] {
                activity.findViewById(R.id.skins_tab_skins),
                activity.findViewById(R.id.skins_tab_upgrade),
                activity.findViewById(R.id.skins_tab_popular)
        };
        // Section each tab scrolls to
        final View[] targets = new View[] {
                activity.findViewById(R.id.header_skins),
                activity.findViewById(R.id.header_upgrades),
                skinsHeader
        };
        // index is copied into a final local so each anonymous listener keeps its own tab number.
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            if (tabs[i] != null) {
                tabs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectSkinTab(activity, index);
                        View target = targets[index];
                        View scroll = activity.findViewById(R.id.scroll_main);
                        if (target != null && target.getVisibility() == View.VISIBLE && scroll instanceof androidx.core.widget.NestedScrollView) {
                            // Scrolls to 8dp above the section's top, clamped at 0 so a section
                            // near the top never yields a negative offset; a hidden or missing
                            // section does not scroll at all.
                            int targetY = Math.max(0, target.getTop() - dpToPx(activity, 8.0f));
                            ((androidx.core.widget.NestedScrollView) scroll).smoothScrollTo(0, targetY);
                        }
                    }
                });
            }
        }
        // The first tab starts selected.
        selectSkinTab(activity, 0);
        View root = activity.findViewById(R.id.linear_main);
        if (root != null) {
            StyleHelper.applyToView(root);
        }
    }

    /**
     * Turns a skin row into a grid of up to five rows of three cards, updates the shared swap
     * image, hides rows and slots past the last visible card, and sizes targetGrid to fit.
     */
    public static void bindTargetGrid(Activity activity, View skinRow, ViewGroup targetGrid, String realImageUrl) {
        if (activity == null || skinRow == null) {
            return;
        }
        ImageView skinImage = activity.findViewById(R.id.skins_swap_image);
        // The image tag records the loaded URL, so binding again with the same URL does not reload
        // the image; blank or null URLs are ignored.
        if (skinImage != null && realImageUrl != null && realImageUrl.trim().length() > 0 && !realImageUrl.equals(skinImage.getTag())) {
            skinImage.setTag(realImageUrl);
            ImageUtils.loadImage(activity, skinImage, realImageUrl);
        }
        View skinRowCard = skinRow.findViewById(R.id.skin_row_card);
        View skinRowHeader = skinRow.findViewById(R.id.skin_row_header);
        View targetScroll = skinRow.findViewById(R.id.target_scroll);
        int cardGap = dpToPx(activity, 10.0f);
        // Three columns share the screen width less 40dp of margins and two gaps. At 1080 px wide
        // and density 3: (1080 - 120 - 60) / 3 = 300 px per column, and tiles are 1.25 times that,
        // 375 px high.
        int columnWidth = (activity.getResources().getDisplayMetrics().widthPixels - dpToPx(activity, 40.0f) - (cardGap * 2)) / 3;
        int tileHeight = Math.round(columnWidth * 1.25f);
        // Rebuild the row as a 5x3 grid of cards only once per view
        if (builtRowViews.get(skinRow) == null) {
            builtRowViews.put(skinRow, Boolean.TRUE);
            skinRow.setPadding(0, 0, 0, 0);
            if (skinRowCard != null) {
                skinRowCard.setBackgroundResource(0);
                skinRowCard.setPadding(0, 0, 0, 0);
            }
            if (skinRowHeader != null) {
                skinRowHeader.setVisibility(View.GONE);
            }
            if (targetScroll != null) {
                targetScroll.setVisibility(View.GONE);
            }
            LinearLayout gridList = new LinearLayout(activity);
            gridList.setOrientation(LinearLayout.VERTICAL);
            gridList.setTag(StringDecoder.decode(""));
            for (int row = 0; row < 5; row++) {
                LinearLayout rowLayout = new LinearLayout(activity);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tileHeight);
                rowParams.topMargin = row == 0 ? 0 : cardGap;
                rowLayout.setLayoutParams(rowParams);
                for (int col = 0; col < 3; col++) {
                    int idx = row * 3 + col;
                    View card = skinRow.findViewById(cardIds[idx]);
                    if (card != null) {
                        // A card must leave its old parent before it is added to the new row,
                        // since addView throws when a child already has a parent.
                        ViewGroup parent = (ViewGroup) card.getParent();
                        if (parent != null) {
                            parent.removeView(card);
                        }
                        // Zero width with weight 1 splits each row equally among its cards; only
                        // the first two columns get a right gap.
                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, tileHeight, 1.0f);
                        cardParams.rightMargin = col < 2 ? cardGap : 0;
                        card.setLayoutParams(cardParams);
                        card.setBackgroundResource(R.drawable.ui_skins_card);
                        card.setForeground(activity.getResources().getDrawable(R.drawable.ui_skins_card_stroke));
                        styleCardLabel(activity, card, nameIds[idx], tileHeight);
                        attachTouchHighlight(card, R.drawable.ui_skins_card_stroke, R.drawable.ui_skins_card_stroke_selected, true);
                        rowLayout.addView(card);
                    }
                }
                gridList.addView(rowLayout);
            }
            // The grid is attached only when the row card is a ViewGroup, so otherwise the cards
            // are detached and not shown here.
            if (skinRowCard instanceof ViewGroup) {
                ((ViewGroup) skinRowCard).addView(gridList);
            }
        }
        // This is the position of the last visible card plus one, not a count of visible cards:
        // with only cards 1, 2 and 5 visible it is 5.
        int visibleTargetCount = 0;
        for (int index = 0; index < cardIds.length; index++) {
            View card = skinRow.findViewById(cardIds[index]);
            if (card != null && card.getVisibility() == View.VISIBLE) {
                visibleTargetCount = index + 1;
            }
        }
        View gridView = skinRow.findViewWithTag(StringDecoder.decode(""));
        // Rounds up to whole rows of three, so 5 cards need 2 rows and 0 cards need none.
        int visibleRows = (visibleTargetCount + 2) / 3;
        if (gridView instanceof ViewGroup) {
            ViewGroup gridList = (ViewGroup) gridView;
            for (int row = 0; row < gridList.getChildCount(); row++) {
                ViewGroup rowLayout = (ViewGroup) gridList.getChildAt(row);
                rowLayout.setVisibility(row < visibleRows ? View.VISIBLE : View.GONE);
                for (int col = 0; col < rowLayout.getChildCount(); col++) {
                    View item = rowLayout.getChildAt(col);
                    int itemIndex = row * 3 + col;
                    // Empty slots in a shown row become INVISIBLE rather than GONE, so they keep
                    // their weighted space and the remaining cards stay aligned to the columns.
                    if (itemIndex >= visibleTargetCount && row < visibleRows) {
                        item.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        if (targetGrid != null) {
            // Rows plus the gaps between them; with 3 rows of 375 px and 30 px gaps the grid is 3
            // * 375 + 2 * 30 = 1185 px. Layout params are set only when the height actually
            // changes.
            int targetHeight = visibleRows <= 0 ? 0 : (visibleRows * tileHeight) + ((visibleRows - 1) * cardGap);
            ViewGroup.LayoutParams gridParams = targetGrid.getLayoutParams();
            if (gridParams != null && gridParams.height != targetHeight) {
                gridParams.height = targetHeight;
                targetGrid.setLayoutParams(gridParams);
            }
        }
        StyleHelper.applyToView(skinRow);
    }

    /**
     * Shows the one-based rank, with the top entry in the accent pink and the others grey, and
     * gives the row a background highlight on touch.
     */
    public static void bindPopularRank(View rowPopular, int index) {
        if (rowPopular == null) {
            return;
        }
        TextView popularRank = rowPopular.findViewById(R.id.popular_rank);
        if (popularRank != null) {
            popularRank.setText(String.valueOf(index + 1));
            popularRank.setTextColor(index == 0 ? 0xFFFFB6D3 : 0xFF71717A);
        }
        attachTouchHighlight(rowPopular, R.drawable.ui_skins_row, R.drawable.ui_skins_row_selected, false);
        StyleHelper.applyToView(rowPopular);
    }

    // Marks the touched view as selected and restores the previously selected one
    private static void attachTouchHighlight(View targetView, final int normalResId, final int selectedResId, final boolean foreground) {
        // Each view is bound at most once, so later binds of a recycled view do not replace its
        // listener.
        if (targetView == null || touchBoundViews.get(targetView) != null) {
            return;
        }
        touchBoundViews.put(targetView, Boolean.TRUE);
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on a release inside the view's bounds, so a finger dragged off the
                // view before lifting changes no selection.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0.0f && event.getY() >= 0.0f && event.getX() <= view.getWidth() && event.getY() <= view.getHeight()) {
                    View previousView = lastPressedView == null ? null : lastPressedView.get();
                    if (previousView != null && previousView != view) {
                        // The previous view is restored with the drawable and mode stored when it
                        // was pressed, which may differ from the current view's, for example a
                        // card foreground against a row background.
                        applyBackground(previousView, lastPressedNormalResId, lastPressedForeground);
                    }
                    applyBackground(view, selectedResId, foreground);
                    lastPressedView = new WeakReference<View>(view);
                    lastPressedNormalResId = normalResId;
                    lastPressedForeground = foreground;
                }
                // Returning false leaves the event unconsumed, so click listeners on the same view
                // still fire.
                return false;
            }
        });
    }

    /**
     * Foreground mode swaps the stroke drawn over a card, while the other mode replaces the view's
     * background.
     */
    private static void applyBackground(View targetView, int backgroundResId, boolean foreground) {
        if (foreground) {
            targetView.setForeground(targetView.getResources().getDrawable(backgroundResId));
        } else {
            targetView.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Sets the card's label to 12sp with 9dp side and bottom margins, then sets every sibling that
     * is neither an ImageView nor a TextView to 60% of the tile height, for example 225 px for a
     * 375 px tile.
     */
    private static void styleCardLabel(Activity activity, View card, int labelId, int tileHeight) {
        TextView label = card.findViewById(labelId);
        if (label == null) {
            return;
        }
        label.setTextSize(12.0f);
        ViewGroup.LayoutParams labelParams = label.getLayoutParams();
        if (labelParams instanceof ViewGroup.MarginLayoutParams) {
            int side = dpToPx(activity, 9.0f);
            ((ViewGroup.MarginLayoutParams) labelParams).setMargins(side, 0, side, side);
            label.setLayoutParams(labelParams);
        }
        ViewGroup cardRoot = (ViewGroup) label.getParent();
        // The null check in the loop condition covers a label that has no parent.
        for (int i = 0; cardRoot != null && i < cardRoot.getChildCount(); i++) {
            View child = cardRoot.getChildAt(i);
            if (child instanceof ImageView || child instanceof TextView) {
                continue;
            }
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            childParams.height = Math.round(tileHeight * 0.6f);
            child.setLayoutParams(childParams);
        }
    }

    /**
     * Gives the list a fixed height of 84dp per skin, plus 122dp when the expanded index falls
     * inside the list. At density 2 with 4 skins and row 1 open: 4 * 168 + 244 = 916 px; with
     * index -1 it is 672 px.
     */
    public static void resizeListHeight(ListView list, int skinCount) {
        if (list == null) {
            return;
        }
        Context context = list.getContext();
        int expandedIndex = getExpandedState(list);
        int headerHeight = dpToPx(context, 84.0f);
        int gridHeight = dpToPx(context, 122.0f);
        int totalHeight = (headerHeight * skinCount) + (expandedIndex >= 0 && expandedIndex < skinCount ? gridHeight : 0);
        ViewGroup.LayoutParams params = list.getLayoutParams();
        if (params != null && params.height != totalHeight) {
            params.height = totalHeight;
            list.setLayoutParams(params);
        }
    }

    /**
     * Rounds to the nearest pixel; 8dp at density 2.625 is 21 px.
     */
    private static int dpToPx(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A list with no stored state reads as 0, meaning its first row is expanded.
     */
    private static int getExpandedState(ListView list) {
        Integer expanded = listExpandedStates.get(list);
        return expanded == null ? 0 : expanded;
    }

    /**
     * Styles the three tabs, their labels and their count badges as active or inactive; an index
     * outside 0 to 2 leaves all three inactive.
     */
    private static void selectSkinTab(Activity activity, int selectedIndex) {
        int[] tabs = new int[] { R.id.skins_tab_skins, R.id.skins_tab_upgrade, R.id.skins_tab_popular };
        int[] labels = new int[] { R.id.skins_tab_skins_label, R.id.skins_tab_upgrade_label, R.id.skins_tab_popular_label };
        int[] counts = new int[] { R.id.skins_tab_skins_count, R.id.skins_tab_upgrade_count, R.id.skins_tab_popular_count };
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == selectedIndex;
            View tab = activity.findViewById(tabs[i]);
            TextView label = activity.findViewById(labels[i]);
            TextView count = activity.findViewById(counts[i]);
            if (tab != null) {
                tab.setBackgroundResource(selected ? R.drawable.ui_heroes_chip_active : R.drawable.ui_heroes_chip);
            }
            if (label != null) {
                label.setTextColor(selected ? 0xFF1A0F15 : 0xFFD9C9D2);
            }
            if (count != null) {
                count.setBackgroundResource(selected ? R.drawable.ui_heroes_chip_count_active : R.drawable.ui_heroes_chip_count);
                count.setTextColor(selected ? 0xFF1A0F15 : 0xFFFFB6D3);
            }
        }
    }

    /**
     * Formats the label once now and again after each later change, so a count set afterwards is
     * still split out and mirrored.
     */
    private static void bindCountLabel(final Activity activity, final TextView source, final TextView countView) {
        if (source == null) {
            return;
        }
        formatCountText(activity, source, countView);
        source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Formatting is posted rather than run inside the callback because formatCountText
                // calls setText, which fires this watcher again; that next pass returns early once
                // the text no longer matches labelPattern.
                source.post(new Runnable() {
                    @Override
                    public void run() {
                        formatCountText(activity, source, countView);
                    }
                });
            }
        });
    }

    // Splits the label into title and count, mirrors the count into countView and styles it smaller
    private static void formatCountText(Activity activity, TextView source, TextView countView) {
        // Empty or non-matching text is left as it is, and the badge is not updated.
        CharSequence value = source.getText();
        if (value == null || value.length() == 0) {
            return;
        }
        Matcher matcher = labelPattern.matcher(value.toString());
        if (!matcher.matches()) {
            return;
        }
        String title = matcher.group(1);
        String countText = matcher.group(2);
        if (countView != null) {
            countView.setText(countText);
        }
        // Two spaces separate title and count, so the count span starts at title length plus 2;
        // for a 5-character title it covers indexes 7 to the end.
        SpannableString styled = new SpannableString(title + "  " + countText);
        int countStart = title.length() + 2;
        int countEnd = styled.length();
        styled.setSpan(new RelativeSizeSpan(0.68421054f), countStart, countEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new ForegroundColorSpan(0xFFA1A1AA), countStart, countEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = StyleHelper.getTypeface(activity);
        if (typeface != null) {
            styled.setSpan(new FontSpan(typeface), countStart, countEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        source.setText(styled);
    }

    /**
     * A MetricAffectingSpan, so the typeface is applied when the text is measured as well as when
     * it is drawn, keeping line width correct for the count's font.
     */
    private static final class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
