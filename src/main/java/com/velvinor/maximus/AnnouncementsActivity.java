/*
 * Sets up the announcements screen by inflating its binding and showing its scroll view as
 * content. It then has AnnouncementsHelper show the announcements. After that it initializes the
 * Mobile Ads SDK and applies a request configuration whose test device list comes from a decoded
 * string.
 */
package com.velvinor.maximus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import codec.StringDecoder;

import java.util.Arrays;
import java.util.List;

public class AnnouncementsActivity extends AppCompatActivity {

    private AnnouncementsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AnnouncementsBinding.inflate(getLayoutInflater());
        setContentView(binding.getScrollView());

        initExtras(savedInstanceState);
        MobileAds.initialize(this);

        // Arrays.asList wraps the one decoded value, so the test device list holds exactly one
        // entry, whatever that string decodes to.
        List<String> testDeviceIds = Arrays.asList(StringDecoder.decode(""));
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        loadAnnouncements();
    }

    private void initExtras(Bundle savedInstanceState) {
        // This runs before MobileAds.initialize, because onCreate calls initExtras first.
        AnnouncementsHelper.showAnnouncements(this);
    }

    private void loadAnnouncements() {
    }

}
