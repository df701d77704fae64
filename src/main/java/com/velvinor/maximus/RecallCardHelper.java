/*
 * Sets the rounded, outlined backgrounds of recall cards and fills in the replacement name, image
 * and base count. Each view is changed only when it exists in the layout.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

// Looks of the recalls screen's cards and counts
public final class RecallCardHelper {

    // Empties the card of the current replacement until a recall set is chosen
    public static void clearSelection(Activity activity) {
        TextView name = activity.findViewById(R.id.recalls_replace_name);
        if (name != null) name.setText("");
        ImageView image = activity.findViewById(R.id.recalls_replace_image);
        if (image != null) image.setImageDrawable(null);
    }

    public static void setBaseCount(Activity activity, int count) {
        TextView base = activity.findViewById(R.id.recalls_base_count);
        if (base != null) base.setText(String.valueOf(count));
    }

    // Marks the card of the recall set that is the current replacement
    public static void bindCardSelection(Activity activity, View card, String title) {
        TextView current = activity.findViewById(R.id.recalls_replace_name);
        // A card counts as selected when its title equals the replacement name shown. After
        // clearSelection, only a card with an empty title matches.
        boolean selected = current != null && title != null && title.contentEquals(current.getText());
        card.setBackground(cardBackground(card, selected ? 0xFFFFB6D3 : 0xFF29282D));
        // Clipping to the outline keeps the card's children inside the rounded corners.
        card.setClipToOutline(true);
    }

    public static void styleRecallCard(Activity activity, View card) {
        card.setBackground(cardBackground(card, 0xFF29282D));
        card.setClipToOutline(true);
    }

    private static GradientDrawable cardBackground(View card, int strokeColor) {
        float density = card.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFF151517);
        // The corner radius is 14 dp in pixels, for example 42 at density 3.
        drawable.setCornerRadius(14 * density);
        // The stroke is 2 dp rounded to whole pixels, with a floor of one. Density 3 gives 6, and
        // density 0.2 gives round(0.4) = 0, which is raised to 1.
        drawable.setStroke(Math.max(1, Math.round(2 * density)), strokeColor);
        return drawable;
    }
}
