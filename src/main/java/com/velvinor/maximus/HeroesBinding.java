/*
 * Collects the views of the heroes layout into one object, with a final, non-null field for each
 * view, so callers reach a view through a field instead of repeated lookups. inflate builds the
 * tree from the layout and hands its root to bind. bind looks up every required id beneath the
 * root in a fixed order and calls the private constructor only after all of them are found. The
 * root must be a FrameLayout, and the scrolling content sits one level down in heroesScroll. A
 * missing id ends bind with an IllegalStateException, so every instance that exists has all of its
 * fields set.
 */
package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

public final class HeroesBinding {
  /**
   * The scrolling child of the FrameLayout root. findChildViewById never matches the root itself,
   * so this field and getRoot always return different objects, unlike the heroskins binding, whose
   * root is the scroll view.
   */
  @NonNull
  public final NestedScrollView heroesScroll;

  @NonNull
  public final LinearLayout heroesContent;

  /**
   * Typed as plain View, so bind accepts any widget under this id and this lookup can only fail by
   * being missing. The same holds for heroesBackIcon, heroesSpotFade, heroesSpotSpacer and
   * heroesSearchIcon.
   */
  @NonNull
  public final View space4;

  @NonNull
  public final LinearLayout linear6;

  @NonNull
  public final CardView cardview9;

  @NonNull
  public final CardView cardview10;

  @NonNull
  public final View heroesBackIcon;

  /**
   * Looked up by R.id.text_back, the same id HeroSkinsBinding uses for backText. Ids only have to
   * be found within the tree passed to bind, so sharing them across layouts does not clash.
   */
  @NonNull
  public final TextView textBack;

  @NonNull
  public final LinearLayout heroesTitleBlock;

  @NonNull
  public final TextView heroesEyebrow;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout heroesStats;

  @NonNull
  public final TextView heroesStatSkins;

  @NonNull
  public final TextView heroesStatCaption;

  @NonNull
  public final LinearLayout heroesSpot;

  @NonNull
  public final FrameLayout heroesSpotMedia;

  /**
   * Typed as ImageView, so the view under heroes_spot_image must be an ImageView or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView heroesSpotImage;

  @NonNull
  public final View heroesSpotFade;

  @NonNull
  public final LinearLayout heroesSpotBody;

  @NonNull
  public final TextView heroesSpotBadge;

  @NonNull
  public final TextView heroesSpotName;

  @NonNull
  public final TextView heroesSpotMeta;

  @NonNull
  public final View heroesSpotSpacer;

  @NonNull
  public final TextView heroesSpotButton;

  @NonNull
  public final LinearLayout linearHeader;

  @NonNull
  public final CardView cardview11;

  @NonNull
  public final CardView cardview12;

  @NonNull
  public final LinearLayout linearSearch;

  /**
   * textSearchIcon and heroesSearchIcon use separate ids, so the layout must contain both for bind
   * to succeed.
   */
  @NonNull
  public final TextView textSearchIcon;

  @NonNull
  public final View heroesSearchIcon;

  /**
   * Typed as EditText; a plain TextView under edit_search would fail the cast at the assignment in
   * bind.
   */
  @NonNull
  public final EditText editSearch;

  @NonNull
  public final TextView heroesAzTag;

  @NonNull
  public final HorizontalScrollView heroesChipsScroll;

  @NonNull
  public final LinearLayout heroesChips;

  /**
   * The seven chips (All, Fighter, Mage, Marksman, Assassin, Tank and Support) each consist of a
   * LinearLayout plus a label and a count TextView, all bound separately in that order.
   */
  @NonNull
  public final LinearLayout heroesChipAll;

  @NonNull
  public final TextView heroesChipAllLabel;

  @NonNull
  public final TextView heroesChipAllCount;

  @NonNull
  public final LinearLayout heroesChipFighter;

  @NonNull
  public final TextView heroesChipFighterLabel;

