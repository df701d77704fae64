/*
 * Keeps one rewarded ad preloaded and shows it on request, then runs a caller's callback. init
 * creates the single instance, picks the test or real ad unit by comparing a secure setting with a
 * stored ID, registers the empty lifecycle callbacks and loads the first ad once MobileAds reports
 * it is initialized. showAd shows the ready ad, or runs the callback at once and starts a load
 * when none is ready. The fields rewardedAd, isLoading and isShowingAd are shared by the load and
 * show callbacks, and each finished show starts loading a replacement.
 */
package com.velvinor.maximus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import codec.StringDecoder;

public final class RewardedAdManager implements Application.ActivityLifecycleCallbacks {

    // Test device ID, compared case-insensitively
    private static final String TEST_DEVICE_ID = StringDecoder.decode("");
    private static final String TEST_AD_UNIT_ID = StringDecoder.decode("");
    private static final String AD_UNIT_ID = StringDecoder.decode("");

    /**
     * Set once by init; until then showAd just runs the callback without an ad.
     */
    private static RewardedAdManager instance;

    // Set when running on the test device
    private static boolean useTestAds = false;

    private final Application application;
    /**
     * Holds the ready ad or null. It is cleared when taken for display, so each loaded ad is shown
     * once.
     */
    private RewardedAd rewardedAd;
    private boolean isLoading;
    private boolean isShowingAd;

    private RewardedAdManager(Application application) {
        this.application = application;
    }

    /**
     * A finishing or destroyed activity gets neither an ad nor the callback.
     */
    public static void showAd(Activity activity, Runnable onFinished) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (instance == null) {
            runIfAlive(activity, onFinished);
            return;
        }
        instance.showLoadedAd(activity, onFinished);
    }

    /**
     * Synchronized, with the instance check, so repeated or concurrent calls after the first do
     * nothing.
     */
    public static synchronized void init(Application application) {
        if (application == null || instance != null) {
            return;
        }
        instance = new RewardedAdManager(application);

        // Check if device is in test mode
        String deviceId = Settings.Secure.getString(
                application.getContentResolver(),
                StringDecoder.decode("")
        );
        // equalsIgnoreCase returns false for a null setting, so a missing value selects the real
        // ad unit.
        useTestAds = TEST_DEVICE_ID.equalsIgnoreCase(deviceId);

        application.registerActivityLifecycleCallbacks(instance);

        // Wait for AdMob initialization to complete before loading ad
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The first load waits until initialization completes.
                instance.loadAd();
            }
        });
    }

    private static String getAdUnitId() {
        return useTestAds ? TEST_AD_UNIT_ID : AD_UNIT_ID;
    }

    /**
     * Returns early while a load is pending or an ad is ready, so loads never overlap and a ready
     * ad is never replaced.
     */
    private void loadAd() {
        if (isLoading || rewardedAd != null) {
            return;
        }

        isLoading = true;

        try {
            RewardedAd.load(
                    application,
                    getAdUnitId(),
                    new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            isLoading = false;
                            rewardedAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            isLoading = false;
                            rewardedAd = null;
                        }
                    }
            );
        } catch (RuntimeException error) {
            isLoading = false;
            rewardedAd = null;
            Log.w(StringDecoder.decode(""), StringDecoder.decode(""), error);
        }
    }

    private void showLoadedAd(final Activity activity, final Runnable onFinished) {
        // A second request during a show only shows a toast; its callback is never run.
        if (isShowingAd) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no ready ad, the callback runs at once and a load starts for the next request.
        if (rewardedAd == null) {
            runIfAlive(activity, onFinished);
            loadAd();
            return;
        }

        // Clearing the field before showing lets the loadAd call in either callback fetch a
        // replacement, since loadAd returns early while an ad is held.
        final RewardedAd readyAd = rewardedAd;
        rewardedAd = null;
        isShowingAd = true;

        // One-element arrays give the anonymous classes mutable flags, since captured locals must
        // be effectively final.
        final boolean[] rewarded = new boolean[1];
        // Ensures the ad is finished only once, whichever callback comes first
        final boolean[] closed = new boolean[1];

        final FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (closed[0]) {
                    return;
                }
                closed[0] = true;
                isShowingAd = false;
                loadAd();
                // After dismissal, the callback runs only if a reward was earned; closing early
                // without a reward skips it.
                if (rewarded[0]) {
                    runIfAlive(activity, onFinished);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                if (closed[0]) {
                    return;
                }
                closed[0] = true;
                isShowingAd = false;
                loadAd();
                // A failure to show runs the callback whether or not a reward was earned.
                runIfAlive(activity, onFinished);
            }
        };

        try {
            readyAd.setFullScreenContentCallback(callback);
            readyAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded[0] = true;
                }
            });
        } catch (RuntimeException error) {
            // If a callback already closed the ad, finishing again would repeat its work, so the
            // exception is rethrown instead.
            if (closed[0]) {
                throw error;
            }
            Log.w(StringDecoder.decode(""), StringDecoder.decode(""), error);
            callback.onAdFailedToShowFullScreenContent(null);
        }
    }

    /**
     * Posts to the UI thread and checks the activity there, because ad callbacks may arrive after
     * it has finished.
     */
    private static void runIfAlive(final Activity activity, final Runnable onFinished) {
        if (onFinished == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    onFinished.run();
                }
            }
        });
    }

    /**
     * The lifecycle callbacks are registered but do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
