/*
 * Styles the views of an inject screen. It gives a view the inject background, splits a combined
 * skin label into a type label and a name, and recolors a two-step block (download, then apply)
 * from two percent values and a failure flag. updateInjectStatus calls updateStatusRow once per
 * step and then overrides the apply row's state label while the download is unfinished, so that
 * order matters. The nested ProgressDrawable paints a rounded bar whose fill follows the drawable
 * level. It redraws itself every 32 ms to move stripes and a shine until the bar is full or
 * hidden; draw, run and setVisible share the animating flag and phase.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import codec.StringDecoder;

public final class InjectViewHelper {

    /**
     * Null views are ignored. Only a TextView also gets the accent text color, so other views keep
     * their own content styling.
     */
    public static void applyInjectStyle(View view) {
        if (view == null) return;
        view.setBackgroundResource(R.drawable.ui_inject_icon);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(0xFFFFB6D3);
        }
    }

    /**
     * Looks up the name and hero-label views inside the given view and returns unchanged if either
     * is missing. If the name contains the decoded separator after at least one character, the
     * part before it moves into the label and the rest stays as the name; otherwise the label is
     * hidden.
     */
    public static void splitSkinName(View view) {
        if (view == null) return;
        TextView name = view.findViewById(R.id.inject_skin_name);
        TextView type = view.findViewById(R.id.inject_hero_label);
        if (name == null || type == null || name.getText() == null) return;

        String full = name.getText().toString();
        int sep = full.indexOf(StringDecoder.decode(""));
        // The check is sep > 0, not >= 0, so a separator at the very start, which would leave an
        // empty type, hides the label just like a missing separator (-1).
        if (sep > 0) {
            type.setText(full.substring(0, sep));
            type.setVisibility(View.VISIBLE);
            // the separator is skipped as three characters
            name.setText(full.substring(sep + 3));
        } else {
            type.setVisibility(View.GONE);
        }
    }

    /**
     * Progress values are percentages, and anything at 100 or above counts as done. The apply step
     * becomes active only after the download is done, and a failure is shown on whichever step is
     * current. For example, download 100, apply 40 and failed true give a done download row and a
     * failed apply row.
     */
    public static void updateInjectStatus(View view, int downloadProgress, int applyProgress, boolean failed) {
        if (view == null) return;

        boolean downloadDone = downloadProgress >= 100;
        boolean applyDone = applyProgress >= 100;

        // The download row is active whenever it is not done, so it starts highlighted at 0%.
        updateStatusRow(view,
                R.id.inject_download_number,
                R.id.inject_download_state,
                StringDecoder.decode(""),
                downloadDone,
                !downloadDone,
                failed && !downloadDone);

        updateStatusRow(view,
                R.id.inject_apply_number,
                R.id.inject_apply_state,
                StringDecoder.decode(""),
                applyDone,
                downloadDone && !applyDone,
                failed && downloadDone && !applyDone);

        // This must run after the second updateStatusRow, because it replaces the apply state text
        // and color that the row update just set while the download is still pending.
        TextView applyState = view.findViewById(R.id.inject_apply_state);
        if (applyState != null && !downloadDone) {
            applyState.setText(StringDecoder.decode(""));
            applyState.setTextColor(0xFF71717A);
        }

        View applyStep = view.findViewById(R.id.inject_apply_step);
        View applyHeader = view.findViewById(R.id.inject_apply_header);
        View applyProgressView = view.findViewById(R.id.inject_apply_progress);
        if (applyHeader != null) applyHeader.setAlpha(1f);
        if (applyProgressView != null) applyProgressView.setAlpha(1f);
        // The header and progress views are reset to full opacity on every call, while the apply
        // step as a whole is dimmed to 45% until the download finishes.
        if (applyStep != null) applyStep.setAlpha(downloadDone ? 1f : 0.45f);

        View stepLine = view.findViewById(R.id.inject_step_line);
        if (stepLine != null) {
            // The connector between the two steps takes the accent color once the download is
            // complete.
            stepLine.setBackgroundColor(downloadDone ? 0xFFFFB6D3 : 0xFF2B2930);
        }

        TextView title = view.findViewById(R.id.inject_status_title);
        TextView message = view.findViewById(R.id.inject_message);
        if (message != null) {
            // Failure is checked before completion, so a failed flag wins even when apply progress
            // is 100.
            if (failed) {
                message.setBackgroundResource(R.drawable.ui_inject_msg_error);
                message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ui_inject_dot_red, 0, 0, 0);
            } else if (applyDone) {
                message.setBackgroundResource(R.drawable.ui_inject_msg);
                message.setTextColor(0xFF6FD6EC);
                message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ui_inject_dot_cyan, 0, 0, 0);
            } else {
                message.setBackgroundResource(R.drawable.ui_inject_msg);
                message.setTextColor(0xFFA1A1AA);
                message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ui_inject_dot_muted, 0, 0, 0);
            }
        }
        // The title color is set only in the in-progress state. When failed or done, the title
        // keeps whatever color it already had.
        if (title != null && !failed && !applyDone) {
            title.setTextColor(0xFFF4F4F5);
        }
    }

    /**
     * Styles one step's number badge and state label from three flags. The badge checks done
     * before active, while the state label checks failed first. Both callers pass failed only when
     * the row is not done, so a row never shows a done badge together with failed text. When the
     * step is not done, the badge shows readyText.
     */
    private static void updateStatusRow(View root,
                                        int numberId,
                                        int stateId,
                                        String readyText,
                                        boolean done,
                                        boolean active,
                                        boolean failed) {
        TextView number = root.findViewById(numberId);
        TextView state = root.findViewById(stateId);

        if (number != null) {
            if (done) {
                number.setText(StringDecoder.decode(""));
                number.setBackgroundResource(R.drawable.ui_inject_icon_done);
                number.setTextColor(0xFF1A0F15);
            } else if (active) {
                number.setText(readyText);
                number.setBackgroundResource(R.drawable.ui_inject_icon);
                number.setTextColor(failed ? 0xFFFF8A8A : 0xFFFFB6D3);
            } else {
                number.setText(readyText);
                number.setBackgroundResource(R.drawable.ui_inject_icon_idle);
                number.setTextColor(0xFF71717A);
            }
        }

        if (state != null) {
            if (failed) {
                state.setText(StringDecoder.decode(""));
                state.setTextColor(0xFFFF8A8A);
            } else if (done) {
                state.setText(StringDecoder.decode(""));
                state.setTextColor(0xFF6FD6EC);
            } else if (active) {
                state.setText(StringDecoder.decode(""));
                state.setTextColor(0xFFFFB6D3);
            } else {
                state.setText(StringDecoder.decode(""));
                state.setTextColor(0xFF71717A);
            }
        }
    }

    /**
     * A pill-shaped progress bar whose fill width is the drawable level (0 to 10000). It
     * implements Runnable so it can post its own animation frames through scheduleSelf.
     */
    public static final class ProgressDrawable extends Drawable implements Runnable {
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path clipPath = new Path();
        /**
         * Screen density is used to turn the dp sizes of strokes, insets and stripe spacing into
         * pixels.
         */
        private final float density;

        /**
         * setVisible(false) clears this flag. run and rescheduleAnimation check it, so a frame
         * that was already queued does nothing once the bar is hidden.
         */
        private boolean animating = true;
        /**
         * Grows by 0.12 per frame. The stripes use its fractional part, and the shine uses phase *
         * 0.18 mod 1.
         */
        private float phase = 0f;

        /**
         * Only density is read from the activity. The fill, shine and glow paints get new shaders
         * on each draw because their gradients depend on the current bounds and phase.
         */
        public ProgressDrawable(Activity activity) {
            density = activity.getResources().getDisplayMetrics().density;

            trackPaint.setColor(0xFF1A181C);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(density);
            borderPaint.setColor(0xFF2B2930);

            stripePaint.setColor(0x3DFFFFFF);
            stripePaint.setStyle(Paint.Style.STROKE);
            stripePaint.setStrokeWidth(density * 3.5f);

            highlightPaint.setColor(0x59FFFFFF);
            highlightPaint.setStrokeCap(Paint.Cap.ROUND);
            highlightPaint.setStrokeWidth(density * 1.5f);

            dotPaint.setColor(0xFFFFF4F8);
        }

        /**
         * Returning true tells the framework the drawable changed, and invalidateSelf makes the
         * host redraw with the new fill width.
         */
        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            return true;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (bounds.width() <= 0 || bounds.height() <= 0) return;

            float h = bounds.height();
            // The track is inset by half a dp so the one-dp border, which is stroked centered on
            // the rectangle edge, stays inside the bounds.
            RectF track = new RectF(
                    bounds.left + density * 0.5f,
                    bounds.top + density * 0.5f,
                    bounds.right - density * 0.5f,
                    bounds.bottom - density * 0.5f
            );
            float radius = h / 2f;
            canvas.drawRoundRect(track, radius, radius, trackPaint);
            canvas.drawRoundRect(track, radius, radius, borderPaint);

            // Maps the level to a clamped fraction; for example, level 2500 gives 0.25.
            float ratio = Math.max(0f, Math.min(1f, getLevel() / 10000f));
            // An empty bar draws only the track and cancels any pending animation frame.
            if (ratio <= 0f) {
                rescheduleAnimation(false);
                return;
            }

            float inset = density * 2f;
            float left = bounds.left + inset;
            float top = bounds.top + inset;
            float bottom = bounds.bottom - inset;
            float barRight = bounds.right - inset;
            float fillRadius = (bottom - top) / 2f;
            // The fill is never narrower than its own height, so tiny ratios still draw a full
            // pill. For example, with width 300, height 20 and density 2: left is 4, barRight is
            // 296 and fillRadius is 6. A ratio of 0.01 gives 2.92, which is raised to 12 (right =
            // 16), while 0.5 gives right = 150.
            float right = left + Math.max(2f * fillRadius, (barRight - left) * ratio);
            RectF bar = new RectF(left, top, right, bottom);

            // A full bar uses a flatter gradient and skips the stripes, shine and glow. It also
            // stops the animation at the end of draw.
            boolean complete = ratio >= 1f;
            fillPaint.setShader(new LinearGradient(
                    left,
                    0,
                    right,
                    0,
                    complete ? new int[]{0xFFFF9BC6, 0xFFFFB6D3, 0xFFFFB6D3}
                            : new int[]{0xFFFF6FAE, 0xFFFFB6D3, 0xFFFFE3EF},
                    new float[]{0f, 0.65f, 1f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawRoundRect(bar, fillRadius, fillRadius, fillPaint);

            if (!complete) {
                // Clips to the fill's rounded shape so the stripes and shine cannot spill past the
                // bar. The matching restoreToCount removes the clip before the glow is drawn.
                int save = canvas.save();
                clipPath.reset();
                clipPath.addRoundRect(bar, fillRadius, fillRadius, Path.Direction.CW);
                canvas.clipPath(clipPath);

                float spacing = density * 14f;
                // The offset runs from 0 up to spacing as the fractional part of phase goes from 0
                // to 1. With density 2 the spacing is 28 px, so phase 0.5 gives an offset of 14
                // px, and each frame moves the stripes 0.12 of a spacing.
                float offset = (phase * spacing) % spacing;
                // The loop starts one bar height plus one spacing left of the fill, so slanted
                // stripes that begin off-screen still cover the left end. It stops one spacing
                // past the right end.
                for (float x = left - (bottom - top) - spacing + offset; x < right + spacing; x += spacing) {
                    // Each stripe rises from the bottom edge to the top edge, shifted right by 0.9
                    // of the bar height.
                    canvas.drawLine(x, bar.bottom, x + (bottom - top) * 0.9f, bar.top, stripePaint);
                }

                float fillWidth = Math.max(1f, right - left);
                float highlightWidth = Math.max(24f * density, fillWidth * 0.35f);
                // The shine sweeps from fully left of the fill (left - highlightWidth) to fully
                // right of it as phase * 0.18 mod 1 goes from 0 to 1. At 0.12 per frame that is
                // about 46 frames, or roughly 1.5 s with the 32 ms delay.
                float shineLeft = left - highlightWidth + ((fillWidth + highlightWidth * 2f) * ((phase * 0.18f) % 1f));
                shinePaint.setShader(new LinearGradient(
                        shineLeft,
                        0,
                        shineLeft + highlightWidth,
                        0,
                        new int[]{0x00FFFFFF, 0x73FFFFFF, 0x00FFFFFF},
                        null,
                        Shader.TileMode.CLAMP
                ));
                canvas.drawRect(shineLeft, bar.top, shineLeft + highlightWidth, bar.bottom, shinePaint);
                canvas.drawLine(
                        left + fillRadius,
                        bar.top + density * 1.5f,
                        right - fillRadius,
                        bar.top + density * 1.5f,
                        highlightPaint
                );

                canvas.restoreToCount(save);

                // The glow and dot are centered on the rounded right cap of the fill and drawn
                // after the clip is restored, so the glow can extend beyond the bar.
                float glowX = right - fillRadius;
                float glowY = bar.centerY();
                float glowRadius = h / 2f;
                glowPaint.setShader(new RadialGradient(
                        glowX,
                        glowY,
                        glowRadius,
                        new int[]{0x99FF6FAE, 0x00FF6FAE},
                        null,
                        Shader.TileMode.CLAMP
                ));
                canvas.drawCircle(glowX, glowY, glowRadius, glowPaint);
                canvas.drawCircle(glowX, glowY, fillRadius * 0.85f, dotPaint);
            }

            // The next frame is scheduled only while the bar is partly filled. A full bar cancels
            // further frames.
            rescheduleAnimation(!complete);
        }

        @Override
        public void setAlpha(int alpha) {
            trackPaint.setAlpha(alpha);
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            trackPaint.setColorFilter(colorFilter);
            fillPaint.setColorFilter(colorFilter);
        }

        /**
         * Reports TRANSLUCENT because the rounded ends and semi-transparent colors leave partly
         * transparent pixels.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * The flag is updated before anything else. Hiding the bar cancels the pending frame, and
         * showing it invalidates, so the next draw restarts the frame loop.
         */
        @Override
        public boolean setVisible(boolean visible, boolean restart) {
            animating = visible;
            boolean changed = super.setVisible(visible, restart);
            if (visible) {
                invalidateSelf();
            } else {
                unscheduleSelf(this);
            }
            return changed;
        }

        /**
         * One animation step. It advances phase and invalidates, and draw then schedules the next
         * step, giving the cycle draw, rescheduleAnimation, run, invalidateSelf, draw.
         */
        @Override
        public void run() {
            if (!animating) return;
            phase += 0.12f;
            // Resetting phase keeps the float from growing without limit. Both cycles use
            // fractional parts (1000 * 0.18 = 180), so resetting just past 1000 makes only a tiny
            // visual jump.
            if (phase > 1000f) {
                phase = 0f;
            }
            invalidateSelf();
        }

        /**
         * Unscheduling first means at most one frame is pending, even when draw runs several times
         * between frames for other reasons.
         */
        private void rescheduleAnimation(boolean keepRunning) {
            unscheduleSelf(this);
            if (animating && keepRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + 32L);
            }
        }
    }
}
