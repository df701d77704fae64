/*
 * Robolectric tests of the heroes list and a hero's skins screen. openHeroes caches
 * DashboardTest.HEROES, starts the dashboard and follows the skins card into HeroesActivity, so
 * the grid holds Alpha and Bravo. The first test drives the search box, the empty state's clear
 * button and the role chips. The second follows a grid cell to HeroskinsActivity. The third builds
 * HeroskinsActivity with no intent, feeds showSkinRows a hand-made JSON object, and walks its
 * expanding rows down to a card's install step.
 */
package com.velvinor.maximus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeroesTest {

    private static HeroesActivity openHeroes() {
        DashboardTest.cache(DashboardTest.HEROES);
        MainActivity main = DashboardTest.start();
        main.findViewById(R.id.card_hero_skins).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HeroesActivity heroes = Robolectric.buildActivity(HeroesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return heroes;
    }

    @Test
    public void listsSearchesAndFiltersTheCachedHeroes() {
        HeroesActivity heroes = openHeroes();
        RecyclerView grid = heroes.findViewById(R.id.grid_heroes);
        EditText search = heroes.findViewById(R.id.edit_search);
        assertEquals(2, grid.getAdapter().getItemCount());

        search.setText("brav");
        // "brav" keeps only Bravo, so the search matches part of a name and ignores case.
        assertEquals(1, grid.getAdapter().getItemCount());

        search.setText("zz");
        // With no match the grid is hidden and the empty state shown, instead of an empty grid.
        assertEquals(View.VISIBLE, heroes.findViewById(R.id.heroes_empty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        heroes.findViewById(R.id.heroes_empty_clear).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());

        View mage = heroes.findViewById(R.id.heroes_chip_mage);
        mage.performClick();
        // Chip state is read from the drawable resource each background was made from: the tapped
        // chip takes the active one and All goes back to the plain one.
        assertEquals(R.drawable.ui_heroes_chip_active, shadowOf(mage.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ui_heroes_chip, shadowOf(heroes.findViewById(R.id.heroes_chip_all).getBackground()).getCreatedFromResId());
    }

    @Test
    public void openedHeroGetsItsSkinsScreen() {
        HeroesActivity heroes = openHeroes();
        RecyclerView grid = heroes.findViewById(R.id.grid_heroes);
        // Child 0 is Alpha, the first cached entry, which is why the skins screen's name reads
        // Alpha.
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(heroes).getNextStartedActivity();
        assertEquals(HeroskinsActivity.class.getName(), intent.getComponent().getClassName());

        HeroskinsActivity skins = Robolectric.buildActivity(HeroskinsActivity.class, intent).setup().get();
        assertEquals("Alpha", ((TextView) skins.findViewById(R.id.text_hero_name)).getText().toString());
        // No skins feed parses with the keys hidden: the popular section shows its empty state
        assertEquals(View.GONE, skins.findViewById(R.id.header_popular).getVisibility());
        skins.findViewById(R.id.text_back).performClick();
        assertEquals(true, skins.isFinishing());
    }

    @Test
    public void heroEntryFillsSkinsAndUpgradesAndACardReachesTheInstallStep() throws Exception {
        HeroskinsActivity skins = Robolectric.buildActivity(HeroskinsActivity.class).setup().get();
        // Three entries, two of them named, give two skin rows and one upgrade item that holds
        // both names, with its third card left invisible.
        skins.showSkinRows(new JSONObject("{\"\": [{\"\": \"Dawn\"}, {\"\": \"Dusk\"}, {\"\": false}]}"));
        ListView rows = skins.findViewById(R.id.list_skins);
        ListView upgrades = skins.findViewById(R.id.list_upgrades);
        // populateItems makes the shadow ListView create its item views, which Robolectric does
        // not lay out by itself.
        shadowOf(rows).populateItems();
        shadowOf(upgrades).populateItems();
        assertEquals(2, rows.getChildCount());
        assertEquals(1, upgrades.getChildCount());
        TextView[] upgradeNames = {upgrades.getChildAt(0).findViewById(R.id.target_name_01),
                upgrades.getChildAt(0).findViewById(R.id.target_name_02)};
        assertEquals("Dawn", upgradeNames[0].getText().toString());
        assertEquals("Dusk", upgradeNames[1].getText().toString());
        assertEquals(View.INVISIBLE, upgrades.getChildAt(0).findViewById(R.id.target_card_03).getVisibility());

        // The first row starts open; its header closes it, the second row's header opens that one alone
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.target_scroll).getVisibility());
        rows.getChildAt(0).findViewById(R.id.skin_row_header).performClick();
        // Repopulates after each click so the item views reflect the adapter's new open state.
        shadowOf(rows).populateItems();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.target_scroll).getVisibility());
        rows.getChildAt(1).findViewById(R.id.skin_row_header).performClick();
        shadowOf(rows).populateItems();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.target_scroll).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.target_scroll).getVisibility());
        View card = rows.getChildAt(1).findViewById(R.id.target_card_01);
        assertEquals("Dusk", ((TextView) card.findViewById(R.id.target_name_01)).getText().toString());
        // The second row holds one card, Dusk, and hides its second slot.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.target_card_02).getVisibility());

        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast carries the failure of using Dusk as a URL: with no scheme, java.net.URL
        // rejects it with this message.
        assertEquals("no protocol: Dusk", ShadowToast.getTextOfLatestToast());
    }
}
