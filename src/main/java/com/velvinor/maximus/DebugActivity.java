/*
 * Shows an error report taken from a string extra of the launching intent as selectable text
 * inside a vertical scroll view nested in a horizontal one. The report's first line is looked up
 * in a fixed table. If a replacement message exists it stands in for that line, and otherwise the
 * line itself is kept. Every later line follows unchanged. If there is no intent or the report is
 * empty, a fallback message is shown instead.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class DebugActivity extends Activity {

    /**
     * Maps a report's exact first line to the message shown in its place. A later put with an
     * equal decoded key replaces the earlier value.
     */
    private static final Map<String, String> errorMessages = new HashMap<String, String>() {{
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableStringBuilder sb = new SpannableStringBuilder();

        Intent intent = getIntent();
        // Stays empty when there is no intent, and getStringExtra returns null when the extra is
        // absent; the next check treats both cases the same way.
        String error = "";

        if (intent != null) {
            error = intent.getStringExtra(StringDecoder.decode(""));
        }

        if (error != null && !error.isEmpty()) {
            String[] lines = error.split("\n");
            String firstLine = lines[0];
            String errMsg = "";

            if (errorMessages.containsKey(firstLine)) {
                errMsg = errorMessages.get(firstLine);
            }

            // A replacement is appended without a trailing newline, while an unmapped first line
            // gets one. For example, an unmapped report "X\nat a" shows "X\nat a\n".
            if (!errMsg.isEmpty()) {
                sb.append(errMsg);
            } else {
                sb.append(firstLine).append("\n");
            }

            for (int i = 1; i < lines.length; i++) {
                sb.append(lines[i]);
                sb.append("\n");
            }
        } else {
            sb.append(StringDecoder.decode(""));
        }

        // Appends a decoded suffix to the activity's existing title.
        setTitle(getTitle() + StringDecoder.decode(""));

        TextView txtError = new TextView(this);
        txtError.setText(sb);
        txtError.setTextIsSelectable(true);

        HorizontalScrollView hsv = new HorizontalScrollView(this);
        ScrollView sv = new ScrollView(this);
        // Nesting the vertical scroll view inside the horizontal one lets long lines scroll
        // sideways while the text as a whole scrolls down.
        hsv.addView(sv);
        sv.addView(txtError);

        setContentView(hsv);
    }

}
