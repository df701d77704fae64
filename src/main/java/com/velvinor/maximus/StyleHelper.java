/*
 * Applies app-wide fonts and system-bar colors to every activity. install loads four typefaces
 * once, then registers lifecycle callbacks that recolor the status and navigation bars and post
 * repeated passes over the content view tree. For each TextView, applyTextViewTypeface picks a
 * face from text size, the view's original bold style and all-caps text, then lets per-activity
 * rules and per-id weight tables override that pick. The typefaces, the load flag and the style
 * cache are static and shared by all activities.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowInsetsController;
import android.widget.TextView;

import codec.StringDecoder;

import java.util.Locale;
import java.util.WeakHashMap;

public final class StyleHelper {
	/**
	 * Weak keys let views be collected with their activity. The value is the style bits the view
	 * had before its first pass, because later passes would otherwise read back a typeface this
	 * class set and drift.
	 */
	private static final WeakHashMap<TextView, Integer> styleCache = new WeakHashMap<>();
	/**
	 * Dark color for the status bar, navigation bar and divider in every activity except the one
	 * that draws behind the status bar.
	 */
	private static final int statusBarColor = Color.rgb(9, 10, 11);
	private static Typeface defaultTypeface;
	private static Typeface boldTypeface;
	private static Typeface mediumTypeface;
	private static Typeface capsTypeface;
	/**
	 * Set once the first load attempt with a non-null context finishes, even if every file was
	 * missing, so loading is not retried.
	 */
	private static boolean initialized;

	// Font weight for drawer/menu views: 700 bold, 600 medium, 400 regular, 0 when not mapped.
	private static int weightForMenuId(final int id) {
		if (id == R.id.dash_drawer_title || id == R.id.dash_drawer_logo)
			return 700;
		if (id == R.id.dash_drawer_home_label
				|| id == R.id.dash_drawer_announcements_label
				|| id == R.id.dash_drawer_updates_label
				|| id == R.id.dash_drawer_access_text)
			return 600;
		if (id == R.id.dash_drawer_version || id == R.id.menu_tagline
				|| id == R.id.menu_home_sub || id == R.id.menu_announcements_sub
				|| id == R.id.menu_updates_sub)
			return 400;
		return 0;
	}

	/**
	 * Loads lazily if needed and returns the medium face. With a null context and nothing loaded
	 * yet, this returns null.
	 */
	public static Typeface getTypeface(Context context) {
		if (context != null)
			loadTypefaces(context.getApplicationContext());
		return mediumTypeface;
	}

	private static Typeface loadTypeface(Context context, String fileName) {
		if (context == null || fileName == null)
			return null;
		AssetManager mgr = context.getAssets();
		// The bare name is tried first, then four variants with prefixes built from decoded
		// strings; the first that loads wins.
		String[] paths = {fileName, StringDecoder.decode("") + fileName,
				StringDecoder.decode("") + fileName, StringDecoder.decode("") + fileName,
				StringDecoder.decode("") + fileName};
		for (String path : paths) {
			Typeface tf = tryLoadAsset(mgr, path);
			if (tf != null)
				return tf;
		}
		// Fall back to searching the asset tree for a file with this name.
		try {
			// Only reached when no candidate path loaded; searches the whole asset tree from its
			// root.
			String found = findAssetPath(mgr, "", fileName, 0);
			if (found != null)
				return Typeface.createFromAsset(mgr, found);
		} catch (Throwable ignored) {}
		return null;
	}

	/**
	 * createFromAsset throws for a missing or unreadable file; mapping that to null lets the
	 * caller try the next candidate.
	 */
	private static Typeface tryLoadAsset(AssetManager mgr, String path) {
		try {
			return Typeface.createFromAsset(mgr, path);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Depth-first search matching entry names case-insensitively and returning the full path. An
	 * entry that lists children is treated as a directory; depth 0 is the root, so at most five
	 * nested levels are searched. An exception abandons the rest of the current level.
	 */
	private static String findAssetPath(AssetManager mgr, String dir, String fileName, int depth) {
		if (mgr == null || fileName == null || depth > 5)
			return null;
		try {
			String[] ent = mgr.list(dir);
			if (ent == null)
				return null;
			for (String entry : ent) {
				String full = dir.length() == 0 ? entry : dir + StringDecoder.decode("") + entry;
				if (fileName.equalsIgnoreCase(entry))
					return full;
				String[] sub = mgr.list(full);
				if (sub != null && sub.length > 0) {
					String hit = findAssetPath(mgr, full, fileName, depth + 1);
					if (hit != null)
						return hit;
				}
			}
		} catch (Throwable ignored) {}
		return null;
	}

	/**
	 * Each call registers another set of callbacks, so calling this twice doubles every restyle
	 * and bar update.
	 */
	public static void install(Application app) {
		if (app == null)
			return;
		loadTypefaces(app);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				// Both creation and resume restyle, so returning to an activity also covers views
				// changed while it was away; start only recolors the bars.
				styleSystemBars(activity);
				scheduleRestyle(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {}

			@Override
			public void onActivityPaused(Activity activity) {}

			@Override
			public void onActivityResumed(Activity activity) {
				styleSystemBars(activity);
				scheduleRestyle(activity);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityStarted(Activity activity) {
				styleSystemBars(activity);
			}

			@Override
			public void onActivityStopped(Activity activity) {}
		});
	}

	/**
	 * Entry point for views added after the scheduled passes have run.
	 */
	public static void applyToView(View v) {
		applyRecursively(v);
	}

	private static void applyTextViewTypeface(TextView tv) {
		if (tv == null)
			return;
		// Covers use without install: the first styled view triggers the one-time load.
		loadTypefaces(tv.getContext().getApplicationContext());
		if (defaultTypeface == null)
			return;
		// Remember the view's original style so repeated passes keep deciding from it.
		Integer orig = styleCache.get(tv);
		if (orig == null) {
			Typeface tf = tv.getTypeface();
			orig = tf != null ? tf.getStyle() : Typeface.NORMAL;
			styleCache.put(tv, orig);
		}
		boolean bold = (orig & Typeface.BOLD) != 0;
		// Converts pixels to sp, for example 48 px at a scaled density of 2.0 gives 24 sp, the
		// bold tier; a non-positive density leaves the pixel size unchanged.
		float density = tv.getResources().getDisplayMetrics().scaledDensity;
		float sp = density > 0.0F ? tv.getTextSize() / density : tv.getTextSize();
		String text = tv.getText() == null ? "" : tv.getText().toString().trim();
		// Counts as caps when the trimmed text has 1 to 32 characters and is unchanged by
		// upper-casing, so "OK" and "42" both qualify.
		boolean caps = text.length() > 0 && text.length() <= 32 && text.equals(text.toUpperCase(Locale.US));
		Typeface target;
		// Tiers: 24 sp or more gets bold; 18 to 24 gets bold if originally bold, else medium;
		// below 18, originally bold gets medium, caps get the caps face and the rest get default.
		if (sp >= 24.0F) {
			target = boldTypeface;
		} else if (sp >= 18.0F) {
			target = bold ? boldTypeface : mediumTypeface;
		} else if (bold) {
			target = mediumTypeface;
		} else if (caps) {
			target = capsTypeface;
		} else {
			target = defaultTypeface;
		}
		// The caps or medium face could still be null here; default is the last resort.
		if (target == null)
			target = defaultTypeface;
		// Each of the six activity checks below replaces the tier result entirely: listed ids get
		// medium, bold or large text gets bold, everything else default. The caps face and the
		// non-bold 18 to 24 sp medium tier therefore never apply in those activities.
		if (tv.getContext() instanceof MapshubActivity) {
			int id = tv.getId();
			if (id == R.id.maps_eyebrow || id == R.id.maps_restore)
				target = mediumTypeface != null ? mediumTypeface : defaultTypeface;
			else if (bold || sp >= 24.0F)
				target = boldTypeface != null ? boldTypeface : defaultTypeface;
			else
				target = defaultTypeface;
		}
		if (tv.getContext() instanceof AnnouncementsActivity) {
			int id = tv.getId();
			if (id == R.id.news_eyebrow || id == R.id.news_count_caption
					|| id == R.id.announcement_date)
				target = mediumTypeface != null ? mediumTypeface : defaultTypeface;
			else if (bold || sp >= 24.0F)
				target = boldTypeface != null ? boldTypeface : defaultTypeface;
			else
				target = defaultTypeface;
		}
		if (tv.getContext() instanceof BattlerecallsActivity) {
			int id = tv.getId();
			if (id == R.id.recalls_eyebrow || id == R.id.recalls_base_caption
					|| id == R.id.recalls_count || id == R.id.replaceable_eyebrow)
				target = mediumTypeface != null ? mediumTypeface : defaultTypeface;
			else if (bold || sp >= 24.0F)
				target = boldTypeface != null ? boldTypeface : defaultTypeface;
			else
				target = defaultTypeface;
		}
		if (tv.getContext() instanceof BattleemotesActivity) {
			int id = tv.getId();
			if (id == R.id.emotes_eyebrow || id == R.id.emotes_stat_caption
					|| id == R.id.emote_name)
				target = mediumTypeface != null ? mediumTypeface : defaultTypeface;
			else if (bold || sp >= 24.0F)
				target = boldTypeface != null ? boldTypeface : defaultTypeface;
			else
				target = defaultTypeface;
		}
		if (tv.getContext() instanceof HeroskinsActivity)
			if (isHeroCategoryId(tv.getId()))
				target = mediumTypeface != null ? mediumTypeface : defaultTypeface;
			else if (bold || sp >= 24.0F)
				target = boldTypeface != null ? boldTypeface : defaultTypeface;
			else
				target = defaultTypeface;
		if (tv.getContext() instanceof HeroesActivity)
			if (isHeroesId(tv.getId()))
				target = mediumTypeface != null ? mediumTypeface : defaultTypeface;
			else if (bold || sp >= 24.0F)
				target = boldTypeface != null ? boldTypeface : defaultTypeface;
			else
				target = defaultTypeface;
		// Explicit per-id weights override the size/style heuristics above.
		int weight = weightForPermissionId(tv.getId());
		// Tables are consulted in order permission, inject, menu, and the first non-zero weight
		// wins. 700 and 600 apply only when that face is loaded; 400 forces the default face.
		if (weight == 0)
			weight = weightForInjectId(tv.getId());
		if (weight == 0)
			weight = weightForMenuId(tv.getId());
		if (weight == 700 && boldTypeface != null)
			target = boldTypeface;
		else if (weight == 600 && mediumTypeface != null)
			target = mediumTypeface;
		else if (weight == 400)
			target = defaultTypeface;
		// Passing NORMAL keeps the platform from adding synthetic bold on top of the chosen face.
		tv.setTypeface(target, Typeface.NORMAL);
	}

	/**
	 * Same 700/600/400/0 scale as the menu table, consulted after the permission table.
	 */
	private static int weightForInjectId(final int id) {
		if (id == R.id.inject_status_title || id == R.id.inject_download_percent
				|| id == R.id.inject_apply_percent || id == R.id.inject_download_number
				|| id == R.id.inject_apply_number || id == R.id.inject_retry)
			return 700;
		if (id == R.id.inject_hero_label || id == R.id.inject_download_label
				|| id == R.id.inject_apply_label)
			return 600;
		if (id == R.id.inject_skin_name || id == R.id.inject_download_state
				|| id == R.id.inject_apply_state || id == R.id.inject_message)
			return 400;
		return 0;
	}

	/**
	 * Synchronized so concurrent first calls load the fonts only once.
	 */
	private static synchronized void loadTypefaces(Context ctx) {
		if (initialized || ctx == null)
			return;
		// Each face is read from assets first. Missing ones fall back to system families created
		// from decoded names; caps reuses default.
		defaultTypeface = loadTypeface(ctx, StringDecoder.decode(""));
		capsTypeface = loadTypeface(ctx, StringDecoder.decode(""));
		mediumTypeface = loadTypeface(ctx, StringDecoder.decode(""));
		boldTypeface = loadTypeface(ctx, StringDecoder.decode(""));
		if (defaultTypeface == null)
			defaultTypeface = Typeface.create(StringDecoder.decode(""), Typeface.NORMAL);
		if (capsTypeface == null)
			capsTypeface = defaultTypeface;
		if (mediumTypeface == null)
			mediumTypeface = Typeface.create(StringDecoder.decode(""), Typeface.NORMAL);
		if (boldTypeface == null)
			boldTypeface = Typeface.create(StringDecoder.decode(""), Typeface.BOLD);
		initialized = true;
	}

	/**
	 * Consulted first, so its weights win over the inject and menu tables for any shared id.
	 */
	private static int weightForPermissionId(final int id) {
		if (id == R.id.permission_title || id == R.id.perm_step_choose
				|| id == R.id.perm_step_grant || id == R.id.textview22
				|| id == R.id.textview24 || id == R.id.textview26
				|| id == R.id.perm_best_shizuku || id == R.id.perm_best_scoped
				|| id == R.id.perm_best_legacy || id == R.id.permission_grant
				|| id == R.id.icon_shizuku)
			return 700;
		if (id == R.id.permission_status || id == R.id.device_model
				|| id == R.id.permission_cancel)
			return 600;
		if (id == R.id.permission_subtitle || id == R.id.textview5
				|| id == R.id.textview6 || id == R.id.device_android)
			return 400;
		return 0;
	}

	/**
	 * Pre-order walk; TextView subclasses such as buttons and edit fields are styled too.
	 */
	private static void applyRecursively(View v) {
		if (v == null)
			return;
		if (v instanceof TextView)
			applyTextViewTypeface((TextView) v);
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				applyRecursively(vg.getChildAt(i));
			}
		}
	}

	// True for the one activity, matched by simple class name, that draws behind a transparent status bar.
	private static boolean drawsBehindStatusBar(Activity activity) {
		return activity != null
				&& StringDecoder.decode("")
						.equals(activity.getClass().getSimpleName());
	}

	private static void styleSystemBars(Activity activity) {
		if (activity == null)
			return;
		Window window = activity.getWindow();
		if (window == null)
			return;
		// Decided per activity on every call, so the bar setup switches correctly between
		// activities.
		boolean behind = drawsBehindStatusBar(activity);
		// Needed for the bar colors set below to take effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		View decor = window.getDecorView();
		int flags = decor != null ? decor.getSystemUiVisibility() : 0;
		if (behind) {
			window.setStatusBarColor(Color.TRANSPARENT);
			// Layout fullscreen lets content extend under the transparent bar; the other branch
			// clears it and keeps stable layout.
			flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		} else {
			window.setStatusBarColor(statusBarColor);
			flags = flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		window.setNavigationBarColor(behind ? Color.rgb(11, 11, 13) : statusBarColor);
		// Clearing the light-bar flags keeps bar icons light against the dark bar colors.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		if (decor != null)
			decor.setSystemUiVisibility(flags);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			window.setNavigationBarDividerColor(behind ? Color.rgb(11, 11, 13) : statusBarColor);
		// Failures are ignored so one failing call does not stop the remaining bar setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				window.setNavigationBarContrastEnforced(false);
			} catch (Throwable t) {}
			try {
				window.setStatusBarContrastEnforced(false);
			} catch (Throwable t) {}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			try {
				WindowInsetsController controller = window.getInsetsController();
				if (controller != null)
					controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
							| WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
			} catch (Throwable t) {}
		}
	}

	/**
	 * Ids that get the medium face in the hero-skins activity.
	 */
	private static boolean isHeroCategoryId(int id) {
		return id == R.id.text_hero_category || id == R.id.skins_tab_skins_label
				|| id == R.id.skins_tab_upgrade_label
				|| id == R.id.skins_tab_popular_label
				|| id == R.id.popular_name;
	}

	// Re-apply fonts a few times after layout, so views added late are covered too.
	private static void scheduleRestyle(final Activity activity) {
		if (activity == null)
			return;
		// Styling starts from the content root, so views outside it, such as the decor's own
		// views, are not touched.
		final View root = activity.findViewById(android.R.id.content);
		if (root == null)
			return;
		// The immediate post runs after the current message, then passes at 200, 700 and 1500 ms
		// catch late views. The style cache keeps repeated passes giving the same result.
		root.post(new Runnable() {
			@Override
			public void run() {
				applyRecursively(root);
			}
		});
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				applyRecursively(root);
			}
		}, 200L);
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				applyRecursively(root);
			}
		}, 700L);
		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				applyRecursively(root);
			}
		}, 1500L);
	}

	/**
	 * Ids that get the medium face in the heroes activity.
	 */
	private static boolean isHeroesId(int id) {
		return id == R.id.heroes_eyebrow || id == R.id.heroes_stat_caption
				|| id == R.id.heroes_az_tag || id == R.id.heroes_result_eyebrow
				|| id == R.id.heroes_empty_clear || id == R.id.hero_role
				|| id == R.id.heroes_chip_all_label
				|| id == R.id.heroes_chip_fighter_label
				|| id == R.id.heroes_chip_mage_label
				|| id == R.id.heroes_chip_marksman_label
				|| id == R.id.heroes_chip_assassin_label
				|| id == R.id.heroes_chip_tank_label
				|| id == R.id.heroes_chip_support_label;
	}
}
