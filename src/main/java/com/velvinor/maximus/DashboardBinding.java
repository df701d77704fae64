package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

/**
 * A view binding class for the layout file main.xml
 */
public final class DashboardBinding {
  /**
   * The root view of the layout file
   */
  public final NestedScrollView rootView;

  /**
   * The view with the ID {@code linear92}
   */
  public final LinearLayout linearHeader;

  /**
   * The view with the ID {@code relativelayout10}
   */
  public final RelativeLayout relativeTop;

  /**
   * The view with the ID {@code image_home_hero}
   */
  public final ImageView homeHeroImage;

  /**
   * The view with the ID {@code view14}
   */
  public final View homeHeroSpace;

  /**
   * The view with the ID {@code image_menu_asset}
   */
  public final ImageView menuAssetImage;

  /**
   * The view with the ID {@code button_menu}
   */
  public final TextView menuButton;

  /**
   * The view with the ID {@code dash_bell_bg}
   */
  public final View bellBackground;

  /**
   * The view with the ID {@code image_notification_asset}
   */
  public final ImageView notificationAssetImage;

  /**
   * The view with the ID {@code button_announcements}
   */
  public final TextView announcementsButton;

  /**
   * The view with the ID {@code dash_menu_button}
   */
  public final FrameLayout menuButtonFrame;

  /**
   * The view with the ID {@code dash_menu_icon}
   */
  public final View menuIcon;

  /**
   * The view with the ID {@code dash_header_row}
   */
  public final LinearLayout headerRow;

  /**
   * The view with the ID {@code dash_logo}
   */
  public final TextView logoText;

  /**
   * The view with the ID {@code linear93}
   */
  public final LinearLayout linearGreeting;

  /**
   * The view with the ID {@code dash_greeting}
   */
  public final TextView greetingText;

  /**
   * The view with the ID {@code image_app_logo}
   */
  public final ImageView appLogoImage;

  /**
   * The view with the ID {@code textview99}
   */
  public final TextView headerTextOne;

  /**
   * The view with the ID {@code text_home_subtitle}
   */
  public final TextView homeSubtitle;

  /**
   * The view with the ID {@code dash_status_row}
   */
  public final LinearLayout statusRow;

  /**
   * The view with the ID {@code dash_status_pill}
   */
  public final LinearLayout statusPill;

  /**
   * The view with the ID {@code dash_status_dot}
   */
  public final View statusDot;

  /**
   * The view with the ID {@code dash_status_text}
   */
  public final TextView statusText;

  /**
   * The view with the ID {@code dash_status_spacer}
   */
  public final View statusSpacer;

  /**
   * The view with the ID {@code dash_status_change}
   */
  public final TextView statusChange;

  /**
   * The view with the ID {@code dash_maps_card}
   */
  public final LinearLayout mapsCard;

  /**
   * The view with the ID {@code dash_maps_media}
   */
  public final FrameLayout mapsMediaFrame;

  /**
   * The view with the ID {@code list_features}
   */
  public final MaximusFeatureRecyclerView featuresList;

  /**
   * The view with the ID {@code dash_maps_badge}
   */
  public final TextView mapsBadge;

  /**
   * The view with the ID {@code dash_maps_counter}
   */
  public final TextView mapsCounter;

  /**
   * The view with the ID {@code dash_maps_body}
   */
  public final LinearLayout mapsBody;

  /**
   * The view with the ID {@code dash_maps_title}
   */
  public final TextView mapsTitle;

  /**
   * The view with the ID {@code dash_maps_subtitle}
   */
  public final TextView mapsSubtitle;

  /**
   * The view with the ID {@code dash_maps_dots}
   */
  public final LinearLayout mapsDots;

  /**
   * The view with the ID {@code dash_maps_dot1}
   */
  public final View mapsDotOne;

  /**
   * The view with the ID {@code dash_maps_dot2}
   */
  public final View mapsDotTwo;

  /**
   * The view with the ID {@code dash_maps_dot3}
   */
  public final View mapsDotThree;

  /**
   * The view with the ID {@code feature_indicator}
   */
  public final TextView featureIndicator;

  /**
   * The view with the ID {@code dash_maps_explore}
   */
  public final TextView mapsExploreText;

  /**
   * The view with the ID {@code linear15}
   */
  public final LinearLayout specialFeatureSection;

  /**
   * The view with the ID {@code image_special_feature}
   */
  public final ImageView specialFeatureImage;

  /**
   * The view with the ID {@code textview100}
   */
  public final TextView specialFeatureText;

  /**
   * The view with the ID {@code linear16}
   */
  public final LinearLayout popularSection;

  /**
   * The view with the ID {@code image_popular_flame}
   */
  public final ImageView popularFlameImage;

