/*
 * Starts the Mobile Ads SDK for the given activity, then sets a request configuration whose test
 * device list holds one decoded string.
 */
package com.velvinor.maximus;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import codec.StringDecoder;

import java.util.Arrays;
import java.util.List;

public final class ActivityInitializer {

    public static void init(Activity activity) {
        MobileAds.initialize(activity);
        List<String> testDeviceIds = Arrays.asList(StringDecoder.decode(""));
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
    }
}
