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
		final String USER_DEVICE_DET_BY_G = StringDecoder.decode("");
		List<String> testDeviceIds = Arrays.asList(USER_DEVICE_DET_BY_G);
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);
		this.initializeLogic();
	}
}
