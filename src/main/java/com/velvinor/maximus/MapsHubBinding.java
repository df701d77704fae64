package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import codec.StringDecoder;

/**
 * A view binding class for the layout file mapshub.xml
 */
public final class MapsHubBinding {
  /**
   * The root view of the layout file
   */
  public final LinearLayout rootView;

  /**
   * The view with the ID {@code maps_space_top}
   */
  public final View mapsSpaceTop;

  /**
   * The view with the ID {@code maps_topbar}
   */
  public final LinearLayout mapsTopBar;

  /**
   * The view with the ID {@code cardview7}
   */
  public final CardView backCard;

  /**
   * The view with the ID {@code cardview8}
   */
  public final CardView restoreCard;

  /**
   * The view with the ID {@code maps_back_icon}
   */
  public final View backIcon;

  /**
   * The view with the ID {@code maps_back}
   */
  public final TextView backLabel;

  /**
   * The view with the ID {@code maps_title_block}
   */
  public final LinearLayout mapsTitleBlock;

  /**
   * The view with the ID {@code maps_eyebrow}
   */
  public final TextView eyebrowText;

  /**
   * The view with the ID {@code maps_title}
   */
  public final TextView titleText;

  /**
   * The view with the ID {@code maps_restore}
   */
  public final TextView restoreText;

  /**
   * The view with the ID {@code maps_subtitle}
   */
  public final TextView subtitleText;

  /**
   * The view with the ID {@code maps_list}
   */
  public final ListView mapsList;

  private MapsHubBinding(LinearLayout rootView, View mapsSpaceTop, LinearLayout mapsTopBar,
      CardView backCard, CardView restoreCard, View backIcon, TextView backLabel,
      LinearLayout mapsTitleBlock, TextView eyebrowText, TextView titleText, TextView restoreText,
      TextView subtitleText, ListView mapsList) {
    this.rootView = rootView;
    this.mapsSpaceTop = mapsSpaceTop;
    this.mapsTopBar = mapsTopBar;
    this.backCard = backCard;
    this.restoreCard = restoreCard;
    this.backIcon = backIcon;
    this.backLabel = backLabel;
    this.mapsTitleBlock = mapsTitleBlock;
    this.eyebrowText = eyebrowText;
    this.titleText = titleText;
    this.restoreText = restoreText;
    this.subtitleText = subtitleText;
    this.mapsList = mapsList;
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  public static MapsHubBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MapsHubBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.mapshub, parent, false);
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

  public static MapsHubBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.maps_space_top;
      View mapsSpaceTop = findChildView(rootView, id);
      if (mapsSpaceTop == null) {
        break missingId;
      }

      id = R.id.maps_topbar;
      LinearLayout mapsTopBar = findChildView(rootView, id);
      if (mapsTopBar == null) {
        break missingId;
      }

      id = R.id.cardview7;
      CardView backCard = findChildView(rootView, id);
      if (backCard == null) {
        break missingId;
      }

      id = R.id.cardview8;
      CardView restoreCard = findChildView(rootView, id);
      if (restoreCard == null) {
        break missingId;
      }

      id = R.id.maps_back_icon;
      View backIcon = findChildView(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.maps_back;
      TextView backLabel = findChildView(rootView, id);
      if (backLabel == null) {
        break missingId;
      }

      id = R.id.maps_title_block;
      LinearLayout mapsTitleBlock = findChildView(rootView, id);
      if (mapsTitleBlock == null) {
        break missingId;
      }

      id = R.id.maps_eyebrow;
      TextView eyebrowText = findChildView(rootView, id);
      if (eyebrowText == null) {
        break missingId;
      }

      id = R.id.maps_title;
      TextView titleText = findChildView(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.maps_restore;
      TextView restoreText = findChildView(rootView, id);
      if (restoreText == null) {
        break missingId;
      }

      id = R.id.maps_subtitle;
      TextView subtitleText = findChildView(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.maps_list;
      ListView mapsList = findChildView(rootView, id);
      if (mapsList == null) {
        break missingId;
      }

      return new MapsHubBinding((LinearLayout) rootView, mapsSpaceTop, mapsTopBar, backCard,
          restoreCard, backIcon, backLabel, mapsTitleBlock, eyebrowText, titleText, restoreText,
          subtitleText, mapsList);
    }
    throw new IllegalStateException(StringDecoder.decode(""));
  }
}