  @NonNull
  public final TextView heroesChipFighterCount;

  @NonNull
  public final LinearLayout heroesChipMage;

  @NonNull
  public final TextView heroesChipMageLabel;

  @NonNull
  public final TextView heroesChipMageCount;

  @NonNull
  public final LinearLayout heroesChipMarksman;

  @NonNull
  public final TextView heroesChipMarksmanLabel;

  @NonNull
  public final TextView heroesChipMarksmanCount;

  @NonNull
  public final LinearLayout heroesChipAssassin;

  @NonNull
  public final TextView heroesChipAssassinLabel;

  @NonNull
  public final TextView heroesChipAssassinCount;

  @NonNull
  public final LinearLayout heroesChipTank;

  @NonNull
  public final TextView heroesChipTankLabel;

  @NonNull
  public final TextView heroesChipTankCount;

  @NonNull
  public final LinearLayout heroesChipSupport;

  @NonNull
  public final TextView heroesChipSupportLabel;

  @NonNull
  public final TextView heroesChipSupportCount;

  @NonNull
  public final LinearLayout heroesResults;

  @NonNull
  public final LinearLayout heroesResultsText;

  @NonNull
  public final TextView heroesResultEyebrow;

  @NonNull
  public final TextView heroesResultTitle;

  @NonNull
  public final TextView textHeroCount;

  /**
   * Typed as RecyclerView, so the view under grid_heroes must be one or a subclass; any other
   * widget throws ClassCastException at the assignment in bind.
   */
  @NonNull
  public final RecyclerView gridHeroes;

  /**
   * Required like every other field, so it must exist in the layout even while hidden;
   * findViewById matches views whatever their visibility.
   */
  @NonNull
  public final LinearLayout heroesEmpty;

  @NonNull
  public final TextView heroesEmptyTitle;

  @NonNull
  public final TextView heroesEmptyCaption;

  @NonNull
  public final TextView heroesEmptyClear;

