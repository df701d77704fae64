/*
 * Shows the maps hub. onCreate inflates its layout and lets MapsScreen set it up, then starts the
 * Mobile Ads SDK and registers one decoded test device ID before the empty initializeLogic runs.
 */
package com.velvinor.maximus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import codec.StringDecoder;

import java.util.Arrays;
import java.util.List;

public class MapshubActivity extends AppCompatActivity {
	private MapsHubBinding binding;
	private void initialize(Bundle savedInstanceState) {
		MapsScreen.setup(this);
	}
	private void initializeLogic() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = MapsHubBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
		this.initialize(savedInstanceState);
		MobileAds.initialize(this);
		List<String> testDeviceIds = Arrays.asList(StringDecoder.decode(""));
		// This configuration applies to ad requests made after this call anywhere in the process.
		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
		this.initializeLogic();
	}
}
