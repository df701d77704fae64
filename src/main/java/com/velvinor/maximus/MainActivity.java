/*
 * Builds the dashboard screen. onCreate inflates the layout, then runs these in a fixed order:
 * initialize, initializeLogic, header styling and window-inset handling. initialize creates the
 * preferences, the PluginHost and the callback field that initializeLogic passes to its request,
 * so it must run first. A non-blank response from that request is saved into preferences. Top
 * insets from the system go through setupWindowInsets into applyTopInset, which pushes two header
 * views down. onActivityResult handles a folder-access result with request code 1001 by persisting
 * the URI permission and recording it in preferences.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
	private DashboardBinding binding;
	private PluginHost pluginHost;
	/**
	 * Created in initialize and handed to the request in initializeLogic, so it is null if
	 * initializeLogic runs first.
	 */
	private PluginHost.Callback callback;
	/**
	 * Assigned in initialize and read by the callback and by onActivityResult, both of which
	 * dereference it without a null check.
	 */
	private SharedPreferences preferences;
	private void initializeLogic() {
		PermissionFragment.request(this);
		// The middle argument is a decoded prefix followed by the current epoch milliseconds, so
		// each call sends a different value; the outcome arrives through callback.
		pluginHost.sendRequest(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(System.currentTimeMillis()).toString(), StringDecoder.decode(""), callback);
		findViewById(R.id.card_hero_skins).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, HeroesActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		RecyclerView features = findViewById(R.id.list_features);
		RecyclerView popular = findViewById(R.id.list_popular);
		RecyclerView unreleased = findViewById(R.id.list_unreleased);
		// Three single-row horizontal lists; reverseLayout false keeps items ordered left to
		// right.
		features.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		popular.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		unreleased.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		RecyclerView emotes = findViewById(R.id.list_emotes);
		RecyclerView recalls = findViewById(R.id.list_recalls);
		// Horizontal grids with spanCount 2 stack items two per column and scroll sideways.
		emotes.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
		recalls.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
	}
	// Pushes the top views below the status bar / display cutout
	private void applyTopInset(final int topInset) {
		View notificationAsset = findViewById(R.id.image_notification_asset);
		View announcementsButton = findViewById(R.id.button_announcements);
		if (notificationAsset != null && announcementsButton != null) {
			// Negative insets are clamped to zero before adding the fixed 25dp offset, e.g. a 63px
			// inset at density 2.0 gives 63 + 50 = 113px.
			int safeInset = Math.max(0, topInset);
			final int assetOffset = this.dpToPx(25);
			final int buttonOffset = this.dpToPx(15);
			int assetTopMargin = safeInset + assetOffset;
			// Same clamp as safeInset, but with a 15dp offset, so the button sits 10dp higher than
			// the asset.
			int buttonTopMargin = Math.max(0, topInset) + buttonOffset;
			ViewGroup.LayoutParams layoutParams = notificationAsset.getLayoutParams();
			// The margin is only changed when the parent is a RelativeLayout; under any other
			// parent the view keeps its position.
			if (layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
				lp.topMargin = assetTopMargin;
				// Setting the params again requests a new layout so the changed margin takes
				// effect.
				notificationAsset.setLayoutParams(lp);
			}
			ViewGroup.LayoutParams buttonParams = announcementsButton.getLayoutParams();
			if (buttonParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonParams;
				lp.topMargin = buttonTopMargin;
				announcementsButton.setLayoutParams(lp);
			}
		}
	}
	private void initialize(Bundle savedInstanceState) {
		ActivityInitializer.init(this);
		findViewById(R.id.button_announcements).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AnnouncementsActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		UpdateChecker.checkForUpdate(this);
		// A private preference file shared by the callback and onActivityResult.
		this.preferences = this.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		pluginHost = new PluginHost(this);
		callback = new PluginHost.Callback() {
			@Override
			public void onResult(String tag, String message) {
				// Any plain result shows the same decoded toast; tag and message are not read.
				ToastHelper.show(MainActivity.this.getApplicationContext(), StringDecoder.decode(""));
			}
			@Override
			public void onResultData(String tag, String response, HashMap<String, Object> data) {
				// Null, empty or whitespace-only responses are not stored, so a previously saved
				// value stays in place.
				if (response != null && !response.trim().isEmpty()) {
					// apply() writes in the background, so the toast below appears without waiting
					// for disk.
					MainActivity.this.preferences.edit().putString(StringDecoder.decode(""), response).apply();
					ToastHelper.show(MainActivity.this.getApplicationContext(), StringDecoder.decode(""));
				} else {
					ToastHelper.show(MainActivity.this.getApplicationContext(), StringDecoder.decode(""));
				}
			}
		};
	}
	private int dpToPx(int dp) {
		float densityScale = this.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 25dp at density 2.625 is
		// 65.625 + 0.5 = 66.125, giving 66.
		return (int) (dp * densityScale + 0.5f);
	}
	private void setupHeader() {
		final TextView txtTitle = findViewById(R.id.textview99);
		TextView txtSubtitle = findViewById(R.id.text_home_subtitle);
		LinearLayout parentRow = findViewById(R.id.linear93);
		// If any of the three views is missing from the layout, the header is left unstyled.
		if (txtTitle == null || txtSubtitle == null || parentRow == null) {
			return;
		}
		String titleText = StringDecoder.decode("");
		SpannableString ss = new SpannableString(titleText);
		int colorAccent = 0xFFFFB6D3;
		// The accent covers characters 8 to 14 (end 15 is exclusive). Titles shorter than 15
		// characters stay one colour, so setSpan cannot run past the text.
		if (ss.length() >= 15) ss.setSpan(new ForegroundColorSpan(colorAccent), 8, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtTitle.setText(ss);
		txtTitle.setAllCaps(false);
		txtTitle.setSingleLine(true);
		txtTitle.setTextColor(0xFFF4F4F5);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		txtTitle.setLetterSpacing(-0.01f);
		// A zero radius removes any shadow the layout defined.
		txtTitle.setShadowLayer(0, 0, 0, 0x00000000);
		txtTitle.setIncludeFontPadding(false);
		// Only the first view found with this tag is removed, and only if one exists.
		View old = parentRow.findViewWithTag(StringDecoder.decode(""));
		if (old != null) {
			parentRow.removeView(old);
		}
		txtTitle.setPadding(txtTitle.getPaddingLeft(), txtTitle.getPaddingTop(), txtTitle.getPaddingRight(), 0);
		// Clipping is turned off on the row and its direct parent, so the title can draw outside
		// its own bounds after its bottom padding is removed.
		parentRow.setClipChildren(false);
		parentRow.setClipToPadding(false);
		ViewParent rowParent = parentRow.getParent();
		if (rowParent instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) rowParent;
			parent.setClipChildren(false);
			parent.setClipToPadding(false);
		}
		txtSubtitle.setText(StringDecoder.decode(""));
		txtSubtitle.setTextColor(0xFFA1A1AA);
		txtSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		txtSubtitle.setShadowLayer(0, 0, 0, 0x00000000);
		ViewGroup.LayoutParams subtitleParams = txtSubtitle.getLayoutParams();
		if (subtitleParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) subtitleParams;
			// 3dp is truncated to whole pixels, not rounded as in dpToPx.
			lp.topMargin = (int) this.dpToPxExact(3.0f);
			txtSubtitle.setLayoutParams(lp);
		}
		// Shrinks the title to fit its width, but not below 15sp
		txtTitle.post(new Runnable() {
			@Override
			public void run() {
				float availableWidth = txtTitle.getWidth() - txtTitle.getPaddingLeft() - txtTitle.getPaddingRight();
				// A zero or negative width (not yet laid out) is replaced by an estimate: screen
				// width minus the view's x position minus 72dp.
				if (availableWidth <= 0) {
					int screenWidth = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
					float x = txtTitle.getX();
					float fallbackDp = 72f;
					availableWidth = screenWidth - x - MainActivity.this.dpToPxExact(fallbackDp);
				}
				float size = txtTitle.getTextSize();
				float textWidth = txtTitle.getPaint().measureText(txtTitle.getText().toString());
				if (textWidth > availableWidth && availableWidth > 0) {
					// Scales the size by the width ratio, e.g. a 19sp title at scaled density 2.0
					// is 38px; text 500px wide in 400px gives 0.8 × 38 = 30.4px, just above the
					// 30px floor.
					float shrink = availableWidth / textWidth;
					float newSize = size * shrink;
					float minSizeSp = 15f;
					float minSizePx = minSizeSp * MainActivity.this.getResources().getDisplayMetrics().scaledDensity;
					if (newSize < minSizePx) {
						newSize = minSizePx;
					}
					// Runs only when the text overflows, so the title never grows past 19sp.
					txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
				}
			}
		});
	}
	private float dpToPxExact(float dp) {
		// Unrounded variant of dpToPx, for callers that need fractional pixels.
		return dp * this.getResources().getDisplayMetrics().density;
	}
	private void setupWindowInsets() {
		final View content = findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		// The insets listener needs API 20 or later; older devices fall back to the status-bar
		// height once layout has run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// Without insets, the status-bar height is used. On API 28+ a taller cutout
					// safe inset wins, e.g. status bar 72 and cutout 96 give 96.
					int topInset = insets != null ? insets.getSystemWindowInsetTop() : MainActivity.this.getStatusBarHeight();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null && insets.getDisplayCutout() != null) {
						topInset = Math.max(topInset, insets.getDisplayCutout().getSafeInsetTop());
					}
					MainActivity.this.applyTopInset(topInset);
					// The insets are returned unconsumed, so the content view's children still
					// receive them.
					return insets;
				}
			});
			content.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Triggers the listener above. If the request throws, the status-bar
						// height is applied directly instead.
						content.requestApplyInsets();
					} catch (Throwable ignored) {
						MainActivity.this.applyTopInset(MainActivity.this.getStatusBarHeight());
					}
				}
			});
		} else {
			content.post(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.applyTopInset(MainActivity.this.getStatusBarHeight());
				}
			});
		}
	}
	private int getStatusBarHeight() {
		try {
			// Looks up a system dimension by decoded name. An id of 0 means the resource is
			// missing.
			int resourceId = this.getResources().getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
			if (resourceId > 0) {
				return this.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Throwable ignored) {
		}
		// Used when the lookup fails or throws; 24dp is rounded through dpToPx.
		return this.dpToPx(24);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final int REQUEST_PERMISSION = 1001;
		// Only code 1001 with RESULT_OK and a non-null intent is handled; every other result just
		// goes to super.
		if (requestCode == REQUEST_PERMISSION && resultCode == Activity.RESULT_OK && data != null) {
			Uri treeUri = data.getData();
			if (treeUri == null) {
				ToastHelper.show(this.getApplicationContext(), StringDecoder.decode(""));
				return;
			}
			try {
				final String PREF_URI = StringDecoder.decode("");
				final String PREF_PATH = StringDecoder.decode("");
				final String PREF_HAS_LINK = StringDecoder.decode("");
				final int mask = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
				// Keeps only the read and write grant bits from the returned intent, which are the
				// only bits takePersistableUriPermission accepts.
				int flags = data.getFlags() & mask;
				// Throws SecurityException when no persistable grant was offered; the catch block
				// then records the link as absent.
				this.getContentResolver().takePersistableUriPermission(treeUri, flags);
				// URI, path and link flag are written in one edit, so they are committed together.
				this.preferences.edit().putString(PREF_URI, treeUri.toString()).putString(PREF_PATH, StringDecoder.decode("")).putBoolean(PREF_HAS_LINK, true).apply();
				ToastHelper.show(this.getApplicationContext(), StringDecoder.decode(""));
			} catch (Exception e) {
				final String PREF_URI = StringDecoder.decode("");
				final String PREF_HAS_LINK = StringDecoder.decode("");
				// On failure the stored URI is removed and the flag set false, leaving any saved
				// path untouched.
				this.preferences.edit().remove(PREF_URI).putBoolean(PREF_HAS_LINK, false).apply();
				ToastHelper.show(this.getApplicationContext(), StringDecoder.decode(""));
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DashboardBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
		// Must run before initializeLogic, which uses the callback and PluginHost created here.
		this.initialize(savedInstanceState);
		initializeLogic();
		setupHeader();
		// Runs after setupHeader; the inset listener and posted runnables then adjust the header
		// views once layout happens.
		setupWindowInsets();
		View allEmotesButton = findViewById(R.id.button_all_emotes);
		ImageUtils.applyGradient(allEmotesButton, new int[]{0xFF1A1216}, 0xFF45283A);
		View frameLayout119 = findViewById(R.id.frame_layout119);
		ImageUtils.applyGradient(frameLayout119, new int[]{0xFF4CB050}, 0xFF4CB050);
		DashboardScreen.setupDashboard(this);
	}
}