  /**
   * The view with the ID {@code linear17}
   */
  public final LinearLayout popularLabelRow;

  /**
   * The view with the ID {@code dash_popular_label}
   */
  public final TextView popularLabel;

  /**
   * The view with the ID {@code textview101}
   */
  public final TextView popularTextOne;

  /**
   * The view with the ID {@code textview102}
   */
  public final TextView popularTextTwo;

  /**
   * The view with the ID {@code list_popular}
   */
  public final RecyclerView popularList;

  /**
   * The view with the ID {@code dash_popular_see_all}
   */
  public final TextView popularSeeAllText;

  /**
   * The view with the ID {@code maximus_banner_ad}
   */
  public final MaximusBannerAdView bannerAdView;

  /**
   * The view with the ID {@code linear18}
   */
  public final LinearLayout unreleasedSection;

  /**
   * The view with the ID {@code image_unreleased_mask}
   */
  public final ImageView unreleasedMaskImage;

  /**
   * The view with the ID {@code linear19}
   */
  public final LinearLayout unreleasedLabelRow;

  /**
   * The view with the ID {@code dash_unreleased_label}
   */
  public final TextView unreleasedLabel;

  /**
   * The view with the ID {@code textview103}
   */
  public final TextView unreleasedTextOne;

  /**
   * The view with the ID {@code textview104}
   */
  public final TextView unreleasedTextTwo;

  /**
   * The view with the ID {@code list_unreleased}
   */
  public final RecyclerView unreleasedList;

  /**
   * The view with the ID {@code card_hero_skins}
   */
  public final FrameLayout heroSkinsCard;

  /**
   * The view with the ID {@code view113}
   */
  public final View heroSkinsSpace;

  /**
   * The view with the ID {@code frame_layout114}
   */
  public final FrameLayout heroSkinsMediaFrame;

  /**
   * The view with the ID {@code image_heroes_asset}
   */
  public final ImageView heroesAssetImage;

  /**
   * The view with the ID {@code linear20}
   */
  public final LinearLayout heroesSection;

  /**
   * The view with the ID {@code textview3}
   */
  public final TextView heroesTextOne;

  /**
   * The view with the ID {@code textview4}
   */
  public final TextView heroesTextTwo;

  /**
   * The view with the ID {@code hero_arrow_visual}
   */
  public final TextView heroArrowText;

  /**
   * The view with the ID {@code button_all_heroes}
   */
  public final TextView allHeroesButton;

  /**
   * The view with the ID {@code linear21}
   */
  public final LinearLayout emotesSection;

  /**
   * The view with the ID {@code image_emote_asset}
   */
  public final ImageView emoteAssetImage;

  /**
   * The view with the ID {@code linear22}
   */
  public final LinearLayout emotesTextRow;

  /**
   * The view with the ID {@code dash_emotes_label}
   */
  public final TextView emotesLabel;

  /**
   * The view with the ID {@code textview105}
   */
  public final TextView emotesTextOne;

  /**
   * The view with the ID {@code textview106}
   */
  public final TextView emotesTextTwo;

  /**
   * The view with the ID {@code list_emotes}
   */
  public final RecyclerView emotesList;

  /**
   * The view with the ID {@code button_all_emotes}
   */
  public final FrameLayout allEmotesButton;

  /**
   * The view with the ID {@code view115}
   */
  public final View emotesSpace;

  /**
   * The view with the ID {@code frame_layout116}
   */
  public final FrameLayout emotesMediaFrame;

  /**
   * The view with the ID {@code textview69}
   */
  public final TextView emotesTextThree;

  /**
   * The view with the ID {@code linear117}
   */
  public final LinearLayout emotesFooter;

  /**
   * The view with the ID {@code textview70}
   */
  public final TextView emotesFooterTextOne;

  /**
   * The view with the ID {@code textview71}
   */
  public final TextView emotesFooterTextTwo;

  /**
   * The view with the ID {@code textview72}
   */
  public final TextView emotesFooterTextThree;

  /**
   * The view with the ID {@code image_emote_more_arrow}
   */
  public final ImageView emoteMoreArrowImage;

  /**
   * The view with the ID {@code textview107}
   */
  public final TextView emotesMoreText;

  /**
   * The view with the ID {@code dash_emotes_see_all}
   */
  public final TextView emotesSeeAllText;

  /**
   * The view with the ID {@code recall_section_shell}
   */
  public final LinearLayout recallSectionShell;

  /**
   * The view with the ID {@code linear24}
   */
  public final LinearLayout recallSection;

  /**
   * The view with the ID {@code frame_layout118}
   */
  public final FrameLayout recallMediaFrame;

