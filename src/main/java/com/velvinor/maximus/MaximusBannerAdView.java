/*
 * Wraps a Google Mobile Ads banner in a FrameLayout. Each constructor builds an AdView and picks
 * the ad unit by comparing a secure-settings value with a fixed test ID. It then sizes the banner
 * as an anchored adaptive banner, centres it and loads an ad. The AdView is destroyed and the
 * field cleared when the view is detached from the window.
 */
package com.velvinor.maximus;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import codec.StringDecoder;

public class MaximusBannerAdView extends FrameLayout {
	private static final String TEST_DEVICE_ID = StringDecoder.decode("");
	private static final String TEST_BANNER_ID = StringDecoder.decode("");
	private static final String BANNER_ID = StringDecoder.decode("");
	private AdView adView;
	private AdSize getAdSize(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		float density = m.density;
		// The width in dp is the screen width minus 18dp per side, floored at 320, e.g. 1080px at
		// density 3.0 gives (1080 − 108) / 3 = 324dp.
		int edgeMargins = (int) (18 * density * 2);
		int adWidth = (int) ((m.widthPixels - edgeMargins) / density);
		if (adWidth < 320) {
			adWidth = 320;
		}
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
	}
	private void setupAdView(Context c) {
		adView = new AdView(c);
		String androidId = Settings.Secure.getString(c.getContentResolver(), StringDecoder.decode(""));
		// The known test device gets the test ad unit
		boolean isTestDevice = TEST_DEVICE_ID.equalsIgnoreCase(androidId);
		adView.setAdUnitId(isTestDevice ? TEST_BANNER_ID : BANNER_ID);
		adView.setAdSize(getAdSize(c));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(adView, params);
		AdRequest req = new AdRequest.Builder().build();
		adView.loadAd(req);
	}
	public MaximusBannerAdView(Context context) {
		super(context);
		setupAdView(context);
	}
	public MaximusBannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAdView(context);
	}
	public MaximusBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupAdView(context);
	}
	@Override
	protected void onDetachedFromWindow() {
		if (adView != null) {
			adView.destroy();
			// Clearing the field makes a later detach skip destroy, since the null check fails.
			adView = null;
		}
		super.onDetachedFromWindow();
	}
}
