/*
 * Wraps the views of the heroskins layout in one object, with a final, non-null field for each
 * view. The inflate overloads build the view tree from the layout and pass its root to bind. bind
 * looks up each child by resource id in a fixed order and calls the private constructor only when
 * every lookup succeeds. A missing id ends bind with an IllegalStateException, and a root that is
 * not a NestedScrollView fails the cast, so callers get either a fully populated binding or an
 * exception.
 */
package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import codec.StringDecoder;

public final class HeroSkinsBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the view it is given to this type
   * rather than looking it up.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final Space space82;

  @NonNull
  public final LinearLayout heroHeader;

  @NonNull
  public final CardView cardview49;

  @NonNull
  public final CardView cardview50;

  @NonNull
  public final TextView backText;

  @NonNull
  public final LinearLayout heroInfo;

  @NonNull
  public final TextView heroName;

  @NonNull
  public final TextView heroCategory;

  @NonNull
  public final LinearLayout skinsHeader;

  @NonNull
  public final CardView cardview51;

  @NonNull
  public final TextView skinsIcon;

  @NonNull
  public final TextView skinsTitle;

  @NonNull
  public final ListView skinsList;

  @NonNull
  public final LinearLayout upgradesHeader;

  @NonNull
  public final CardView cardview52;

  @NonNull
  public final TextView upgradesIcon;

  @NonNull
  public final TextView upgradesTitle;

  @NonNull
  public final ListView upgradesList;

  /**
   * Only bind calls this, and only after every lookup came back non-null, so the NonNull
   * annotations on the fields hold for every instance that exists.
   */
  private HeroSkinsBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout mainLayout,
      @NonNull Space space82, @NonNull LinearLayout heroHeader, @NonNull CardView cardview49,
      @NonNull CardView cardview50, @NonNull TextView backText, @NonNull LinearLayout heroInfo,
      @NonNull TextView heroName, @NonNull TextView heroCategory,
      @NonNull LinearLayout skinsHeader, @NonNull CardView cardview51,
      @NonNull TextView skinsIcon, @NonNull TextView skinsTitle, @NonNull ListView skinsList,
      @NonNull LinearLayout upgradesHeader, @NonNull CardView cardview52,
      @NonNull TextView upgradesIcon, @NonNull TextView upgradesTitle,
      @NonNull ListView upgradesList) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.space82 = space82;
    this.heroHeader = heroHeader;
    this.cardview49 = cardview49;
    this.cardview50 = cardview50;
    this.backText = backText;
    this.heroInfo = heroInfo;
    this.heroName = heroName;
    this.heroCategory = heroCategory;
    this.skinsHeader = skinsHeader;
    this.cardview51 = cardview51;
    this.skinsIcon = skinsIcon;
    this.skinsTitle = skinsTitle;
    this.skinsList = skinsList;
    this.upgradesHeader = upgradesHeader;
    this.cardview52 = cardview52;
    this.upgradesIcon = upgradesIcon;
    this.upgradesTitle = upgradesTitle;
    this.upgradesList = upgradesList;
  }

  // Searches the children of the root view only, not the root itself.
  @Nullable
  @SuppressWarnings("unchecked")
  private static <T extends View> T findChildViewById(View rootView, int id) {
    // A plain View has no children, so every lookup returns null and bind ends at its throw.
    if (rootView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) rootView;
      for (int index = 0; index < group.getChildCount(); index++) {
        // findViewById on a child checks that child and then its subtree. With a duplicated id,
        // the match under the earliest child wins: if children 0 and 2 both hold the id, child 0's
        // view is returned.
        View view = group.getChildAt(index).findViewById(id);
        if (view != null) {
          // The cast is unchecked, so a view whose type differs from the caller's variable fails
          // with ClassCastException at the assignment in bind, not here.
          return (T) view;
        }
      }
    }
    return null;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeroSkinsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent from which to build layout params for the root,
    // and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeroSkinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, so the view returned here is the layout's own top view.
    View root = inflater.inflate(R.layout.heroskins, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeroSkinsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first view that is missing from the layout.
    int id;
    // Each lookup restarts from the root's children, so binding walks the tree once per view. A
    // null result breaks past the constructor call straight to the throw, and the lookups after it
    // never run.
    missingId: {
      id = R.id.linear_main;
      LinearLayout mainLayout = findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.space82;
      Space space82 = findChildViewById(rootView, id);
      if (space82 == null) {
        break missingId;
      }

      id = R.id.header_hero;
      LinearLayout heroHeader = findChildViewById(rootView, id);
      if (heroHeader == null) {
        break missingId;
      }

      id = R.id.cardview49;
      CardView cardview49 = findChildViewById(rootView, id);
      if (cardview49 == null) {
        break missingId;
      }

      id = R.id.cardview50;
      CardView cardview50 = findChildViewById(rootView, id);
      if (cardview50 == null) {
        break missingId;
      }

      id = R.id.text_back;
      TextView backText = findChildViewById(rootView, id);
      if (backText == null) {
        break missingId;
      }

      id = R.id.container_hero_info;
      LinearLayout heroInfo = findChildViewById(rootView, id);
      if (heroInfo == null) {
        break missingId;
      }

      id = R.id.text_hero_name;
      TextView heroName = findChildViewById(rootView, id);
      if (heroName == null) {
        break missingId;
      }

      id = R.id.text_hero_category;
      TextView heroCategory = findChildViewById(rootView, id);
      if (heroCategory == null) {
        break missingId;
      }

      id = R.id.header_skins;
      LinearLayout skinsHeader = findChildViewById(rootView, id);
      if (skinsHeader == null) {
        break missingId;
      }

      id = R.id.cardview51;
      CardView cardview51 = findChildViewById(rootView, id);
      if (cardview51 == null) {
        break missingId;
      }

      id = R.id.icon_skins;
      TextView skinsIcon = findChildViewById(rootView, id);
      if (skinsIcon == null) {
        break missingId;
      }

      id = R.id.text_skins_title;
      TextView skinsTitle = findChildViewById(rootView, id);
      if (skinsTitle == null) {
        break missingId;
      }

      id = R.id.list_skins;
      ListView skinsList = findChildViewById(rootView, id);
      if (skinsList == null) {
        break missingId;
      }

      id = R.id.header_upgrades;
      LinearLayout upgradesHeader = findChildViewById(rootView, id);
      if (upgradesHeader == null) {
        break missingId;
      }

      id = R.id.cardview52;
      CardView cardview52 = findChildViewById(rootView, id);
      if (cardview52 == null) {
        break missingId;
      }

      id = R.id.icon_upgrades;
      TextView upgradesIcon = findChildViewById(rootView, id);
      if (upgradesIcon == null) {
        break missingId;
      }

      id = R.id.text_upgrades_title;
      TextView upgradesTitle = findChildViewById(rootView, id);
      if (upgradesTitle == null) {
        break missingId;
      }

      id = R.id.list_upgrades;
      ListView upgradesList = findChildViewById(rootView, id);
      if (upgradesList == null) {
        break missingId;
      }

      // The cast needs the given view itself to be a NestedScrollView; findChildViewById never
      // examines the root, so the root is not matched by id.
      return new HeroSkinsBinding((NestedScrollView) rootView, mainLayout, space82, heroHeader,
          cardview49, cardview50, backText, heroInfo, heroName, heroCategory, skinsHeader,
          cardview51, skinsIcon, skinsTitle, skinsList, upgradesHeader, cardview52, upgradesIcon,
          upgradesTitle, upgradesList);
    }
    // Reached only through a break, that is, when some required id had no match under the root.
    throw new IllegalStateException(StringDecoder.decode(""));
  }
}