  /**
   * Declared last but assigned first in the constructor; field order has no effect. bind gets it
   * by casting the passed view to FrameLayout, not by an id lookup.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Only bind calls this, after every lookup came back non-null, so the NonNull annotations on all
   * fields hold for every instance. Arguments are positional, so adding a view means changing this
   * signature, the field list and the call in bind together.
   */
  private HeroesBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView heroesScroll,
      @NonNull LinearLayout heroesContent, @NonNull View space4, @NonNull LinearLayout linear6,
      @NonNull CardView cardview9, @NonNull CardView cardview10, @NonNull View heroesBackIcon,
      @NonNull TextView textBack, @NonNull LinearLayout heroesTitleBlock,
      @NonNull TextView heroesEyebrow, @NonNull TextView textTitle,
      @NonNull LinearLayout heroesStats, @NonNull TextView heroesStatSkins,
      @NonNull TextView heroesStatCaption, @NonNull LinearLayout heroesSpot,
      @NonNull FrameLayout heroesSpotMedia, @NonNull ImageView heroesSpotImage,
      @NonNull View heroesSpotFade, @NonNull LinearLayout heroesSpotBody,
      @NonNull TextView heroesSpotBadge, @NonNull TextView heroesSpotName,
      @NonNull TextView heroesSpotMeta, @NonNull View heroesSpotSpacer,
      @NonNull TextView heroesSpotButton, @NonNull LinearLayout linearHeader,
      @NonNull CardView cardview11, @NonNull CardView cardview12,
      @NonNull LinearLayout linearSearch, @NonNull TextView textSearchIcon,
      @NonNull View heroesSearchIcon, @NonNull EditText editSearch, @NonNull TextView heroesAzTag,
      @NonNull HorizontalScrollView heroesChipsScroll, @NonNull LinearLayout heroesChips,
      @NonNull LinearLayout heroesChipAll, @NonNull TextView heroesChipAllLabel,
      @NonNull TextView heroesChipAllCount, @NonNull LinearLayout heroesChipFighter,
      @NonNull TextView heroesChipFighterLabel, @NonNull TextView heroesChipFighterCount,
      @NonNull LinearLayout heroesChipMage, @NonNull TextView heroesChipMageLabel,
      @NonNull TextView heroesChipMageCount, @NonNull LinearLayout heroesChipMarksman,
      @NonNull TextView heroesChipMarksmanLabel, @NonNull TextView heroesChipMarksmanCount,
      @NonNull LinearLayout heroesChipAssassin, @NonNull TextView heroesChipAssassinLabel,
      @NonNull TextView heroesChipAssassinCount, @NonNull LinearLayout heroesChipTank,
      @NonNull TextView heroesChipTankLabel, @NonNull TextView heroesChipTankCount,
      @NonNull LinearLayout heroesChipSupport, @NonNull TextView heroesChipSupportLabel,
      @NonNull TextView heroesChipSupportCount, @NonNull LinearLayout heroesResults,
      @NonNull LinearLayout heroesResultsText, @NonNull TextView heroesResultEyebrow,
      @NonNull TextView heroesResultTitle, @NonNull TextView textHeroCount,
      @NonNull RecyclerView gridHeroes, @NonNull LinearLayout heroesEmpty,
      @NonNull TextView heroesEmptyTitle, @NonNull TextView heroesEmptyCaption,
      @NonNull TextView heroesEmptyClear) {
    this.rootView = rootView;
    this.heroesScroll = heroesScroll;
    this.heroesContent = heroesContent;
    this.space4 = space4;
    this.linear6 = linear6;
    this.cardview9 = cardview9;
    this.cardview10 = cardview10;
    this.heroesBackIcon = heroesBackIcon;
    this.textBack = textBack;
    this.heroesTitleBlock = heroesTitleBlock;
    this.heroesEyebrow = heroesEyebrow;
    this.textTitle = textTitle;
    this.heroesStats = heroesStats;
    this.heroesStatSkins = heroesStatSkins;
    this.heroesStatCaption = heroesStatCaption;
    this.heroesSpot = heroesSpot;
    this.heroesSpotMedia = heroesSpotMedia;
    this.heroesSpotImage = heroesSpotImage;
    this.heroesSpotFade = heroesSpotFade;
    this.heroesSpotBody = heroesSpotBody;
    this.heroesSpotBadge = heroesSpotBadge;
    this.heroesSpotName = heroesSpotName;
    this.heroesSpotMeta = heroesSpotMeta;
    this.heroesSpotSpacer = heroesSpotSpacer;
    this.heroesSpotButton = heroesSpotButton;
    this.linearHeader = linearHeader;
    this.cardview11 = cardview11;
    this.cardview12 = cardview12;
    this.linearSearch = linearSearch;
    this.textSearchIcon = textSearchIcon;
    this.heroesSearchIcon = heroesSearchIcon;
    this.editSearch = editSearch;
    this.heroesAzTag = heroesAzTag;
    this.heroesChipsScroll = heroesChipsScroll;
    this.heroesChips = heroesChips;
    this.heroesChipAll = heroesChipAll;
    this.heroesChipAllLabel = heroesChipAllLabel;
    this.heroesChipAllCount = heroesChipAllCount;
    this.heroesChipFighter = heroesChipFighter;
    this.heroesChipFighterLabel = heroesChipFighterLabel;
    this.heroesChipFighterCount = heroesChipFighterCount;
    this.heroesChipMage = heroesChipMage;
    this.heroesChipMageLabel = heroesChipMageLabel;
    this.heroesChipMageCount = heroesChipMageCount;
    this.heroesChipMarksman = heroesChipMarksman;
    this.heroesChipMarksmanLabel = heroesChipMarksmanLabel;
    this.heroesChipMarksmanCount = heroesChipMarksmanCount;
    this.heroesChipAssassin = heroesChipAssassin;
    this.heroesChipAssassinLabel = heroesChipAssassinLabel;
    this.heroesChipAssassinCount = heroesChipAssassinCount;
    this.heroesChipTank = heroesChipTank;
    this.heroesChipTankLabel = heroesChipTankLabel;
    this.heroesChipTankCount = heroesChipTankCount;
    this.heroesChipSupport = heroesChipSupport;
    this.heroesChipSupportLabel = heroesChipSupportLabel;
    this.heroesChipSupportCount = heroesChipSupportCount;
    this.heroesResults = heroesResults;
    this.heroesResultsText = heroesResultsText;
    this.heroesResultEyebrow = heroesResultEyebrow;
    this.heroesResultTitle = heroesResultTitle;
    this.textHeroCount = textHeroCount;
    this.gridHeroes = gridHeroes;
    this.heroesEmpty = heroesEmpty;
    this.heroesEmptyTitle = heroesEmptyTitle;
    this.heroesEmptyCaption = heroesEmptyCaption;
    this.heroesEmptyClear = heroesEmptyClear;
  }

  // Searches the children of the root view only, not the root itself.
  @Nullable
  @SuppressWarnings("unchecked")
  private static <T extends View> T findChildViewById(View rootView, int id) {
    // A plain View has no children, so every lookup returns null and bind ends at its throw on the
    // first id.
    if (rootView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) rootView;
      for (int index = 0; index < group.getChildCount(); index++) {
        // findViewById on each child checks that child, then its subtree. Children are tried in
        // index order, so with a duplicated id the view under the lowest-indexed child is the one
        // returned.
        View view = group.getChildAt(index).findViewById(id);
        if (view != null) {
          // The cast is unchecked; a type mismatch surfaces as ClassCastException where bind
          // assigns the result to a typed local.
          return (T) view;
        }
      }
    }
    return null;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeroesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without parent-built layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeroesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Because
    // attachToRoot is false, the returned view is the layout's own top view, which bind then
    // expects to be a FrameLayout.
    View root = inflater.inflate(R.layout.heroes, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here;
      // the view is attached before binding, so a failing bind leaves it in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeroesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first view that is missing from the layout.
    int id;
    missingId: {
      // The lookup order follows the fields: header and title first, then the spotlight block,
      // search, chips, results and the empty state. Each lookup scans from the root's children
      // again, so the whole bind walks the tree once per view.
      id = R.id.heroes_scroll;
      NestedScrollView heroesScroll = findChildViewById(rootView, id);
      if (heroesScroll == null) {
        break missingId;
      }

      id = R.id.heroes_content;
      LinearLayout heroesContent = findChildViewById(rootView, id);
      if (heroesContent == null) {
        break missingId;
      }

      id = R.id.space4;
      View space4 = findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = R.id.linear6;
      LinearLayout linear6 = findChildViewById(rootView, id);
      if (linear6 == null) {
        break missingId;
      }

      id = R.id.cardview9;
      CardView cardview9 = findChildViewById(rootView, id);
      if (cardview9 == null) {
        break missingId;
      }

      id = R.id.cardview10;
      CardView cardview10 = findChildViewById(rootView, id);
      if (cardview10 == null) {
        break missingId;
      }

      id = R.id.heroes_back_icon;
      View heroesBackIcon = findChildViewById(rootView, id);
      if (heroesBackIcon == null) {
        break missingId;
      }

      id = R.id.text_back;
      TextView textBack = findChildViewById(rootView, id);
      if (textBack == null) {
        break missingId;
      }

      id = R.id.heroes_title_block;
      LinearLayout heroesTitleBlock = findChildViewById(rootView, id);
      if (heroesTitleBlock == null) {
        break missingId;
      }

      id = R.id.heroes_eyebrow;
      TextView heroesEyebrow = findChildViewById(rootView, id);
      if (heroesEyebrow == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.heroes_stats;
      LinearLayout heroesStats = findChildViewById(rootView, id);
      if (heroesStats == null) {
        break missingId;
      }

      id = R.id.heroes_stat_skins;
      TextView heroesStatSkins = findChildViewById(rootView, id);
      if (heroesStatSkins == null) {
        break missingId;
      }

      id = R.id.heroes_stat_caption;
      TextView heroesStatCaption = findChildViewById(rootView, id);
      if (heroesStatCaption == null) {
        break missingId;
      }

      // heroesSpot through heroesSpotButton are checked in that order; if, say, heroes_spot_fade
      // is missing, the body, badge, name, meta, spacer and button lookups never run.
      id = R.id.heroes_spot;
      LinearLayout heroesSpot = findChildViewById(rootView, id);
      if (heroesSpot == null) {
        break missingId;
      }

      id = R.id.heroes_spot_media;
      FrameLayout heroesSpotMedia = findChildViewById(rootView, id);
      if (heroesSpotMedia == null) {
        break missingId;
      }

      id = R.id.heroes_spot_image;
      ImageView heroesSpotImage = findChildViewById(rootView, id);
      if (heroesSpotImage == null) {
        break missingId;
      }

      id = R.id.heroes_spot_fade;
      View heroesSpotFade = findChildViewById(rootView, id);
      if (heroesSpotFade == null) {
        break missingId;
      }

      id = R.id.heroes_spot_body;
      LinearLayout heroesSpotBody = findChildViewById(rootView, id);
      if (heroesSpotBody == null) {
        break missingId;
      }

      id = R.id.heroes_spot_badge;
      TextView heroesSpotBadge = findChildViewById(rootView, id);
      if (heroesSpotBadge == null) {
        break missingId;
      }

      id = R.id.heroes_spot_name;
      TextView heroesSpotName = findChildViewById(rootView, id);
      if (heroesSpotName == null) {
        break missingId;
      }

      id = R.id.heroes_spot_meta;
      TextView heroesSpotMeta = findChildViewById(rootView, id);
      if (heroesSpotMeta == null) {
        break missingId;
      }

      id = R.id.heroes_spot_spacer;
      View heroesSpotSpacer = findChildViewById(rootView, id);
      if (heroesSpotSpacer == null) {
        break missingId;
      }

      id = R.id.heroes_spot_button;
      TextView heroesSpotButton = findChildViewById(rootView, id);
      if (heroesSpotButton == null) {
        break missingId;
      }

      // The header and search block come after the spotlight block; a failure earlier in bind
      // means none of these are looked up.
      id = R.id.linear_header;
      LinearLayout linearHeader = findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.cardview11;
      CardView cardview11 = findChildViewById(rootView, id);
      if (cardview11 == null) {
        break missingId;
      }

      id = R.id.cardview12;
      CardView cardview12 = findChildViewById(rootView, id);
      if (cardview12 == null) {
        break missingId;
      }

      id = R.id.linear_search;
      LinearLayout linearSearch = findChildViewById(rootView, id);
      if (linearSearch == null) {
        break missingId;
      }

      id = R.id.text_search_icon;
      TextView textSearchIcon = findChildViewById(rootView, id);
      if (textSearchIcon == null) {
        break missingId;
      }

      id = R.id.heroes_search_icon;
      View heroesSearchIcon = findChildViewById(rootView, id);
      if (heroesSearchIcon == null) {
        break missingId;
      }

      id = R.id.edit_search;
      EditText editSearch = findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.heroes_az_tag;
      TextView heroesAzTag = findChildViewById(rootView, id);
      if (heroesAzTag == null) {
        break missingId;
      }

      id = R.id.heroes_chips_scroll;
      HorizontalScrollView heroesChipsScroll = findChildViewById(rootView, id);
      if (heroesChipsScroll == null) {
        break missingId;
      }

      id = R.id.heroes_chips;
      LinearLayout heroesChips = findChildViewById(rootView, id);
      if (heroesChips == null) {
        break missingId;
      }

      // Each chip needs three ids: container, label and count. A chip with a label but no count id
      // still fails the whole bind.
      id = R.id.heroes_chip_all;
      LinearLayout heroesChipAll = findChildViewById(rootView, id);
      if (heroesChipAll == null) {
        break missingId;
      }

      id = R.id.heroes_chip_all_label;
      TextView heroesChipAllLabel = findChildViewById(rootView, id);
      if (heroesChipAllLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_all_count;
      TextView heroesChipAllCount = findChildViewById(rootView, id);
      if (heroesChipAllCount == null) {
        break missingId;
      }

      id = R.id.heroes_chip_fighter;
      LinearLayout heroesChipFighter = findChildViewById(rootView, id);
      if (heroesChipFighter == null) {
        break missingId;
      }

      id = R.id.heroes_chip_fighter_label;
      TextView heroesChipFighterLabel = findChildViewById(rootView, id);
      if (heroesChipFighterLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_fighter_count;
      TextView heroesChipFighterCount = findChildViewById(rootView, id);
      if (heroesChipFighterCount == null) {
        break missingId;
      }

      id = R.id.heroes_chip_mage;
      LinearLayout heroesChipMage = findChildViewById(rootView, id);
      if (heroesChipMage == null) {
        break missingId;
      }

      id = R.id.heroes_chip_mage_label;
      TextView heroesChipMageLabel = findChildViewById(rootView, id);
      if (heroesChipMageLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_mage_count;
      TextView heroesChipMageCount = findChildViewById(rootView, id);
      if (heroesChipMageCount == null) {
        break missingId;
      }

      id = R.id.heroes_chip_marksman;
      LinearLayout heroesChipMarksman = findChildViewById(rootView, id);
      if (heroesChipMarksman == null) {
        break missingId;
      }

      id = R.id.heroes_chip_marksman_label;
      TextView heroesChipMarksmanLabel = findChildViewById(rootView, id);
      if (heroesChipMarksmanLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_marksman_count;
      TextView heroesChipMarksmanCount = findChildViewById(rootView, id);
      if (heroesChipMarksmanCount == null) {
        break missingId;
      }

      id = R.id.heroes_chip_assassin;
      LinearLayout heroesChipAssassin = findChildViewById(rootView, id);
      if (heroesChipAssassin == null) {
        break missingId;
      }

      id = R.id.heroes_chip_assassin_label;
      TextView heroesChipAssassinLabel = findChildViewById(rootView, id);
      if (heroesChipAssassinLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_assassin_count;
      TextView heroesChipAssassinCount = findChildViewById(rootView, id);
      if (heroesChipAssassinCount == null) {
        break missingId;
      }

      id = R.id.heroes_chip_tank;
      LinearLayout heroesChipTank = findChildViewById(rootView, id);
      if (heroesChipTank == null) {
        break missingId;
      }

      id = R.id.heroes_chip_tank_label;
      TextView heroesChipTankLabel = findChildViewById(rootView, id);
      if (heroesChipTankLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_tank_count;
      TextView heroesChipTankCount = findChildViewById(rootView, id);
      if (heroesChipTankCount == null) {
        break missingId;
      }

      id = R.id.heroes_chip_support;
      LinearLayout heroesChipSupport = findChildViewById(rootView, id);
      if (heroesChipSupport == null) {
        break missingId;
      }

      id = R.id.heroes_chip_support_label;
      TextView heroesChipSupportLabel = findChildViewById(rootView, id);
      if (heroesChipSupportLabel == null) {
        break missingId;
      }

      id = R.id.heroes_chip_support_count;
      TextView heroesChipSupportCount = findChildViewById(rootView, id);
      if (heroesChipSupportCount == null) {
        break missingId;
      }

      // The results header and its hero count are required even when the grid below would be
      // empty.
      id = R.id.heroes_results;
      LinearLayout heroesResults = findChildViewById(rootView, id);
      if (heroesResults == null) {
        break missingId;
      }

      id = R.id.heroes_results_text;
      LinearLayout heroesResultsText = findChildViewById(rootView, id);
      if (heroesResultsText == null) {
        break missingId;
      }

      id = R.id.heroes_result_eyebrow;
      TextView heroesResultEyebrow = findChildViewById(rootView, id);
      if (heroesResultEyebrow == null) {
        break missingId;
      }

      id = R.id.heroes_result_title;
      TextView heroesResultTitle = findChildViewById(rootView, id);
      if (heroesResultTitle == null) {
        break missingId;
      }

      id = R.id.text_hero_count;
      TextView textHeroCount = findChildViewById(rootView, id);
      if (textHeroCount == null) {
        break missingId;
      }

      // The grid must be present for any binding to be produced, so a layout without it cannot be
      // bound at all.
      id = R.id.grid_heroes;
      RecyclerView gridHeroes = findChildViewById(rootView, id);
      if (gridHeroes == null) {
        break missingId;
      }

      // The empty-state block is required alongside the grid; both must exist in the layout even
      // if only one is shown at a time.
      id = R.id.heroes_empty;
      LinearLayout heroesEmpty = findChildViewById(rootView, id);
      if (heroesEmpty == null) {
        break missingId;
      }

      id = R.id.heroes_empty_title;
      TextView heroesEmptyTitle = findChildViewById(rootView, id);
      if (heroesEmptyTitle == null) {
        break missingId;
      }

      id = R.id.heroes_empty_caption;
      TextView heroesEmptyCaption = findChildViewById(rootView, id);
      if (heroesEmptyCaption == null) {
        break missingId;
      }

      id = R.id.heroes_empty_clear;
      TextView heroesEmptyClear = findChildViewById(rootView, id);
      if (heroesEmptyClear == null) {
        break missingId;
      }

      // The cast needs the passed view itself to be a FrameLayout; findChildViewById never
      // examines the root, so its type is checked only here, by ClassCastException.
      return new HeroesBinding((FrameLayout) rootView, heroesScroll, heroesContent, space4, linear6,
          cardview9, cardview10, heroesBackIcon, textBack, heroesTitleBlock, heroesEyebrow,
          textTitle, heroesStats, heroesStatSkins, heroesStatCaption, heroesSpot, heroesSpotMedia,
          heroesSpotImage, heroesSpotFade, heroesSpotBody, heroesSpotBadge, heroesSpotName,
          heroesSpotMeta, heroesSpotSpacer, heroesSpotButton, linearHeader, cardview11, cardview12,
          linearSearch, textSearchIcon, heroesSearchIcon, editSearch, heroesAzTag,
          heroesChipsScroll, heroesChips, heroesChipAll, heroesChipAllLabel, heroesChipAllCount,
          heroesChipFighter, heroesChipFighterLabel, heroesChipFighterCount, heroesChipMage,
          heroesChipMageLabel, heroesChipMageCount, heroesChipMarksman, heroesChipMarksmanLabel,
          heroesChipMarksmanCount, heroesChipAssassin, heroesChipAssassinLabel,
          heroesChipAssassinCount, heroesChipTank, heroesChipTankLabel, heroesChipTankCount,
          heroesChipSupport, heroesChipSupportLabel, heroesChipSupportCount, heroesResults,
          heroesResultsText, heroesResultEyebrow, heroesResultTitle, textHeroCount, gridHeroes,
          heroesEmpty, heroesEmptyTitle, heroesEmptyCaption, heroesEmptyClear);
    }
    // Reached only through a break, when a required id had no match beneath the root; no partly
    // filled binding is ever returned.
    throw new IllegalStateException(StringDecoder.decode(""));
  }
}
