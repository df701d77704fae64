/*
 * Sizes a map card to the screen and restyles its graphics button into two lines. bindMapCard sets
 * the card height from the screen width and makes the bottom overlay 70% of it. It also styles the
 * button and attaches one text watcher per button that restyles after each text change. Buttons
 * are tracked in a weak map so a watcher is added only once. updateMapCounter writes a 1-based
 * position and the total into a counter found through the button's parent.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import codec.StringDecoder;

import java.util.WeakHashMap;

public final class MapCardHelper {
    /**
     * Weak keys let detached views be garbage collected. The map only records which buttons
     * already have a watcher, so rebinding a recycled view does not stack more listeners.
     */
    private static final WeakHashMap<View, Boolean> buttonsWithListener = new WeakHashMap<>();

    public static void bindMapCard(Activity activity, View view) {
        if (activity == null || view == null) return;

        final float density = activity.getResources().getDisplayMetrics().density;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int mapHorizontalPadding = Math.round(density * 40f);
        // The card is 11/16 as tall as the screen width minus 40 dp. For example, with 1080 px and
        // density 2.75: padding 110, (1080 - 110) * 11 / 16 = 666.875, rounded to 667, so the
        // overlay gets 467.
        int mapHeight = Math.round((screenWidth - mapHorizontalPadding) * 11f / 16f);

        View mapRoot = view.findViewById(R.id.map_card_root);
        if (mapRoot != null) {
            ViewGroup.LayoutParams params = mapRoot.getLayoutParams();
            // Layout params are reassigned only when the height actually differs, which avoids a
            // relayout request on every bind.
            if (params != null && params.height != mapHeight) {
                params.height = mapHeight;
                mapRoot.setLayoutParams(params);
            }
        }

        View bottomOverlay = view.findViewById(R.id.map_bottom_overlay);
        if (bottomOverlay != null) {
            ViewGroup.LayoutParams params = bottomOverlay.getLayoutParams();
            int relativeHeight = Math.round(mapHeight * 0.70f);
            if (params != null && params.height != relativeHeight) {
                params.height = relativeHeight;
                bottomOverlay.setLayoutParams(params);
            }
        }

        final TextView graphicsButton = view.findViewById(R.id.map_graphics_button);
        if (graphicsButton != null) {
            applyGraphicsButtonStyle(activity, graphicsButton);
            if (buttonsWithListener.get(graphicsButton) == null) {
                buttonsWithListener.put(graphicsButton, Boolean.TRUE);
                graphicsButton.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The restyle is posted instead of run inside afterTextChanged. Its own
                        // setText would otherwise re-enter this watcher in the middle of the text
                        // change. The early checks in applyGraphicsButtonStyle leave labels it
                        // cannot match unchanged.
                        graphicsButton.post(new Runnable() {
                            @Override
                            public void run() {
                                applyGraphicsButtonStyle(activity, graphicsButton);
                            }
                        });
                    }
                });
            }
        }

        StyleHelper.applyToView(view);
    }

    /**
     * The counter is looked up under the button's parent, so it must be a descendant of that
     * parent. The index is 0-based and shown 1-based. A negative index shows as 1 and a total
     * below 1 shows as 1; for example, index 2 and total 5 show 3 and 5 around the decoded
     * separator.
     */
    public static void updateMapCounter(View graphicsButton, int index, int total) {
        if (graphicsButton == null || !(graphicsButton.getParent() instanceof View)) return;

        View root = (View) graphicsButton.getParent();
        View counterView = root.findViewById(R.id.map_counter);
        if (!(counterView instanceof TextView)) return;

        int safeTotal = Math.max(1, total);
        int safeIndex = Math.max(0, index) + 1;
        ((TextView) counterView).setText(safeIndex + StringDecoder.decode("") + safeTotal);
    }

    /**
     * Labels starting with the first checked prefix are left alone. Labels with the second prefix
     * lose that prefix, and a case-insensitive match of the known word is replaced by a fixed
     * label. Anything else is left unchanged. Matching labels are rebuilt as the arrow on one line
     * and the label on the next.
     */
    private static void applyGraphicsButtonStyle(Activity activity, TextView button) {
        CharSequence text = button.getText();
        if (text == null) return;

        String label = text.toString();
        if (label.startsWith(StringDecoder.decode(""))) return;

        if (label.startsWith(StringDecoder.decode(""))) {
            label = label.substring(StringDecoder.decode("").length());
        } else if (label.equalsIgnoreCase(StringDecoder.decode(""))) {
            label = StringDecoder.decode("");
        } else {
            return;
        }

        String arrow = StringDecoder.decode("");
        SpannableString spanned = new SpannableString(arrow + "\n" + label);
        // The arrow covers characters 0 to arrow.length and is shrunk to about 69% of the text
        // size, grey-toned. It also uses the StyleHelper typeface when one is available.
        spanned.setSpan(new RelativeSizeSpan(0.6923077f), 0, arrow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new ForegroundColorSpan(0xFFA1A1AA), 0, arrow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface = StyleHelper.getTypeface(activity);
        if (typeface != null) {
            spanned.setSpan(new TypefaceSpan(typeface), 0, arrow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        button.setText(spanned);
    }

    /**
     * Sets the typeface for both measuring and drawing, so line metrics match the glyphs that are
     * drawn.
     */
    private static final class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
