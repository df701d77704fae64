/*
 * Wires behaviour onto an already inflated dashboard layout: setupDashboard runs once per root
 * view, guarded by a tag, and calls the header, status, feature and list setups before binding the
 * navigation buttons and handing off to SkinListHelper. Views are found by id, and most lookups
 * skip ids that are missing or of an unexpected type. Later work runs through listeners: layout
 * changes reposition the header buttons, child-attach events style list items as they appear,
 * window focus refreshes the access status, and a main-looper Handler drives the feature carousel.
 * The menu button opens a drawer dialog with its own navigation actions.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.util.Calendar;

public final class DashboardScreen {

    // Tag set on the dashboard root once it has been set up
    private static final String shownTag = StringDecoder.decode("");
    /**
     * Pause between carousel steps, and also the delay before the first step each time the list
     * attaches.
     */
    private static final long autoScrollDelayMs = 3500L;

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast; e.g. 6dp at density 2.75
     * gives 16.5 + 0.5 = 17px. This rounding is only correct for non-negative dp, which is all
     * that callers here pass.
     */
    static int dpToPx(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Each call builds a new listener, so several buttons can open the same activity without
     * sharing state.
     */
    private static View.OnClickListener createStartActivityListener(final Activity activity, final Class<?> activityClass) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, activityClass));
            }
        };
    }

    /**
     * Picks one of three decoded labels by local hour: 0–11 gives the first, 12–17 the second and
     * 18–23 the third; e.g. 17:59 still gives the second.
     */
    private static String getGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) return StringDecoder.decode("");
        if (hour < 18) return StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    /**
     * Returns early when the activity is finishing, when the root is missing or not a
     * LinearLayout, or when the root already carries the tag. This means listeners are added at
     * most once per root view. The tag is set before the setup steps, so a failure partway through
     * is not retried on a later call.
     */
    public static void setupDashboard(final Activity a) {
        if (a == null || a.isFinishing()) return;
        // An exception from any step is swallowed, and the steps after it do not run.
        try {
            final View root = a.findViewById(R.id.linear92);
            if (!(root instanceof LinearLayout)) return;
            if (shownTag.equals(root.getTag())) return;
            root.setTag(shownTag);

            setupHeader(a);
            setupStatus(a);
            setupFeatures(a);
            setupLists(a);
            // Each list activity has two entry points: a see-all link and an all-items button.
            bindClick(a, R.id.dash_popular_see_all, createStartActivityListener(a, HeroesActivity.class));
            bindClick(a, R.id.button_all_heroes, createStartActivityListener(a, HeroesActivity.class));
            bindClick(a, R.id.button_all_emotes, createStartActivityListener(a, BattleemotesActivity.class));
            bindClick(a, R.id.dash_emotes_see_all, createStartActivityListener(a, BattleemotesActivity.class));
            bindClick(a, R.id.button_all_recalls, createStartActivityListener(a, BattlerecallsActivity.class));
            bindClick(a, R.id.dash_recalls_see_all, createStartActivityListener(a, BattlerecallsActivity.class));
            // Runs after setupLists has registered the child-attach listeners, so children
            // attached from here on reach them.
            SkinListHelper.populateLists(a);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses an Activity-wide lookup; an id with no view is ignored.
     */
    private static void bindClick(Activity activity, int id, View.OnClickListener listener) {
        View v = activity.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Only TextView targets receive the text; any other view type is skipped.
     */
    private static void bindText(Activity activity, int id, String text) {
        View v = activity.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * View-rooted overload used for the inflated drawer, whose views are not in the activity's
     * hierarchy.
     */
    private static void bindClick(View root, int id, View.OnClickListener listener) {
        View v = root.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    private static void bindText(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * Advances the list one item every autoScrollDelayMs and wraps from the last item back to 0.
     * The task re-posts itself after every run, even after an exception, so it keeps ticking while
     * attached. Detaching removes pending callbacks, and re-attaching restarts it with a fresh
     * delay.
     */
    private static void startAutoScroll(final RecyclerView list) {
        final Handler h = new Handler(Looper.getMainLooper());
        // A one-element array gives the anonymous runnable a reference to itself so it can
        // reschedule.
        final Runnable[] task = new Runnable[1];

        task[0] = new Runnable() {
            @Override
            public void run() {
                try {
                    RecyclerView.Adapter adapter = list.getAdapter();
                    RecyclerView.LayoutManager layoutManager = list.getLayoutManager();

                    // With fewer than two items or a non-linear layout manager, the step is
                    // skipped but the task is still rescheduled.
                    if (adapter != null && adapter.getItemCount() > 1 && layoutManager instanceof LinearLayoutManager) {
                        // Skips the step while a drag or fling is in progress or the list is
                        // hidden, so a tick never interrupts an ongoing scroll.
                        if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.isShown()) {
                            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

                            int firstVisiblePos = manager.findFirstCompletelyVisibleItemPosition();
                            // Falls back to the first partly visible item when none is fully
                            // visible; with no children both return -1, which makes nextPos 0.
                            if (firstVisiblePos < 0) {
                                firstVisiblePos = manager.findFirstVisibleItemPosition();
                            }

                            int nextPos = firstVisiblePos + 1;
                            // Example: with 5 items and item 4 first visible, nextPos is 5, which
                            // wraps to 0.
                            if (nextPos >= adapter.getItemCount()) {
                                nextPos = 0;
                            }

                            list.smoothScrollToPosition(nextPos);
                        }
                    }
                } catch (Throwable ignored) {
                }
                h.postDelayed(task[0], autoScrollDelayMs);
            }
        };

        list.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting keeps repeated attach events from queuing two ticks.
                h.removeCallbacks(task[0]);
                h.postDelayed(task[0], autoScrollDelayMs);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                h.removeCallbacks(task[0]);
            }
        });

        // The listener only reacts to future attaches, so a list that is already attached needs
        // its first tick posted here.
        if (list.isAttachedToWindow()) {
            h.postDelayed(task[0], autoScrollDelayMs);
        }
    }

    /**
     * Carries per-list child handling into addChildAttachListener.
     */
    private interface ChildAttachCallback {
        void onChildAttached(RecyclerView list, View child);
    }

    /**
     * Fires the callback each time a child attaches, including recycled views that are reattached,
     * so styling is reapplied on every reuse; detach events are ignored.
     */
    private static void addChildAttachListener(final RecyclerView list, final ChildAttachCallback callback) {
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                callback.onChildAttached(list, child);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {}
        });
    }

    /**
     * Maps access mode 2 and mode 1 to their own labels and any other value to a third, then
     * appends the label to a decoded prefix.
     */
    private static String getStatusText(Context c) {
        int mode = GridPrefs.loadAccessMode(c);
        String label = mode == 2
            ? StringDecoder.decode("")
            : mode == 1
                ? StringDecoder.decode("")
                : StringDecoder.decode("");

        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(label);

        return sb.toString();
    }

    /**
     * Sets the card width and makes its emote_card child a square of that size. Layout params are
     * reassigned only when a value differs, which spares recycled cards needless relayouts.
     */
    private static void applyCardWidth(View card, int width) {
        ViewGroup.LayoutParams params = card.getLayoutParams();
        if (params != null && params.width != width) {
            params.width = width;
            card.setLayoutParams(params);
        }

        View media = card.findViewById(R.id.emote_card);
        if (media != null) {
            ViewGroup.LayoutParams p = media.getLayoutParams();
            if (p != null && (p.width != width || p.height != width)) {
                p.width = width;
                p.height = width;
                media.setLayoutParams(p);
            }
        }
    }

    /**
     * Stops if the header is not a RelativeLayout or the row is missing. The menu click is still
     * bound when the bell pieces are absent, but positioning needs the announcements button, the
     * bell background and the menu button.
     */
    private static void setupHeader(final Activity a) {
        View hdr = a.findViewById(R.id.relativelayout10);
        View row = a.findViewById(R.id.dash_header_row);
        View bellBg = a.findViewById(R.id.dash_bell_bg);
        final View btnMenu = a.findViewById(R.id.dash_menu_button);
        final View ivNotification = a.findViewById(R.id.image_notification_asset);
        final View btnAnnouncements = a.findViewById(R.id.button_announcements);
        if (!(hdr instanceof RelativeLayout) || row == null) return;
        final RelativeLayout headerLayout = (RelativeLayout) hdr;

        bindText(a, R.id.dash_greeting, getGreeting());

        if (ivNotification instanceof ImageView) {
            ImageView iv = (ImageView) ivNotification;
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = dpToPx(a, 6);
            iv.setPadding(pad, pad, pad, pad);
            iv.setColorFilter(0xFFF4F4F5, PorterDuff.Mode.SRC_IN);
        }

        if (btnMenu != null) {
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDrawer(a);
                }
            });
        }

        if (btnAnnouncements == null || bellBg == null || btnMenu == null) return;

        // Positions the bell and menu buttons and resizes the header around them
        headerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On every layout pass, a 44dp touch square is centred on the announcements button
                // and the bell background is placed there. The menu square goes 8dp to its left,
                // and the notification icon is centred in the square.
                int touch = dpToPx(a, 44);
                float bellX = btnAnnouncements.getLeft() + (btnAnnouncements.getWidth() - touch) / 2f;
                float bellY = btnAnnouncements.getTop() + (btnAnnouncements.getHeight() - touch) / 2f;

                bellBg.setX(bellX);
                bellBg.setY(bellY);

                btnMenu.setX(bellX - dpToPx(a, 8) - touch);
                btnMenu.setY(bellY);

                // The icon's width is 0 before its first measure, so centring waits for a later
                // pass.
                if (ivNotification != null && ivNotification.getWidth() > 0) {
                    ivNotification.setX(bellX + (touch - ivNotification.getWidth()) / 2f);
                    ivNotification.setY(bellY + (touch - ivNotification.getHeight()) / 2f);
                }

                ViewGroup.LayoutParams rowLayoutParams = row.getLayoutParams();
                int rowHeight = row.getHeight();
                if (!(rowLayoutParams instanceof RelativeLayout.LayoutParams) || rowHeight <= 0) return;

                RelativeLayout.LayoutParams rowParams = (RelativeLayout.LayoutParams) rowLayoutParams;
                // Centres the row on the bell square, clamped at 0. Example: bellY 20, touch 121px
                // and rowHeight 100 give round(20 + 60.5 - 50) = 31.
                int centeredTopMargin = Math.max(0, Math.round(bellY + touch / 2f - rowHeight / 2f));
                // The header must fit both the row and the bell square, and 14dp of padding is
                // added below.
                int requiredHeaderHeight = Math.max(centeredTopMargin + rowHeight, touch + Math.round(bellY));
                int newHeaderHeight = requiredHeaderHeight + dpToPx(a, 14);
                boolean changed = false;

                if (rowParams.topMargin != centeredTopMargin) {
                    rowParams.topMargin = centeredTopMargin;
                    changed = true;
                }

                if (headerLayout.getLayoutParams().height != newHeaderHeight) {
                    headerLayout.getLayoutParams().height = newHeaderHeight;
                    changed = true;
                }

                // requestLayout is posted rather than called inside this callback, which runs
                // during layout. The changed flag ends the cycle once the values settle.
                if (changed) {
                    headerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            row.requestLayout();
                            headerLayout.requestLayout();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the status text now and again whenever the window regains focus, so a mode saved while
     * focus was elsewhere shows on return.
     */
    private static void setupStatus(final Activity a) {
        final View statusText = a.findViewById(R.id.dash_status_text);
        bindText(a, R.id.dash_status_text, getStatusText(a));
        if (statusText != null) {
            statusText.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus && statusText instanceof TextView) {
                        ((TextView) statusText).setText(getStatusText(a));
                    }
                }
            });
        }
        bindClick(a, R.id.dash_status_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionFragment.showFor(a);
            }
        });
    }

    private static void setupFeatures(Activity a) {
        bindClick(a, R.id.dash_maps_explore, createStartActivityListener(a, MapshubActivity.class));
        View features = a.findViewById(R.id.list_features);
        if (features instanceof RecyclerView) {
            startAutoScroll((RecyclerView) features);
        }
    }

    /**
     * Popular items get rank styling as they attach. Emote cards get a width computed once from
     * the screen width.
     */
    private static void setupLists(final Activity a) {
        View popular = a.findViewById(R.id.list_popular);
        if (popular instanceof RecyclerView) {
            addChildAttachListener((RecyclerView) popular, new ChildAttachCallback() {
                @Override
                public void onChildAttached(RecyclerView list, View child) {
                    bindPopularItem(list, child);
                }
            });
        }

        final int emoteWidth = computeEmoteWidth(a);
        View emotes = a.findViewById(R.id.list_emotes);
        if (emotes != null) {
            ViewGroup.LayoutParams lp = emotes.getLayoutParams();
            if (lp != null) {
                // Sizes the list for two rows, each a card plus 32dp; e.g. width 200px at density
                // 2 gives (64 + 200) × 2 = 528px.
                lp.height = (dpToPx(a, 32) + emoteWidth) * 2;
                emotes.setLayoutParams(lp);
            }
        }

        if (emotes instanceof RecyclerView) {
            addChildAttachListener((RecyclerView) emotes, new ChildAttachCallback() {
                @Override
                public void onChildAttached(RecyclerView list, View child) {
                    applyCardWidth(child, emoteWidth);
                }
            });
        }
    }

    /**
     * Styles an item from its adapter position and skips negative (no-position) children. Position
     * 0 gets highlight colours and the try background; every other position gets the inject
     * background.
     */
    private static void bindPopularItem(RecyclerView list, View child) {
        int pos = list.getChildAdapterPosition(child);
        if (pos < 0) return;

        boolean isFirst = pos == 0;
        int rank = pos + 1;

        View rankView = child.findViewById(R.id.dash_rank);
        if (rankView instanceof TextView) {
            TextView rankText = (TextView) rankView;
            // Ranks below 10 get a decoded prefix before the number; rank 10 and above are shown
            // plain.
            rankText.setText(rank < 10 ? new StringBuilder(StringDecoder.decode("")).append(rank).toString() : String.valueOf(rank));
            rankText.setTextColor(isFirst ? 0xFFFFB6D3 : 0xD9F4F4F5);
        }

        ImageUtils.applyGradient(
            child.findViewById(R.id.popular_media_shell),
            new int[]{0xFF151517},
            isFirst ? 0xFFFFB6D3 : 0xFF29282D
        );

        View btn = child.findViewById(R.id.dash_inject);
        if (btn instanceof TextView) {
            btn.setBackgroundResource(isFirst ? R.drawable.ui_dash_try : R.drawable.ui_dash_inject);
            ((TextView) btn).setTextColor(isFirst ? 0xFF1A0F15 : 0xFFFFB6D3);
        }
    }

    /**
     * Fits four cards across the screen with 40dp of side space and three 10dp gaps, clamped to
     * 60–96dp. Example: 1080px at density 3 gives (1080 - 120 - 90) / 4 = 217, which is within
     * 180–288.
     */
    private static int computeEmoteWidth(Activity a) {
        int screenWidth = a.getResources().getDisplayMetrics().widthPixels;
        int width = (screenWidth - dpToPx(a, 40) - (dpToPx(a, 10) * 3)) / 4;
        return Math.max(dpToPx(a, 60), Math.min(dpToPx(a, 96), width));
    }

    /**
     * Scrolls only when the dashboard root sits directly inside a NestedScrollView.
     */
    private static void scrollToTop(Activity a) {
        View root = a.findViewById(R.id.linear92);
        ViewParent parent = root != null ? root.getParent() : null;
        if (parent instanceof NestedScrollView) {
            ((NestedScrollView) parent).smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows the drawer as a dialog 324dp wide and full height, pinned to the top-start edge with a
     * 0.55 dim behind it. Each action dismisses the dialog before acting. Texts are filled once,
     * when the dialog is built.
     */
    private static void showDrawer(final Activity a) {
        if (a.isFinishing()) return;

        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated without a parent, so the View-rooted bind overloads are used on this tree.
        View view = LayoutInflater.from(a).inflate(R.layout.dash_drawer, null, false);
        bindText(view, R.id.dash_drawer_version, new StringBuilder(StringDecoder.decode("")).append(getVersionName(a)).toString());
        bindText(view, R.id.dash_drawer_access_text, getStatusText(a));

        bindClick(view, R.id.dash_drawer_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bindClick(view, R.id.dash_drawer_home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scrollToTop(a);
            }
        });
        bindClick(view, R.id.dash_drawer_announcements, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                a.startActivity(new Intent(a, AnnouncementsActivity.class));
            }
        });
        bindClick(view, R.id.dash_drawer_permissions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionFragment.showFor(a);
            }
        });
        bindClick(view, R.id.dash_drawer_updates, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(a, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                UpdateChecker.checkForUpdate(a);
            }
        });
        bindClick(view, R.id.dash_drawer_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AlertDialog.Builder(a)
                    .setTitle(StringDecoder.decode(""))
                    .setMessage(new StringBuilder(StringDecoder.decode(""))
                        .append(getVersionName(a))
                        .append(StringDecoder.decode(""))
                        .toString())
                    .setPositiveButton(StringDecoder.decode(""), null)
                    .show();
            }
        });

        StyleHelper.applyToView(view);
        dialog.setContentView(view);

        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background replaces the dialog's default frame, so only the
            // inflated view's own drawing shows.
            w.setBackgroundDrawable(new ColorDrawable(0x00000000));
            w.setLayout(dpToPx(a, 324), ViewGroup.LayoutParams.MATCH_PARENT);
            w.setGravity(Gravity.TOP | Gravity.START);
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            w.setDimAmount(0.55f);
        }

        dialog.show();
    }

    /**
     * Returns an empty string when the package lookup throws or has no version name.
     */
    private static String getVersionName(Activity a) {
        try {
            PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
            if (info.versionName != null) return info.versionName;
        } catch (Throwable ignored) {
        }
        return "";
    }
}