  /**
   * The view with the ID {@code image_recall_violet}
   */
  public final ImageView recallVioletImage;

  /**
   * The view with the ID {@code linear25}
   */
  public final LinearLayout recallTextRow;

  /**
   * The view with the ID {@code dash_recall_label}
   */
  public final TextView recallLabel;

  /**
   * The view with the ID {@code textview108}
   */
  public final TextView recallTextOne;

  /**
   * The view with the ID {@code textview109}
   */
  public final TextView recallTextTwo;

  /**
   * The view with the ID {@code button_all_recalls}
   */
  public final FrameLayout allRecallsButton;

  /**
   * The view with the ID {@code textview73}
   */
  public final TextView recallTextThree;

  /**
   * The view with the ID {@code frame_layout119}
   */
  public final FrameLayout recallFrameTwo;

  /**
   * The view with the ID {@code textview74}
   */
  public final TextView recallTextFour;

  /**
   * The view with the ID {@code textview110}
   */
  public final TextView recallTextFive;

  /**
   * The view with the ID {@code frame_layout26}
   */
  public final FrameLayout recallFrameThree;

  /**
   * The view with the ID {@code image_recall_more_arrow}
   */
  public final ImageView recallMoreArrowImage;

  /**
   * The view with the ID {@code dash_recalls_see_all}
   */
  public final TextView recallsSeeAllText;

  /**
   * The view with the ID {@code list_recalls}
   */
  public final RecyclerView recallsList;

  /**
   * The view with the ID {@code space94}
   */
  public final Space recallsSpace;

