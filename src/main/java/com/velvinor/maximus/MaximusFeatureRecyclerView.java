/*
 * A list of cards whose focus is measured along the horizontal axis. It restyles each card as it
 * attaches and keeps a page indicator elsewhere in the window in step with the card nearest the
 * center. When a child attaches, a posted task calls decorateChild, which sizes the card (and,
 * through applyItemHeight, the list itself), removes overlays left from an earlier binding, then
 * paints either an image-card or a title-card style, each finished by a stroke border on top.
 * updateIndicator runs after each decoration and on every scroll callback; it finds the centered
 * position, updates a counter and dots, and rebuilds a marker line only when the clamped focus
 * changes.
 */
package com.velvinor.maximus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

public class MaximusFeatureRecyclerView extends RecyclerView {

    private static final String overlayTag = StringDecoder.decode("");
    private static final String strokeTag = StringDecoder.decode("");
    private static final String primaryLabelTag = StringDecoder.decode("");
    private static final String secondaryLabelTag = StringDecoder.decode("");
    private static final String captionTag = StringDecoder.decode("");
    /**
     * Last clamped focus index drawn into the marker line; -1 guarantees the first updateIndicator
     * call always builds it.
     */
    private int selectedIndex = -1;

    /**
     * Last height pushed onto this view's own layout params; -1 lets the first positive card
     * height through.
     */
    private int appliedHeight = -1;

