package com.velvinor.maximus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

// The skins of the hero that HeroesActivity saved as opened
public class HeroskinsActivity extends AppCompatActivity {

    private HeroSkinsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = HeroSkinsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        SharedPreferences prefs = getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE);
        String heroId = prefs.getString(StringDecoder.decode(""), "");
        String heroName = prefs.getString(StringDecoder.decode(""), "");

        binding.heroName.setText(heroName);
        binding.backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView listPopular = findViewById(R.id.list_popular);
        TextView popularHeader = findViewById(R.id.text_popular_title);
        SkinsViewBinder.setupSkinsHeader(this, findViewById(R.id.header_popular), findViewById(R.id.cardview53),
                null, popularHeader, null, null, null, listPopular);
        SkinListHelper.showHeroSkins(this, listPopular, (TextView) findViewById(R.id.text_popular_count), heroName, heroId);
    }
}