  private DashboardBinding(NestedScrollView rootView, LinearLayout linearHeader,
      RelativeLayout relativeTop, ImageView homeHeroImage, View homeHeroSpace,
      ImageView menuAssetImage, TextView menuButton, View bellBackground,
      ImageView notificationAssetImage, TextView announcementsButton, FrameLayout menuButtonFrame,
      View menuIcon, LinearLayout headerRow, TextView logoText, LinearLayout linearGreeting,
      TextView greetingText, ImageView appLogoImage, TextView headerTextOne, TextView homeSubtitle,
      LinearLayout statusRow, LinearLayout statusPill, View statusDot, TextView statusText,
      View statusSpacer, TextView statusChange, LinearLayout mapsCard, FrameLayout mapsMediaFrame,
      MaximusFeatureRecyclerView featuresList, TextView mapsBadge, TextView mapsCounter,
      LinearLayout mapsBody, TextView mapsTitle, TextView mapsSubtitle, LinearLayout mapsDots,
      View mapsDotOne, View mapsDotTwo, View mapsDotThree, TextView featureIndicator,
      TextView mapsExploreText, LinearLayout specialFeatureSection, ImageView specialFeatureImage,
      TextView specialFeatureText, LinearLayout popularSection, ImageView popularFlameImage,
      LinearLayout popularLabelRow, TextView popularLabel, TextView popularTextOne,
      TextView popularTextTwo, RecyclerView popularList, TextView popularSeeAllText,
      MaximusBannerAdView bannerAdView, LinearLayout unreleasedSection,
      ImageView unreleasedMaskImage, LinearLayout unreleasedLabelRow, TextView unreleasedLabel,
      TextView unreleasedTextOne, TextView unreleasedTextTwo, RecyclerView unreleasedList,
      FrameLayout heroSkinsCard, View heroSkinsSpace, FrameLayout heroSkinsMediaFrame,
      ImageView heroesAssetImage, LinearLayout heroesSection, TextView heroesTextOne,
      TextView heroesTextTwo, TextView heroArrowText, TextView allHeroesButton,
      LinearLayout emotesSection, ImageView emoteAssetImage, LinearLayout emotesTextRow,
      TextView emotesLabel, TextView emotesTextOne, TextView emotesTextTwo, RecyclerView emotesList,
      FrameLayout allEmotesButton, View emotesSpace, FrameLayout emotesMediaFrame,
      TextView emotesTextThree, LinearLayout emotesFooter, TextView emotesFooterTextOne,
      TextView emotesFooterTextTwo, TextView emotesFooterTextThree, ImageView emoteMoreArrowImage,
      TextView emotesMoreText, TextView emotesSeeAllText, LinearLayout recallSectionShell,
      LinearLayout recallSection, FrameLayout recallMediaFrame, ImageView recallVioletImage,
      LinearLayout recallTextRow, TextView recallLabel, TextView recallTextOne,
      TextView recallTextTwo, FrameLayout allRecallsButton, TextView recallTextThree,
      FrameLayout recallFrameTwo, TextView recallTextFour, TextView recallTextFive,
      FrameLayout recallFrameThree, ImageView recallMoreArrowImage, TextView recallsSeeAllText,
      RecyclerView recallsList, Space recallsSpace) {
    this.rootView = rootView;
    this.linearHeader = linearHeader;
    this.relativeTop = relativeTop;
    this.homeHeroImage = homeHeroImage;
    this.homeHeroSpace = homeHeroSpace;
    this.menuAssetImage = menuAssetImage;
    this.menuButton = menuButton;
    this.bellBackground = bellBackground;
    this.notificationAssetImage = notificationAssetImage;
    this.announcementsButton = announcementsButton;
    this.menuButtonFrame = menuButtonFrame;
    this.menuIcon = menuIcon;
    this.headerRow = headerRow;
    this.logoText = logoText;
    this.linearGreeting = linearGreeting;
    this.greetingText = greetingText;
    this.appLogoImage = appLogoImage;
    this.headerTextOne = headerTextOne;
    this.homeSubtitle = homeSubtitle;
    this.statusRow = statusRow;
    this.statusPill = statusPill;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.statusSpacer = statusSpacer;
    this.statusChange = statusChange;
    this.mapsCard = mapsCard;
    this.mapsMediaFrame = mapsMediaFrame;
    this.featuresList = featuresList;
    this.mapsBadge = mapsBadge;
    this.mapsCounter = mapsCounter;
    this.mapsBody = mapsBody;
    this.mapsTitle = mapsTitle;
    this.mapsSubtitle = mapsSubtitle;
    this.mapsDots = mapsDots;
    this.mapsDotOne = mapsDotOne;
    this.mapsDotTwo = mapsDotTwo;
    this.mapsDotThree = mapsDotThree;
    this.featureIndicator = featureIndicator;
    this.mapsExploreText = mapsExploreText;
    this.specialFeatureSection = specialFeatureSection;
    this.specialFeatureImage = specialFeatureImage;
    this.specialFeatureText = specialFeatureText;
    this.popularSection = popularSection;
    this.popularFlameImage = popularFlameImage;
    this.popularLabelRow = popularLabelRow;
    this.popularLabel = popularLabel;
    this.popularTextOne = popularTextOne;
    this.popularTextTwo = popularTextTwo;
    this.popularList = popularList;
    this.popularSeeAllText = popularSeeAllText;
    this.bannerAdView = bannerAdView;
    this.unreleasedSection = unreleasedSection;
    this.unreleasedMaskImage = unreleasedMaskImage;
    this.unreleasedLabelRow = unreleasedLabelRow;
    this.unreleasedLabel = unreleasedLabel;
    this.unreleasedTextOne = unreleasedTextOne;
    this.unreleasedTextTwo = unreleasedTextTwo;
    this.unreleasedList = unreleasedList;
    this.heroSkinsCard = heroSkinsCard;
    this.heroSkinsSpace = heroSkinsSpace;
    this.heroSkinsMediaFrame = heroSkinsMediaFrame;
    this.heroesAssetImage = heroesAssetImage;
    this.heroesSection = heroesSection;
    this.heroesTextOne = heroesTextOne;
    this.heroesTextTwo = heroesTextTwo;
    this.heroArrowText = heroArrowText;
    this.allHeroesButton = allHeroesButton;
    this.emotesSection = emotesSection;
    this.emoteAssetImage = emoteAssetImage;
    this.emotesTextRow = emotesTextRow;
    this.emotesLabel = emotesLabel;
    this.emotesTextOne = emotesTextOne;
    this.emotesTextTwo = emotesTextTwo;
    this.emotesList = emotesList;
    this.allEmotesButton = allEmotesButton;
    this.emotesSpace = emotesSpace;
    this.emotesMediaFrame = emotesMediaFrame;
    this.emotesTextThree = emotesTextThree;
    this.emotesFooter = emotesFooter;
    this.emotesFooterTextOne = emotesFooterTextOne;
    this.emotesFooterTextTwo = emotesFooterTextTwo;
    this.emotesFooterTextThree = emotesFooterTextThree;
    this.emoteMoreArrowImage = emoteMoreArrowImage;
    this.emotesMoreText = emotesMoreText;
    this.emotesSeeAllText = emotesSeeAllText;
    this.recallSectionShell = recallSectionShell;
    this.recallSection = recallSection;
    this.recallMediaFrame = recallMediaFrame;
    this.recallVioletImage = recallVioletImage;
    this.recallTextRow = recallTextRow;
    this.recallLabel = recallLabel;
    this.recallTextOne = recallTextOne;
    this.recallTextTwo = recallTextTwo;
    this.allRecallsButton = allRecallsButton;
    this.recallTextThree = recallTextThree;
    this.recallFrameTwo = recallFrameTwo;
    this.recallTextFour = recallTextFour;
    this.recallTextFive = recallTextFive;
    this.recallFrameThree = recallFrameThree;
    this.recallMoreArrowImage = recallMoreArrowImage;
    this.recallsSeeAllText = recallsSeeAllText;
    this.recallsList = recallsList;
    this.recallsSpace = recallsSpace;
  }

