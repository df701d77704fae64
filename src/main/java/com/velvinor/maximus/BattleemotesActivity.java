/*
 * Sets up the emotes screen by inflating its binding and showing the emote grid. It attaches the
 * emote creator fragment to the activity. It then initializes the Mobile Ads SDK with a request
 * configuration whose single test device id comes from a decoded string.
 */
package com.velvinor.maximus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import codec.StringDecoder;

import java.util.Arrays;
import java.util.List;

public class BattleemotesActivity extends AppCompatActivity {

    private EmotesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = EmotesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initEmotes(savedInstanceState);
        MobileAds.initialize(this);

        // The test device list always has exactly one element, the decoded string, because
        // Arrays.asList receives a single argument.
        List<String> testDeviceIds = Arrays.asList(StringDecoder.decode(""));
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        loadEmotes();
    }

    private void initEmotes(Bundle savedInstanceState) {
        // The grid is shown before the creator fragment is attached, and both receive this
        // activity.
        EmoteGrid.showEmotes(this);
        EmoteCreatorFragment.attach(this);
    }

    private void loadEmotes() {
    }

}
