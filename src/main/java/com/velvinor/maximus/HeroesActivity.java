/*
 * Shows heroes parsed from a JSON document in shared preferences as a three-column grid, which a
 * search box and a row of role chips filter together. initViews runs loadHeroes once to fill
 * allHeroes, sorted by name. After each chip change or keystroke, applyFilter rebuilds
 * visibleHeroes from allHeroes, and the adapter, count text and empty view all read that list.
 * Tapping a card or the spotlight writes the hero's id and name to the preferences and starts
 * HeroskinsActivity. onResume rebuilds the spotlight from a hero id read from the same
 * preferences.
 */
package com.velvinor.maximus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeroesActivity extends AppCompatActivity {

    /**
     * Substrings searched for in each hero's lowercased role; index 0 belongs to the all chip and
     * is never consulted by matchesRole. The array's length sets the chip count, so setupChips'
     * three id arrays and categoryTitles must have the same length and order.
     */
    private static final String[] roleKeywords = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    private static final String[] roleTitles = new String[]{
            "",
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Indexed by selectedRole in updateChipStyles to title the result section, so it needs one
     * entry per chip.
     */
    private static final String[] categoryTitles = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    private HeroesBinding binding;

    private SharedPreferences prefs;
    private TextView countText;
    private EditText searchInput;
    private NestedScrollView scrollView;
    private RecyclerView heroGrid;
    private HeroAdapter heroAdapter;
    private View emptyView;
    private TextView emptyTitle;
    private TextView resultEyebrow;
    private TextView resultTitle;

    /**
     * allHeroes holds every parsed hero in name order. visibleHeroes is the filtered subset the
     * adapter shows. It is cleared and refilled in place rather than replaced, because the adapter
     * reads this same list.
     */
    private final ArrayList<Hero> allHeroes = new ArrayList<>();
    private final ArrayList<Hero> visibleHeroes = new ArrayList<>();
    /**
     * Slots are filled by setupChips, and updateChipStyles uses every slot without null checks, so
     * it must not run before setupChips.
     */
    private final View[] chipViews = new View[roleKeywords.length];
    private final TextView[] chipLabels = new TextView[roleKeywords.length];
    private final TextView[] chipCounts = new TextView[roleKeywords.length];

    /**
     * selectedRole indexes the chip arrays, with 0 meaning all roles. query is the trimmed search
     * text. loaded turns true only after a full parse, and it gates the count text and the empty
     * view.
     */
    private int selectedRole = 0;
    private String query = "";
    private boolean loaded = false;
    /**
     * Computed once before the adapter is created, because onCreateViewHolder applies it to every
     * card frame.
     */
    private int itemHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = HeroesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Assigned before initViews because loadHeroes reads the hero JSON from these preferences.
        prefs = getSharedPreferences(StringDecoder.decode(""), MODE_PRIVATE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first start this repeats the updateSpotlight call from initViews. It runs again on
        // each return to the screen, for example after HeroskinsActivity.
        updateSpotlight();
    }

    private void initViews() {
        countText = findViewById(R.id.text_hero_count);
        heroGrid = findViewById(R.id.grid_heroes);
        searchInput = findViewById(R.id.edit_search);
        scrollView = findViewById(R.id.heroes_scroll);
        emptyView = findViewById(R.id.heroes_empty);
        emptyTitle = findViewById(R.id.heroes_empty_title);
        resultEyebrow = findViewById(R.id.heroes_result_eyebrow);
        resultTitle = findViewById(R.id.heroes_result_title);

        View btnBack = findViewById(R.id.text_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(view -> finish());
        }

        // Must come before the copy into visibleHeroes and before the stats and chip counts,
        // because all of them read allHeroes.
        loadHeroes();

        visibleHeroes.addAll(allHeroes);
        itemHeight = computeItemHeight();

        // With vertical scrolling off, the grid lays out every row at full height, and the
        // surrounding NestedScrollView does the scrolling.
        heroGrid.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        heroGrid.setNestedScrollingEnabled(false);
        heroGrid.setFocusable(false);
        heroGrid.setFocusableInTouchMode(false);
        heroGrid.setHasFixedSize(false);

        heroAdapter = new HeroAdapter();
        heroGrid.setAdapter(heroAdapter);

        updateStats();
        setupChips();
        setupClearButton();
        updateSpotlight();
        updateEmptyState();

        // Each text change passes through setQuery, which trims the text and refilters at once.
        // Emptying the field from the clear button takes this same path.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                setQuery(text == null ? "" : text.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel. For example, 15 dp at density 2.75 is 41.25 and rounds to
        // 41.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // Card height for a three-column grid: 1.25 times the cell width minus its inner margin.
    private int computeItemHeight() {
        int sidePadding = dpToPx(15f);
        int columns = 3;
        // For example, a 1080 px wide screen at density 3 has 45 px of padding per side, so
        // cellWidth = (1080 - 90) / 3 = 330. The thickness is 30, so the height is round(300 *
        // 1.25) = 375.
        int cellWidth = (getResources().getDisplayMetrics().widthPixels - sidePadding - sidePadding) / columns;
        int thickness = dpToPx(10f);
        return Math.round((cellWidth - thickness) * 1.25f);
    }

    private void loadHeroes() {
        // Clearing first means a repeated call does not duplicate heroes.
        allHeroes.clear();

        String saved = prefs.getString(StringDecoder.decode(""), "");
        // A missing or blank document sets a status text and leaves loaded false. updateEmptyState
        // then leaves that text alone, keeps the empty view hidden and shows the grid with no
        // items.
        if (saved == null || saved.trim().length() == 0) {
            countText.setText(StringDecoder.decode(""));
            return;
        }

        try {
            JSONArray heroes = new JSONObject(saved).optJSONArray(StringDecoder.decode(""));
            // A document without the expected array also leaves loaded false, and no status text
            // is set.
            if (heroes == null) {
                return;
            }

            for (int i = 0; i < heroes.length(); i++) {
                JSONObject hero = heroes.optJSONObject(i);
                // A hero is skipped only when its flag is explicitly false. A missing flag
                // defaults to true and counts as enabled.
                if (hero == null || !hero.optBoolean(StringDecoder.decode(""), true)) {
                    continue;
                }

                String id = trimOrEmpty(hero.optString(StringDecoder.decode(""), ""));
                String name = trimOrEmpty(hero.optString(StringDecoder.decode(""), ""));
                // Entries with a blank id or a blank name are dropped without notice.
                if (id.length() == 0 || name.length() == 0) {
                    continue;
                }

                String role = trimOrEmpty(hero.optString(StringDecoder.decode(""), ""));
                String imageUrl = "";
                int skinCount = 0;

                JSONArray skins = hero.optJSONArray(StringDecoder.decode(""));
                if (skins != null) {
                    // Only skins whose flag is missing or true count toward skinCount.
                    for (int skinIndex = 0; skinIndex < skins.length(); skinIndex++) {
                        JSONObject skin = skins.optJSONObject(skinIndex);
                        if (skin != null && skin.optBoolean(StringDecoder.decode(""), true)) {
                            skinCount++;
                            // The first enabled skin supplies the hero's image
                            if (imageUrl.length() == 0) {
                                // If this skin's URL is blank, imageUrl stays empty, so the next
                                // enabled skin gets its turn to supply one.
                                imageUrl = trimOrEmpty(skin.optString(StringDecoder.decode(""), ""));
                            }
                        }
                    }
                }

                allHeroes.add(new Hero(id, name, role, imageUrl, skinCount));
            }

            // Sorts by name ignoring case. Collections.sort is stable, so names that differ only
            // in case keep their document order.
            Collections.sort(allHeroes, new Comparator<Hero>() {
                @Override
                public int compare(Hero left, Hero right) {
                    return left.name.compareToIgnoreCase(right.name);
                }
            });
            // Reached only after the whole array is read and sorted. A parse exception goes to the
            // catch block with loaded still false.
            loaded = true;
        } catch (Exception exception) {
            countText.setText(StringDecoder.decode(""));
        }
    }

    private void updateStats() {
        // Sums skinCount over all heroes and ignores the current filter. The total is computed
        // once during setup.
        int totalSkins = 0;
        for (Hero hero : allHeroes) {
            totalSkins += hero.skinCount;
        }

        TextView statSkins = findViewById(R.id.heroes_stat_skins);
        TextView statCaption = findViewById(R.id.heroes_stat_caption);

        // Each stat view is looked up by id and skipped if the layout lacks it.
        if (statSkins != null) {
            statSkins.setText(String.valueOf(totalSkins));
        }
        if (statCaption != null) {
            statCaption.setText(
                    StringDecoder.decode("")
                            + allHeroes.size()
                            + (allHeroes.size() == 1
                            ? StringDecoder.decode("")
                            : StringDecoder.decode(""))
            );
        }
        searchInput.setHint(
                StringDecoder.decode("")
                        + allHeroes.size()
                        + StringDecoder.decode("")
        );
    }

    private void updateSpotlight() {
        View spot = findViewById(R.id.heroes_spot);
        // Returns without doing anything when the layout has no spotlight container.
        if (spot == null || prefs == null) {
            return;
        }

        String lastHeroId = prefs.getString(StringDecoder.decode(""), "");
        Hero last = null;
        if (lastHeroId != null && lastHeroId.length() > 0) {
            // A linear search by id. A stored id that matches no loaded hero, or an empty id,
            // hides the spotlight.
            for (Hero hero : allHeroes) {
                if (hero.id.equals(lastHeroId)) {
                    last = hero;
                    break;
                }
            }
        }

        if (last == null) {
            spot.setVisibility(View.GONE);
            return;
        }

        spot.setVisibility(View.VISIBLE);

        TextView name = findViewById(R.id.heroes_spot_name);
        TextView meta = findViewById(R.id.heroes_spot_meta);
        ImageView img = findViewById(R.id.heroes_spot_image);

        name.setText(last.name);

        // A blank role falls back to a decoded placeholder, and the skin suffix is singular only
        // for exactly one skin.
        String heroRole = last.role.length() > 0
                ? last.role
                : StringDecoder.decode("");
        meta.setText(heroRole
                + StringDecoder.decode("")
                + last.skinCount
                + (last.skinCount == 1
                ? StringDecoder.decode("")
                : StringDecoder.decode("")));

        img.setImageResource(R.drawable.default_image);
        ImageUtils.loadImage(this, img, last.imageUrl);

        // target is a final copy of last so the listener can capture it. The whole spotlight and
        // its button open the same hero.
        final Hero target = last;
        View.OnClickListener opener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHero(target);
            }
        };
        spot.setOnClickListener(opener);
        findViewById(R.id.heroes_spot_button).setOnClickListener(opener);
    }

    private void openHero(Hero hero) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // anything that reads them after startActivity sees the new id and name.
        prefs.edit()
                .putString(StringDecoder.decode(""), hero.id)
                .putString(StringDecoder.decode(""), hero.name)
                .apply();
        startActivity(new Intent(this, HeroskinsActivity.class));
    }

    private void setupChips() {
        // The three id arrays run parallel to roleKeywords: position i in each belongs to chip i.
        // Every one of these views must exist, because the loop uses them without null checks.
        int[] chipIds = new int[]{
                R.id.heroes_chip_all,
                R.id.heroes_chip_fighter,
                R.id.heroes_chip_mage,
                R.id.heroes_chip_marksman,
                R.id.heroes_chip_assassin,
                R.id.heroes_chip_tank,
                R.id.heroes_chip_support
        };
        int[] labelIds = new int[]{
                R.id.heroes_chip_all_label,
                R.id.heroes_chip_fighter_label,
                R.id.heroes_chip_mage_label,
                R.id.heroes_chip_marksman_label,
                R.id.heroes_chip_assassin_label,
                R.id.heroes_chip_tank_label,
                R.id.heroes_chip_support_label
        };
        int[] countIds = new int[]{
                R.id.heroes_chip_all_count,
                R.id.heroes_chip_fighter_count,
                R.id.heroes_chip_mage_count,
                R.id.heroes_chip_marksman_count,
                R.id.heroes_chip_assassin_count,
                R.id.heroes_chip_tank_count,
                R.id.heroes_chip_support_count
        };

        for (int index = 0; index < roleKeywords.length; index++) {
            chipViews[index] = findViewById(chipIds[index]);
            chipLabels[index] = findViewById(labelIds[index]);
            chipCounts[index] = findViewById(countIds[index]);

            // Chip counts are taken over allHeroes and ignore the search query, so they are set
            // once here and never refreshed.
            int count = 0;
            for (Hero hero : allHeroes) {
                if (matchesRole(hero, index)) {
                    count++;
                }
            }
            chipCounts[index].setText(String.valueOf(count));

            final int chip = index;
            chipViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chip that is already active changes nothing.
                    if (selectedRole != chip) {
                        selectedRole = chip;
                        updateChipStyles();
                        applyFilter();
                    }
                }
            });
        }

        updateChipStyles();
    }

    private void updateChipStyles() {
        for (int index = 0; index < roleKeywords.length; index++) {
            boolean active = index == selectedRole;
            chipViews[index].setBackgroundResource(active
                    ? R.drawable.ui_heroes_chip_active
                    : R.drawable.ui_heroes_chip);

            // Active and inactive chips switch between two fixed ARGB text colors. The count badge
            // swaps its background and color the same way.
            chipLabels[index].setTextColor(active ? 0xFF1A0F15 : 0xFFD9C9D2);

            chipCounts[index].setBackgroundResource(active
                    ? R.drawable.ui_heroes_chip_count_active
                    : R.drawable.ui_heroes_chip_count);
            chipCounts[index].setTextColor(active ? 0xFF1A0F15 : 0xFFFFB6D3);
        }

        // The eyebrow has one text for the all chip and one shared by every specific role.
        resultEyebrow.setText(selectedRole == 0
                ? StringDecoder.decode("")
                : StringDecoder.decode(""));
        resultTitle.setText(categoryTitles[selectedRole]);
    }

    private void applyFilter() {
        // Locale.US keeps lowercasing independent of the device locale. Under a Turkish locale,
        // for example, "I" would lowercase to a dotless i and miss matches.
        String normalizedQuery = query.toLowerCase(Locale.US);
        visibleHeroes.clear();

        for (Hero hero : allHeroes) {
            boolean roleMatches = matchesRole(hero, selectedRole);
            // An empty query matches every hero. Otherwise the query must appear as a substring of
            // the name, id or role. For example, "an" keeps any hero whose name, id or role
            // contains "an", provided the hero also matches the selected chip.
            boolean queryMatches = normalizedQuery.length() == 0
                    || hero.name.toLowerCase(Locale.US).contains(normalizedQuery)
                    || hero.id.toLowerCase(Locale.US).contains(normalizedQuery)
                    || hero.role.toLowerCase(Locale.US).contains(normalizedQuery);

            if (roleMatches && queryMatches) {
                visibleHeroes.add(hero);
            }
        }

        if (heroAdapter != null) {
            // The whole grid is rebound because visibleHeroes was rebuilt instead of edited item
            // by item.
            heroAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    // Index 0 is the "all" chip and matches every hero
    private static boolean matchesRole(Hero hero, int index) {
        return index == 0 || hero.role.toLowerCase(Locale.US).contains(roleKeywords[index]);
    }

    private static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    private void setQuery(String value) {
        // Trimming makes a query of only spaces act as empty, so it shows every hero of the
        // selected role.
        query = value == null ? "" : value.trim();
        applyFilter();
    }

    private void updateEmptyState() {
        // The count follows visibleHeroes, so it tracks the active filter. Until a successful
        // load, countText keeps whatever loadHeroes put there.
        if (countText != null && loaded) {
            countText.setText(String.valueOf(visibleHeroes.size())
                    + (visibleHeroes.size() == 1
                    ? StringDecoder.decode("")
                    : StringDecoder.decode("")));
        }

        // The empty view can appear only after a successful load. Once shown, it replaces the grid
        // until the filter matches again.
        boolean empty = loaded && visibleHeroes.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        heroGrid.setVisibility(empty ? View.GONE : View.VISIBLE);

        if (empty) {
            // With a query, the title embeds the trimmed query text; without one, the empty result
            // comes from the role filter, and a fixed message is shown.
            emptyTitle.setText(query.length() > 0
                    ? StringDecoder.decode("")
                    + query
                    + StringDecoder.decode("")
                    : StringDecoder.decode(""));
        }
    }

    private void setupClearButton() {
        findViewById(R.id.heroes_empty_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a search query, clearing resets the role filter instead
                if (query.length() == 0 && selectedRole != 0) {
                    selectedRole = 0;
                    updateChipStyles();
                    applyFilter();
                    return;
                }
                // Emptying the field goes through the TextWatcher, which resets query and
                // refilters.
                searchInput.setText("");
            }
        });
    }

    /**
     * One parsed hero. Every string is trimmed and non-null, and id and name are never empty.
     */
    private static final class Hero {
        final String id;
        final String name;
        final String role;
        final String imageUrl;
        final int skinCount;

        Hero(String id, String name, String role, String imageUrl, int skinCount) {
            this.id = id;
            this.name = name;
            this.role = role;
            this.imageUrl = imageUrl;
            this.skinCount = skinCount;
        }
    }

    private final class HeroAdapter extends RecyclerView.Adapter<HeroViewHolder> {

        @Override
        public HeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HeroesActivity.this).inflate(R.layout.hero_item, parent, false);
            HeroViewHolder holder = new HeroViewHolder(view);
            // Each card frame gets the precomputed itemHeight, so every card has the same height
            // whatever its content.
            ViewGroup.LayoutParams frameParams = holder.frameCard.getLayoutParams();
            frameParams.height = itemHeight;
            holder.frameCard.setLayoutParams(frameParams);
            StyleHelper.applyToView(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(HeroViewHolder holder, int position) {
            // position indexes visibleHeroes. getItemCount reports the size of that same list, and
            // notifyDataSetChanged keeps the two in step.
            final Hero hero = visibleHeroes.get(position);
            holder.nameText.setText(hero.name);
            holder.roleText.setText(hero.role.length() > 0
                    ? hero.role
                    : StringDecoder.decode(""));
            holder.skinsText.setText(String.valueOf(hero.skinCount));
            holder.frameCard.setCardBackgroundColor(0xFF29282D);
            // Setting the default image first clears the previous hero's picture from a recycled
            // holder. ImageUtils then loads the new URL.
            holder.heroImage.setImageResource(R.drawable.default_image);
            ImageUtils.loadImage(HeroesActivity.this, holder.heroImage, hero.imageUrl);
            // A new listener is set on every bind, so a click opens the hero currently bound and
            // not the one the holder first showed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openHero(hero);
                }
            });
        }

        @Override
        public int getItemCount() {
            return visibleHeroes.size();
        }
    }

    private static final class HeroViewHolder extends RecyclerView.ViewHolder {
        final CardView frameCard;
        final CardView badgeCard;
        final ImageView heroImage;
        final TextView nameText;
        final TextView roleText;
        final TextView skinsText;

        HeroViewHolder(View itemView) {
            super(itemView);
            frameCard = itemView.findViewById(R.id.cardview3);
            badgeCard = itemView.findViewById(R.id.cardview4);
            heroImage = itemView.findViewById(R.id.hero_image);
            nameText = itemView.findViewById(R.id.hero_name);
            roleText = itemView.findViewById(R.id.hero_role);
            skinsText = itemView.findViewById(R.id.hero_skins_count);
        }
    }
}