    public MaximusFeatureRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public MaximusFeatureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaximusFeatureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets cards draw into the padding area instead of being cut off at it.
        setClipToPadding(false);
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // Decoration is posted so it runs after the attach callback returns, outside the
                // layout pass that attached the child, since it changes layout params and adds
                // child views.
                child.post(new Runnable() {
                    @Override
                    public void run() {
                        decorateChild(child);
                        updateIndicator();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Both the settle state and every scroll delta refresh the indicator, so it
                // follows the drag continuously.
                updateIndicator();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateIndicator();
            }
        });
    }

    /**
     * Makes the list exactly one card tall. Non-positive heights and a repeat of the last applied
     * height are ignored, so repeated attaches cost nothing. If the view has no layout params yet,
     * the height is still recorded and is not retried until a different height arrives.
     */
    private void applyItemHeight(int itemHeight) {
        if (itemHeight <= 0 || itemHeight == appliedHeight) return;
        appliedHeight = itemHeight;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != itemHeight) {
            params.height = itemHeight;
            setLayoutParams(params);
            requestLayout();
        }
    }

    /**
     * Non-FrameLayout children are skipped entirely. Overlays are removed before the map-panel
     * check, so a card holding that panel is resized and cleared but keeps its own styling.
     */
    private void decorateChild(View child) {
        if (!(child instanceof FrameLayout)) return;

        FrameLayout card = (FrameLayout) child;
        sizeCard(card);
        removeOverlays(card);
        if (card.findViewById(R.id.dash_map_panel) != null) return;

        View captionView = card.findViewWithTag(captionTag);
        TextView caption = captionView instanceof TextView ? (TextView) captionView : null;
        // The card counts as an image card only when its tagged caption exists and its upper-cased
        // text contains the decoded marker; a missing caption always selects the title-card
        // branch.
        boolean imageCard = caption != null
                && caption.getText() != null
                && caption.getText().toString().toUpperCase().contains(StringDecoder.decode(""));
        // The image view is resolved by resource name at runtime, so it can be null; loadImage
        // returns early in that case.
        ImageView image = card.findViewById(getResources().getIdentifier(
                StringDecoder.decode(""), StringDecoder.decode(""), getContext().getPackageName()));

        // Rounded base background, clipped to its outline
        GradientDrawable slate = new GradientDrawable();
        slate.setColor(Color.parseColor(StringDecoder.decode("")));
        slate.setCornerRadius(dp(22));
        card.setBackground(slate);
        // Outline clipping exists only from Lollipop on; below that, children can paint past the
        // rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) card.setClipToOutline(true);

        if (imageCard) {
            loadImage(image);
            addBottomGradient(card);
            styleHeading(caption);
            // The stroke overlay is added last in both branches and brought to front, so the
            // border draws over the gradient, labels and caption.
            addStrokeOverlay(card, Color.parseColor(StringDecoder.decode("")));
        } else {
            addTopGradient(card);
            addLabel(card, StringDecoder.decode(""), true);
            addLabel(card, StringDecoder.decode(""), false);
            styleTitle(caption);
            addStrokeOverlay(card, Color.parseColor(StringDecoder.decode("")));
        }
    }

    /**
     * Width comes from the list's inner width, or from the screen width before the list has been
     * measured. Below 600dp a card fills the width and is 232dp tall; at 600dp or more it takes
     * 54% of the width at a 0.56 height ratio. Example: 1600px at density 2 gives 800dp, width
     * round(1600*0.54)=864, height round(864*0.56)=484, margin 32px. 1080px at density 2.625 gives
     * about 411dp, width 1080, height 609.
     */
    private void sizeCard(FrameLayout card) {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            availableWidth = getResources().getDisplayMetrics().widthPixels;
        }

        float screenDp = availableWidth / getResources().getDisplayMetrics().density;
        float ratio = screenDp >= 600 ? 0.54f : 1f;
        int width = Math.round(availableWidth * ratio);
        int height = screenDp >= 600 ? Math.round(width * 0.56f) : dp(232);

        ViewGroup.LayoutParams params = card.getLayoutParams();
        // Reuses the card's existing RecyclerView params when present, so fields other than width,
        // height and right margin are kept.
        RecyclerView.LayoutParams layoutParams = params instanceof RecyclerView.LayoutParams
                ? (RecyclerView.LayoutParams) params : new RecyclerView.LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.rightMargin = dp(screenDp >= 600 ? 16 : 12);
        card.setLayoutParams(layoutParams);
        applyItemHeight(height);
    }

    /**
     * The border is non-clickable and non-focusable, so the full-size view on top does not take
     * input focus or consume clicks.
     */
    private void addStrokeOverlay(FrameLayout card, int strokeColor) {
        View border = new View(getContext());
        border.setTag(strokeTag);
        border.setClickable(false);
        border.setFocusable(false);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(dp(22));
        drawable.setStroke(dp(1), strokeColor);
        border.setBackground(drawable);

        card.addView(border, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        border.bringToFront();
    }

    /**
     * Removes only the first match, and only when it is a direct child, so a same-tagged view
     * deeper inside the card is left alone.
     */
    private void removeTaggedView(FrameLayout parent, String tag) {
        View view = parent.findViewWithTag(tag);
        if (view != null && view.getParent() == parent) {
            parent.removeView(view);
        }
    }

    /**
     * Both chips share a row 8dp above the bottom. The primary chip takes 66% of the row and
     * starts at the side inset; the secondary chip takes the rest and starts after the primary
     * chip plus the gap. Example at density 2 with a 1080px card: row max(440, 1080-48-12)=1020,
     * primary 673, secondary 347 at left 24+673+12=709.
     */
    private void addLabel(FrameLayout card, String text, boolean primary) {
        TextView label = new TextView(getContext());
        label.setTag(primary ? primaryLabelTag : secondaryLabelTag);
        label.setText(text);
        label.setTextColor(primary ? 0xFF1A0F15 : 0xFFFFB6D3);
        label.setTextSize(12f);
        label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        label.setGravity(Gravity.CENTER);
        label.setIncludeFontPadding(false);
        label.setClickable(false);
        label.setFocusable(false);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(primary ? StringDecoder.decode("") : StringDecoder.decode("")));
        drawable.setCornerRadius(dp(5));
        label.setBackground(drawable);

        int gap = dp(6);
        int sideInset = dp(12);
        // Reads the width that sizeCard has just set, so sizeCard must run before this; the 220dp
        // floor keeps chips usable on narrow cards.
        int chipsWidth = Math.max(dp(220), card.getLayoutParams().width - sideInset * 2 - gap);
        int primaryWidth = Math.round(chipsWidth * 0.66f);
        int secondaryWidth = chipsWidth - primaryWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                primary ? primaryWidth : secondaryWidth, dp(36), Gravity.BOTTOM | Gravity.LEFT);
        params.bottomMargin = dp(8);
        params.leftMargin = primary ? sideInset : sideInset + primaryWidth + gap;
        card.addView(label, params);
        label.bringToFront();
    }

    /**
     * Reads the adapter's list field by reflection and uses its third entry (index 2) only when
     * the list has at least three items and that entry's URL field is a non-blank String. Any
     * reflection error or other Throwable is swallowed, leaving the image as it was.
     */
    private void loadImage(ImageView image) {
        if (image == null || getAdapter() == null) return;
        try {
            java.lang.reflect.Field field = getAdapter().getClass().getDeclaredField(StringDecoder.decode(""));
            field.setAccessible(true);
            Object value = field.get(getAdapter());
            if (!(value instanceof java.util.ArrayList) || ((java.util.ArrayList) value).size() < 3) return;

            Object featured = ((java.util.ArrayList) value).get(2);
            java.lang.reflect.Field urlField = featured.getClass().getDeclaredField(StringDecoder.decode(""));
            urlField.setAccessible(true);
            Object rawUrl = urlField.get(featured);
            if (rawUrl instanceof String && ((String) rawUrl).trim().length() > 0) {
                image.setBackgroundColor(Color.TRANSPARENT);
                ImageUtils.loadImageForView(image, (String) rawUrl);
                image.setAlpha(1f);
                image.setColorFilter(null);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The 48dp bottom margin clears the chip row, which ends 44dp above the bottom (36dp tall plus
     * 8dp margin), leaving a 4dp gap.
     */
    private void styleTitle(TextView caption) {
        if (caption == null) return;
        caption.setBackgroundColor(Color.TRANSPARENT);
        caption.setTextColor(0xFFF4F4F5);
        caption.setTextSize(15f);
        caption.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        caption.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        caption.setMaxLines(1);
        caption.setPadding(dp(14), 0, dp(14), 0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(34), Gravity.BOTTOM);
        params.bottomMargin = dp(48);
        caption.setLayoutParams(params);
        caption.bringToFront();
    }

    /**
     * updateCounter always runs, even when no marker-line view exists. The marker line is rebuilt
     * only when the clamped focus differs from selectedIndex or the counter is empty, which avoids
     * re-spanning on every scroll pixel.
     */
    private void updateIndicator() {
        int focused = centerItemPosition();
        updateCounter(focused);

        TextView counter = findCounter();
        if (counter == null) return;

        // Clamps to the three markers: a focus of 4 becomes 2, and a negative focus becomes 0.
        int safeFocused = Math.max(0, Math.min(2, focused < 0 ? 0 : focused));
        if (safeFocused == selectedIndex && counter.getText() != null && counter.getText().length() > 0) {
            return;
        }
        selectedIndex = safeFocused;
        String text = StringDecoder.decode("");
        SpannableString spannable = new SpannableString(text);
        // The markers sit at characters 0, 5 and 10, so the decoded text must reach offset 10, or
        // setSpan throws.
        int[] positions = {0, 5, 10};
        for (int i = 0; i < positions.length; i++) {
            int start = positions[i];
            int end = start + 1;
            int color = i == safeFocused ? Color.parseColor(StringDecoder.decode("")) : Color.parseColor(StringDecoder.decode(""));
            float scale = i == safeFocused ? 1.35f : 0.85f;
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        counter.setText(spannable);
        counter.setGravity(Gravity.CENTER);
    }

    /**
     * Does nothing without items. The counter shows focus+1 over the count, with focus capped at
     * count-1; for example focus 1 of 3 shows 2, the separator, then 3. Dots beyond the item count
     * are hidden; the active dot widens to 18dp and the others to 6dp, with params reset only when
     * the width actually changes.
     */
    private void updateCounter(int focused) {
        View root = getRootView();
        if (root == null) return;
        int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        if (count <= 0) return;

        View counterView = root.findViewById(R.id.dash_maps_counter);
        if (counterView instanceof TextView) {
            ((TextView) counterView).setText((Math.min(focused, count - 1) + 1) + StringDecoder.decode("") + count);
        }

        int[] dots = {R.id.dash_maps_dot1, R.id.dash_maps_dot2, R.id.dash_maps_dot3};
        for (int i = 0; i < dots.length; i++) {
            View dot = root.findViewById(dots[i]);
            if (dot == null) continue;
            dot.setVisibility(i < count ? View.VISIBLE : View.GONE);
            boolean active = i == focused;
            dot.setBackgroundResource(active ? R.drawable.ui_dash_dot_active : R.drawable.ui_dash_dot_idle);
            ViewGroup.LayoutParams params = dot.getLayoutParams();
            int width = dp(active ? 18 : 6);
            if (params != null && params.width != width) {
                params.width = width;
                dot.setLayoutParams(params);
            }
        }
    }

    /**
     * Clears one view per tag, matching the one view of each kind that a single decoration adds,
     * so recycled cards do not stack duplicate overlays.
     */
    private void removeOverlays(FrameLayout card) {
        removeTaggedView(card, overlayTag);
        removeTaggedView(card, strokeTag);
        removeTaggedView(card, primaryLabelTag);
        removeTaggedView(card, secondaryLabelTag);
    }

    /**
     * Replaces the caption text and stretches it over the whole card, centered above the gradient.
     */
    private void styleHeading(TextView heading) {
        if (heading == null) return;
        heading.setText(StringDecoder.decode(""));
        heading.setBackgroundColor(Color.TRANSPARENT);
        heading.setTextColor(0xFFFFB6D3);
        heading.setTextSize(24f);
        heading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        heading.setGravity(Gravity.CENTER);
        heading.setPadding(dp(12), 0, dp(12), 0);
        heading.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        heading.bringToFront();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel; for example 22dp at density 2.625
     * gives 58px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Resolves the marker-line view by resource name at runtime from the window root, and returns
     * null when it is missing or is not a TextView.
     */
    private TextView findCounter() {
        View root = getRootView();
        if (root == null) return null;
        View view = root.findViewById(getResources().getIdentifier(
                StringDecoder.decode(""), StringDecoder.decode(""), getContext().getPackageName()));
        return view instanceof TextView ? (TextView) view : null;
    }

    private void addTopGradient(FrameLayout card) {
        View gradient = new View(getContext());
        gradient.setTag(overlayTag);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode(""))
        });
        drawable.setCornerRadius(dp(22));
        gradient.setBackground(drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(108), Gravity.BOTTOM);
        // Inserts at index 1 (or 0 on an empty card), so the gradient lies above the first
        // existing child and below the rest, and is anchored to the bottom 108dp.
        card.addView(gradient, Math.min(1, card.getChildCount()), params);
    }

    /**
     * Returns 0 without a LinearLayoutManager or without attached children. Otherwise it finds the
     * attached child whose center is nearest the list's padded center. Ties keep the earlier
     * child, and if the nearest child has no adapter position, the previous candidate's position
     * is kept.
     */
    private int centerItemPosition() {
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getChildCount() == 0) {
            return 0;
        }

        int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int bestDistance = Integer.MAX_VALUE;
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = child.getLeft() + child.getWidth() / 2;
            int distance = Math.abs(childCenter - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                int childPosition = getChildAdapterPosition(child);
                if (childPosition != RecyclerView.NO_POSITION) {
                    position = childPosition;
                }
            }
        }
        return position;
    }

    /**
     * Covers the whole card, inserted at the same index as the top gradient, so it shades
     * everything except views added above it afterwards.
     */
    private void addBottomGradient(FrameLayout card) {
        View gradient = new View(getContext());
        gradient.setTag(overlayTag);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode("")),
                Color.parseColor(StringDecoder.decode(""))
        });
        drawable.setCornerRadius(dp(22));
        gradient.setBackground(drawable);
        card.addView(gradient, Math.min(1, card.getChildCount()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
