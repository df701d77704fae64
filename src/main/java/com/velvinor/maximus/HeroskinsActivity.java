/*
 * Shows one hero's skins. The hero id and name come from shared preferences under decoded keys,
 * and SkinListHelper fills a popular list. Two ListViews are built from the hero's entry in a
 * cached JSON answer: findHero locates that entry, showSkinRows keeps its enabled skins, and
 * SkinRowAdapter turns them into cards that call install when tapped. The skins list shows one row
 * per skin, while the upgrades list shows a single row that holds every card.
 */
package com.velvinor.maximus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The skins of the hero that HeroesActivity saved as opened
public class HeroskinsActivity extends AppCompatActivity {

    private HeroSkinsBinding binding;
    private String heroName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = HeroSkinsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The id, the name and the cached answer all come from this one preferences file. Missing
        // values become empty strings.
        SharedPreferences prefs = getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE);
        String heroId = prefs.getString(StringDecoder.decode(""), "");
        heroName = prefs.getString(StringDecoder.decode(""), "");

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
        SkinListHelper.showHeroSkins(this, listPopular, findViewById(R.id.text_popular_count), heroName, heroId);
        // If no hero matches, both lists end up empty rather than failing, because showSkinRows
        // accepts null.
        showSkinRows(findHero(prefs.getString(StringDecoder.decode(""), ""), heroId));
    }

    // The opened hero's entry in the cached answer, found as HeroesActivity reads the heroes
    private static JSONObject findHero(String saved, String heroId) {
        // Any parse failure, such as malformed or absent saved text, is swallowed and yields null.
        try {
            JSONArray heroes = new JSONObject(saved).optJSONArray(StringDecoder.decode(""));
            for (int i = 0; heroes != null && i < heroes.length(); i++) {
                JSONObject hero = heroes.optJSONObject(i);
                // A hero without the flag counts as enabled because the default is true. The id is
                // trimmed and then matched exactly, case included.
                if (hero != null && hero.optBoolean(StringDecoder.decode(""), true)
                        && heroId.equals(hero.optString(StringDecoder.decode(""), "").trim())) {
                    return hero;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    // Fills the Skins and Upgrades sections with the hero's enabled skins
    void showSkinRows(JSONObject hero) {
        List<JSONObject> skins = new ArrayList<JSONObject>();
        JSONArray list = hero == null ? null : hero.optJSONArray(StringDecoder.decode(""));
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject skin = list.optJSONObject(i);
            // The same rule applies here: a skin without the flag is kept.
            if (skin != null && skin.optBoolean(StringDecoder.decode(""), true)) skins.add(skin);
        }
        binding.skinsList.setAdapter(new SkinRowAdapter(binding.skinsList, skins, false));
        // Only the skins list is given a height for its row count. The upgrades list keeps its
        // layout height.
        SkinsViewBinder.resizeListHeight(binding.skinsList, skins.size());
        binding.upgradesList.setAdapter(new SkinRowAdapter(binding.upgradesList, skins, true));
    }

    // Hands a skin to the install pipeline, as SkinListHelper does with a tapped skin
    private void install(JSONObject skin) {
        // The hero name is passed twice, first and fourth. Each skin value is trimmed, and a
        // missing one becomes an empty string.
        SkinListHelper.installSkin(this, heroName,
                skin.optString(StringDecoder.decode(""), "").trim(),
                skin.optString(StringDecoder.decode(""), "").trim(),
                heroName,
                skin.optString(StringDecoder.decode(""), "").trim(),
                skin.optString(StringDecoder.decode(""), "").trim(),
                skin.optString(StringDecoder.decode(""), "").trim());
    }

    // Skins: one expandable row per skin, holding its card. Upgrades: one row, a grid of every skin's card
    private final class SkinRowAdapter extends BaseAdapter {
        private final ListView list;
        private final List<JSONObject> skins;
        private final boolean grid;

        SkinRowAdapter(ListView list, List<JSONObject> skins, boolean grid) {
            this.list = list;
            this.skins = skins;
            this.grid = grid;
        }

        @Override
        public int getCount() {
            // With 5 skins, list mode has 5 rows and grid mode has 1. With no skins, both have 0.
            return grid ? Math.min(1, skins.size()) : skins.size();
        }

        @Override
        public Object getItem(int position) {
            return skins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.skin_row, parent, false);
                // The cards, kept before a grid moves them
                ViewGroup holder = (ViewGroup) ((ViewGroup) row.findViewById(R.id.target_scroll)).getChildAt(0);
                // The layout fixes the card count. In grid mode, skins beyond that count get no
                // card.
                ViewGroup[] cards = new ViewGroup[holder.getChildCount()];
                for (int i = 0; i < cards.length; i++) cards[i] = (ViewGroup) holder.getChildAt(i);
                row.setTag(cards);
            }
            // List mode offers the cards only the skin at this position. Grid mode offers every
            // skin, in order.
            List<JSONObject> shown = grid ? skins : skins.subList(position, position + 1);
            ViewGroup[] cards = (ViewGroup[]) row.getTag();
            for (int i = 0; i < cards.length; i++) {
                // Cards past the end of shown get a null skin and an empty name, which hides them.
                final JSONObject skin = i < shown.size() ? shown.get(i) : null;
                String name = skin == null ? "" : skin.optString(StringDecoder.decode(""), "").trim();
                ((TextView) cards[i].getChildAt(0)).setText(name);
                cards[i].setVisibility(name.length() == 0 ? View.GONE : View.VISIBLE);
                cards[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        install(skin);
                    }
                });
            }
            if (grid) {
                // Grid mode only reaches this point when getCount is 1, so skins always has an
                // element for get(0).
                SkinsViewBinder.bindTargetGrid(HeroskinsActivity.this, row, list,
                        skins.get(0).optString(StringDecoder.decode(""), "").trim());
            } else {
                SkinsViewBinder.bindSkinRow(HeroskinsActivity.this, row, position, list);
            }
            return row;
        }
    }
}
