/*
 * Sets up the recalls screen by inflating its binding and having RecallsPanel build the recalls
 * view on this activity. It then initializes the Mobile Ads SDK and sets a request configuration
 * whose test device list holds one decoded string.
 */
package com.velvinor.maximus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import codec.StringDecoder;

import java.util.Arrays;
import java.util.List;

public class BattlerecallsActivity extends AppCompatActivity {

    private RecallsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RecallsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initRecalls(savedInstanceState);
        MobileAds.initialize(this);

        // Arrays.asList gets one argument here, so exactly one test device id is registered.
        List<String> testDeviceIds = Arrays.asList(StringDecoder.decode(""));
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        loadRecalls();
    }

    private void initRecalls(Bundle savedInstanceState) {
        // The panel is built before the ads SDK is initialized.
        RecallsPanel.setupRecallsScreen(this);
    }

    private void loadRecalls() {
    }

}