  public NestedScrollView getRootView() {
    return rootView;
  }

  public static DashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  // Searches only the root's children, not the root view itself.
  private static <T extends View> T findChildView(View rootView, int id) {
    if (rootView instanceof ViewGroup) {
      ViewGroup rootGroup = (ViewGroup) rootView;
      for (int i = 0; i < rootGroup.getChildCount(); i++) {
        T view = rootGroup.getChildAt(i).findViewById(id);
        if (view != null) {
          return view;
        }
      }
    }
    return null;
  }

  public static DashboardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.linear92;
      LinearLayout linearHeader = findChildView(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.relativelayout10;
      RelativeLayout relativeTop = findChildView(rootView, id);
      if (relativeTop == null) {
        break missingId;
      }

      id = R.id.image_home_hero;
      ImageView homeHeroImage = findChildView(rootView, id);
      if (homeHeroImage == null) {
        break missingId;
      }

      id = R.id.view14;
      View homeHeroSpace = findChildView(rootView, id);
      if (homeHeroSpace == null) {
        break missingId;
      }

      id = R.id.image_menu_asset;
      ImageView menuAssetImage = findChildView(rootView, id);
      if (menuAssetImage == null) {
        break missingId;
      }

      id = R.id.button_menu;
      TextView menuButton = findChildView(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.dash_bell_bg;
      View bellBackground = findChildView(rootView, id);
      if (bellBackground == null) {
        break missingId;
      }

      id = R.id.image_notification_asset;
      ImageView notificationAssetImage = findChildView(rootView, id);
      if (notificationAssetImage == null) {
        break missingId;
      }

      id = R.id.button_announcements;
      TextView announcementsButton = findChildView(rootView, id);
      if (announcementsButton == null) {
        break missingId;
      }

      id = R.id.dash_menu_button;
      FrameLayout menuButtonFrame = findChildView(rootView, id);
      if (menuButtonFrame == null) {
        break missingId;
      }

      id = R.id.dash_menu_icon;
      View menuIcon = findChildView(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.dash_header_row;
      LinearLayout headerRow = findChildView(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.dash_logo;
      TextView logoText = findChildView(rootView, id);
      if (logoText == null) {
        break missingId;
      }

      id = R.id.linear93;
      LinearLayout linearGreeting = findChildView(rootView, id);
      if (linearGreeting == null) {
        break missingId;
      }

      id = R.id.dash_greeting;
      TextView greetingText = findChildView(rootView, id);
      if (greetingText == null) {
        break missingId;
      }

      id = R.id.image_app_logo;
      ImageView appLogoImage = findChildView(rootView, id);
      if (appLogoImage == null) {
        break missingId;
      }

      id = R.id.textview99;
      TextView headerTextOne = findChildView(rootView, id);
      if (headerTextOne == null) {
        break missingId;
      }

      id = R.id.text_home_subtitle;
      TextView homeSubtitle = findChildView(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      id = R.id.dash_status_row;
      LinearLayout statusRow = findChildView(rootView, id);
      if (statusRow == null) {
        break missingId;
      }

      id = R.id.dash_status_pill;
      LinearLayout statusPill = findChildView(rootView, id);
      if (statusPill == null) {
        break missingId;
      }

      id = R.id.dash_status_dot;
      View statusDot = findChildView(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.dash_status_text;
      TextView statusText = findChildView(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.dash_status_spacer;
      View statusSpacer = findChildView(rootView, id);
      if (statusSpacer == null) {
        break missingId;
      }

      id = R.id.dash_status_change;
      TextView statusChange = findChildView(rootView, id);
      if (statusChange == null) {
        break missingId;
      }

      id = R.id.dash_maps_card;
      LinearLayout mapsCard = findChildView(rootView, id);
      if (mapsCard == null) {
        break missingId;
      }

      id = R.id.dash_maps_media;
      FrameLayout mapsMediaFrame = findChildView(rootView, id);
      if (mapsMediaFrame == null) {
        break missingId;
      }

      id = R.id.list_features;
      MaximusFeatureRecyclerView featuresList = findChildView(rootView, id);
      if (featuresList == null) {
        break missingId;
      }

      id = R.id.dash_maps_badge;
      TextView mapsBadge = findChildView(rootView, id);
      if (mapsBadge == null) {
        break missingId;
      }

      id = R.id.dash_maps_counter;
      TextView mapsCounter = findChildView(rootView, id);
      if (mapsCounter == null) {
        break missingId;
      }

      id = R.id.dash_maps_body;
      LinearLayout mapsBody = findChildView(rootView, id);
      if (mapsBody == null) {
        break missingId;
      }

      id = R.id.dash_maps_title;
      TextView mapsTitle = findChildView(rootView, id);
      if (mapsTitle == null) {
        break missingId;
      }

      id = R.id.dash_maps_subtitle;
      TextView mapsSubtitle = findChildView(rootView, id);
      if (mapsSubtitle == null) {
        break missingId;
      }

      id = R.id.dash_maps_dots;
      LinearLayout mapsDots = findChildView(rootView, id);
      if (mapsDots == null) {
        break missingId;
      }

      id = R.id.dash_maps_dot1;
      View mapsDotOne = findChildView(rootView, id);
      if (mapsDotOne == null) {
        break missingId;
      }

      id = R.id.dash_maps_dot2;
      View mapsDotTwo = findChildView(rootView, id);
      if (mapsDotTwo == null) {
        break missingId;
      }

      id = R.id.dash_maps_dot3;
      View mapsDotThree = findChildView(rootView, id);
      if (mapsDotThree == null) {
        break missingId;
      }

      id = R.id.feature_indicator;
      TextView featureIndicator = findChildView(rootView, id);
      if (featureIndicator == null) {
        break missingId;
      }

      id = R.id.dash_maps_explore;
      TextView mapsExploreText = findChildView(rootView, id);
      if (mapsExploreText == null) {
        break missingId;
      }

      id = R.id.linear15;
      LinearLayout specialFeatureSection = findChildView(rootView, id);
      if (specialFeatureSection == null) {
        break missingId;
      }

      id = R.id.image_special_feature;
      ImageView specialFeatureImage = findChildView(rootView, id);
      if (specialFeatureImage == null) {
        break missingId;
      }

      id = R.id.textview100;
      TextView specialFeatureText = findChildView(rootView, id);
      if (specialFeatureText == null) {
        break missingId;
      }

      id = R.id.linear16;
      LinearLayout popularSection = findChildView(rootView, id);
      if (popularSection == null) {
        break missingId;
      }

      id = R.id.image_popular_flame;
      ImageView popularFlameImage = findChildView(rootView, id);
      if (popularFlameImage == null) {
        break missingId;
      }

      id = R.id.linear17;
      LinearLayout popularLabelRow = findChildView(rootView, id);
      if (popularLabelRow == null) {
        break missingId;
      }

      id = R.id.dash_popular_label;
      TextView popularLabel = findChildView(rootView, id);
      if (popularLabel == null) {
        break missingId;
      }

      id = R.id.textview101;
      TextView popularTextOne = findChildView(rootView, id);
      if (popularTextOne == null) {
        break missingId;
      }

      id = R.id.textview102;
      TextView popularTextTwo = findChildView(rootView, id);
      if (popularTextTwo == null) {
        break missingId;
      }

      id = R.id.list_popular;
      RecyclerView popularList = findChildView(rootView, id);
      if (popularList == null) {
        break missingId;
      }

      id = R.id.dash_popular_see_all;
      TextView popularSeeAllText = findChildView(rootView, id);
      if (popularSeeAllText == null) {
        break missingId;
      }

      id = R.id.maximus_banner_ad;
      MaximusBannerAdView bannerAdView = findChildView(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.linear18;
      LinearLayout unreleasedSection = findChildView(rootView, id);
      if (unreleasedSection == null) {
        break missingId;
      }

      id = R.id.image_unreleased_mask;
      ImageView unreleasedMaskImage = findChildView(rootView, id);
      if (unreleasedMaskImage == null) {
        break missingId;
      }

      id = R.id.linear19;
      LinearLayout unreleasedLabelRow = findChildView(rootView, id);
      if (unreleasedLabelRow == null) {
        break missingId;
      }

      id = R.id.dash_unreleased_label;
      TextView unreleasedLabel = findChildView(rootView, id);
      if (unreleasedLabel == null) {
        break missingId;
      }

      id = R.id.textview103;
      TextView unreleasedTextOne = findChildView(rootView, id);
      if (unreleasedTextOne == null) {
        break missingId;
      }

      id = R.id.textview104;
      TextView unreleasedTextTwo = findChildView(rootView, id);
      if (unreleasedTextTwo == null) {
        break missingId;
      }

      id = R.id.list_unreleased;
      RecyclerView unreleasedList = findChildView(rootView, id);
      if (unreleasedList == null) {
        break missingId;
      }

      id = R.id.card_hero_skins;
      FrameLayout heroSkinsCard = findChildView(rootView, id);
      if (heroSkinsCard == null) {
        break missingId;
      }

      id = R.id.view113;
      View heroSkinsSpace = findChildView(rootView, id);
      if (heroSkinsSpace == null) {
        break missingId;
      }

      id = R.id.frame_layout114;
      FrameLayout heroSkinsMediaFrame = findChildView(rootView, id);
      if (heroSkinsMediaFrame == null) {
        break missingId;
      }

      id = R.id.image_heroes_asset;
      ImageView heroesAssetImage = findChildView(rootView, id);
      if (heroesAssetImage == null) {
        break missingId;
      }

      id = R.id.linear20;
      LinearLayout heroesSection = findChildView(rootView, id);
      if (heroesSection == null) {
        break missingId;
      }

      id = R.id.textview3;
      TextView heroesTextOne = findChildView(rootView, id);
      if (heroesTextOne == null) {
        break missingId;
      }

      id = R.id.textview4;
      TextView heroesTextTwo = findChildView(rootView, id);
      if (heroesTextTwo == null) {
        break missingId;
      }

      id = R.id.hero_arrow_visual;
      TextView heroArrowText = findChildView(rootView, id);
      if (heroArrowText == null) {
        break missingId;
      }

      id = R.id.button_all_heroes;
      TextView allHeroesButton = findChildView(rootView, id);
      if (allHeroesButton == null) {
        break missingId;
      }

      id = R.id.linear21;
      LinearLayout emotesSection = findChildView(rootView, id);
      if (emotesSection == null) {
        break missingId;
      }

      id = R.id.image_emote_asset;
      ImageView emoteAssetImage = findChildView(rootView, id);
      if (emoteAssetImage == null) {
        break missingId;
      }

      id = R.id.linear22;
      LinearLayout emotesTextRow = findChildView(rootView, id);
      if (emotesTextRow == null) {
        break missingId;
      }

      id = R.id.dash_emotes_label;
      TextView emotesLabel = findChildView(rootView, id);
      if (emotesLabel == null) {
        break missingId;
      }

      id = R.id.textview105;
      TextView emotesTextOne = findChildView(rootView, id);
      if (emotesTextOne == null) {
        break missingId;
      }

      id = R.id.textview106;
      TextView emotesTextTwo = findChildView(rootView, id);
      if (emotesTextTwo == null) {
        break missingId;
      }

      id = R.id.list_emotes;
      RecyclerView emotesList = findChildView(rootView, id);
      if (emotesList == null) {
        break missingId;
      }

      id = R.id.button_all_emotes;
      FrameLayout allEmotesButton = findChildView(rootView, id);
      if (allEmotesButton == null) {
        break missingId;
      }

      id = R.id.view115;
      View emotesSpace = findChildView(rootView, id);
      if (emotesSpace == null) {
        break missingId;
      }

      id = R.id.frame_layout116;
      FrameLayout emotesMediaFrame = findChildView(rootView, id);
      if (emotesMediaFrame == null) {
        break missingId;
      }

      id = R.id.textview69;
      TextView emotesTextThree = findChildView(rootView, id);
      if (emotesTextThree == null) {
        break missingId;
      }

      id = R.id.linear117;
      LinearLayout emotesFooter = findChildView(rootView, id);
      if (emotesFooter == null) {
        break missingId;
      }

      id = R.id.textview70;
      TextView emotesFooterTextOne = findChildView(rootView, id);
      if (emotesFooterTextOne == null) {
        break missingId;
      }

      id = R.id.textview71;
      TextView emotesFooterTextTwo = findChildView(rootView, id);
      if (emotesFooterTextTwo == null) {
        break missingId;
      }

      id = R.id.textview72;
      TextView emotesFooterTextThree = findChildView(rootView, id);
      if (emotesFooterTextThree == null) {
        break missingId;
      }

      id = R.id.image_emote_more_arrow;
      ImageView emoteMoreArrowImage = findChildView(rootView, id);
      if (emoteMoreArrowImage == null) {
        break missingId;
      }

      id = R.id.textview107;
      TextView emotesMoreText = findChildView(rootView, id);
      if (emotesMoreText == null) {
        break missingId;
      }

      id = R.id.dash_emotes_see_all;
      TextView emotesSeeAllText = findChildView(rootView, id);
      if (emotesSeeAllText == null) {
        break missingId;
      }

      id = R.id.recall_section_shell;
      LinearLayout recallSectionShell = findChildView(rootView, id);
      if (recallSectionShell == null) {
        break missingId;
      }

      id = R.id.linear24;
      LinearLayout recallSection = findChildView(rootView, id);
      if (recallSection == null) {
        break missingId;
      }

      id = R.id.frame_layout118;
      FrameLayout recallMediaFrame = findChildView(rootView, id);
      if (recallMediaFrame == null) {
        break missingId;
      }

      id = R.id.image_recall_violet;
      ImageView recallVioletImage = findChildView(rootView, id);
      if (recallVioletImage == null) {
        break missingId;
      }

      id = R.id.linear25;
      LinearLayout recallTextRow = findChildView(rootView, id);
      if (recallTextRow == null) {
        break missingId;
      }

      id = R.id.dash_recall_label;
      TextView recallLabel = findChildView(rootView, id);
      if (recallLabel == null) {
        break missingId;
      }

      id = R.id.textview108;
      TextView recallTextOne = findChildView(rootView, id);
      if (recallTextOne == null) {
        break missingId;
      }

      id = R.id.textview109;
      TextView recallTextTwo = findChildView(rootView, id);
      if (recallTextTwo == null) {
        break missingId;
      }

      id = R.id.button_all_recalls;
      FrameLayout allRecallsButton = findChildView(rootView, id);
      if (allRecallsButton == null) {
        break missingId;
      }

      id = R.id.textview73;
      TextView recallTextThree = findChildView(rootView, id);
      if (recallTextThree == null) {
        break missingId;
      }

      id = R.id.frame_layout119;
      FrameLayout recallFrameTwo = findChildView(rootView, id);
      if (recallFrameTwo == null) {
        break missingId;
      }

      id = R.id.textview74;
      TextView recallTextFour = findChildView(rootView, id);
      if (recallTextFour == null) {
        break missingId;
      }

      id = R.id.textview110;
      TextView recallTextFive = findChildView(rootView, id);
      if (recallTextFive == null) {
        break missingId;
      }

      id = R.id.frame_layout26;
      FrameLayout recallFrameThree = findChildView(rootView, id);
      if (recallFrameThree == null) {
        break missingId;
      }

      id = R.id.image_recall_more_arrow;
      ImageView recallMoreArrowImage = findChildView(rootView, id);
      if (recallMoreArrowImage == null) {
        break missingId;
      }

      id = R.id.dash_recalls_see_all;
      TextView recallsSeeAllText = findChildView(rootView, id);
      if (recallsSeeAllText == null) {
        break missingId;
      }

      id = R.id.list_recalls;
      RecyclerView recallsList = findChildView(rootView, id);
      if (recallsList == null) {
        break missingId;
      }

      id = R.id.space94;
      Space recallsSpace = findChildView(rootView, id);
      if (recallsSpace == null) {
        break missingId;
      }

      return new DashboardBinding((NestedScrollView) rootView, linearHeader, relativeTop,
          homeHeroImage, homeHeroSpace, menuAssetImage, menuButton, bellBackground,
          notificationAssetImage, announcementsButton, menuButtonFrame, menuIcon, headerRow, logoText,
          linearGreeting, greetingText, appLogoImage, headerTextOne, homeSubtitle, statusRow,
          statusPill, statusDot, statusText, statusSpacer, statusChange, mapsCard, mapsMediaFrame,
          featuresList, mapsBadge, mapsCounter, mapsBody, mapsTitle, mapsSubtitle, mapsDots,
          mapsDotOne, mapsDotTwo, mapsDotThree, featureIndicator, mapsExploreText, specialFeatureSection,
          specialFeatureImage, specialFeatureText, popularSection, popularFlameImage, popularLabelRow,
          popularLabel, popularTextOne, popularTextTwo, popularList, popularSeeAllText, bannerAdView,
          unreleasedSection, unreleasedMaskImage, unreleasedLabelRow, unreleasedLabel,
          unreleasedTextOne, unreleasedTextTwo, unreleasedList, heroSkinsCard, heroSkinsSpace,
          heroSkinsMediaFrame, heroesAssetImage, heroesSection, heroesTextOne, heroesTextTwo,
          heroArrowText, allHeroesButton, emotesSection, emoteAssetImage, emotesTextRow, emotesLabel,
          emotesTextOne, emotesTextTwo, emotesList, allEmotesButton, emotesSpace, emotesMediaFrame,
          emotesTextThree, emotesFooter, emotesFooterTextOne, emotesFooterTextTwo,
          emotesFooterTextThree, emoteMoreArrowImage, emotesMoreText, emotesSeeAllText,
          recallSectionShell, recallSection, recallMediaFrame, recallVioletImage, recallTextRow,
          recallLabel, recallTextOne, recallTextTwo, allRecallsButton, recallTextThree, recallFrameTwo,
          recallTextFour, recallTextFive, recallFrameThree, recallMoreArrowImage, recallsSeeAllText,
          recallsList, recallsSpace);
    }
    throw new IllegalStateException(StringDecoder.decode(""));
  }
}
