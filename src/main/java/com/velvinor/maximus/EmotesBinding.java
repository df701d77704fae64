/*
 * Holds typed references to the views of the battle emotes layout, so screen code can reach them
 * without doing its own lookups. inflate creates the layout and passes its root to bind. bind
 * finds each view by id, rejects the layout if any id is missing, and then calls the private
 * constructor with all of the views. The root must be a NestedScrollView, and every id is searched
 * beneath the root's direct children rather than on the root itself.
 */
package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

/** View binder for the battle emotes layout. */
public final class EmotesBinding {
  /**
   * The layout's outermost view, also returned by getRoot. This is the view to add to a container
   * or to set as a screen's content.
   */
  @NonNull
  public final NestedScrollView root;

  /**
   * Every field below is looked up in bind and checked there to be non-null, so no field of an
   * existing instance is ever null.
   */
  @NonNull
  public final LinearLayout emotesContent;

  @NonNull
  public final View emotesSpaceTop;

  @NonNull
  public final LinearLayout emotesTopbar;

  /**
   * cardView3 and cardView4 are bound from the ids cardview3 and cardview4.
   */
  @NonNull
  public final CardView cardView3;

  @NonNull
  public final CardView cardView4;

  /**
   * Typed only as View, so bind accepts a view of any class under this id; cast it before calling
   * subclass methods.
   */
  @NonNull
  public final View emotesBackIcon;

  @NonNull
  public final TextView emotesBack;

  @NonNull
  public final LinearLayout emotesTitleBlock;

  @NonNull
  public final TextView emotesEyebrow;

  @NonNull
  public final TextView emotesTitle;

  @NonNull
  public final LinearLayout emotesStats;

  @NonNull
  public final TextView emotesStatCount;

  @NonNull
  public final TextView emotesStatCaption;

  @NonNull
  public final LinearLayout emotesReplacingCard;

  @NonNull
  public final ImageView emotesReplacingImage;

  /**
   * Bound from the id linear6 rather than an id matching the field's name, so renaming that id in
   * the layout means changing bind as well.
   */
  @NonNull
  public final LinearLayout emotesReplacingRow;

  @NonNull
  public final TextView emotesReplacingLabel;

  @NonNull
  public final TextView emotesReplacingName;

  @NonNull
  public final TextView emotesReplacingHint;

  @NonNull
  public final TextView emotesCountBadge;

  /**
   * Bound from custom_emote_actions, which uses a different prefix from the emotes_ ids.
   */
  @NonNull
  public final FrameLayout customEmoteActions;

  @NonNull
  public final LinearLayout emotesCreateRow;

  @NonNull
  public final FrameLayout emotesCreatePlus;

  /**
   * Typed only as View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View emotesCreatePlusIcon;

  @NonNull
  public final LinearLayout emotesCreateTexts;

  @NonNull
  public final TextView emotesCreateTitle;

  @NonNull
  public final TextView emotesCreateCaption;

  /**
   * Typed only as View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View emotesCreateChevron;

  /**
   * Bound from custom_emote_add, one of the two ids without the emotes_ prefix.
   */
  @NonNull
  public final TextView customEmoteAdd;

  @NonNull
  public final LinearLayout emotesSection;

  /**
   * emotesSectionBar and emotesSectionSpace are typed only as View, so any view class is accepted
   * under their ids.
   */
  @NonNull
  public final View emotesSectionBar;

  @NonNull
  public final TextView emotesSectionTitle;

  @NonNull
  public final TextView emotesSectionCount;

  @NonNull
  public final View emotesSectionSpace;

  @NonNull
  public final TextView emotesSectionHint;

  @NonNull
  public final TextView emotesEmpty;

  /**
   * The binding only locates this view; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView emotesGrid;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private EmotesBinding(@NonNull NestedScrollView root, @NonNull LinearLayout emotesContent,
      @NonNull View emotesSpaceTop, @NonNull LinearLayout emotesTopbar,
      @NonNull CardView cardView3, @NonNull CardView cardView4, @NonNull View emotesBackIcon,
      @NonNull TextView emotesBack, @NonNull LinearLayout emotesTitleBlock,
      @NonNull TextView emotesEyebrow, @NonNull TextView emotesTitle,
      @NonNull LinearLayout emotesStats, @NonNull TextView emotesStatCount,
      @NonNull TextView emotesStatCaption, @NonNull LinearLayout emotesReplacingCard,
      @NonNull ImageView emotesReplacingImage, @NonNull LinearLayout emotesReplacingRow,
      @NonNull TextView emotesReplacingLabel, @NonNull TextView emotesReplacingName,
      @NonNull TextView emotesReplacingHint, @NonNull TextView emotesCountBadge,
      @NonNull FrameLayout customEmoteActions, @NonNull LinearLayout emotesCreateRow,
      @NonNull FrameLayout emotesCreatePlus, @NonNull View emotesCreatePlusIcon,
      @NonNull LinearLayout emotesCreateTexts, @NonNull TextView emotesCreateTitle,
      @NonNull TextView emotesCreateCaption, @NonNull View emotesCreateChevron,
      @NonNull TextView customEmoteAdd, @NonNull LinearLayout emotesSection,
      @NonNull View emotesSectionBar, @NonNull TextView emotesSectionTitle,
      @NonNull TextView emotesSectionCount, @NonNull View emotesSectionSpace,
      @NonNull TextView emotesSectionHint, @NonNull TextView emotesEmpty,
      @NonNull RecyclerView emotesGrid) {
    this.root = root;
    this.emotesContent = emotesContent;
    this.emotesSpaceTop = emotesSpaceTop;
    this.emotesTopbar = emotesTopbar;
    this.cardView3 = cardView3;
    this.cardView4 = cardView4;
    this.emotesBackIcon = emotesBackIcon;
    this.emotesBack = emotesBack;
    this.emotesTitleBlock = emotesTitleBlock;
    this.emotesEyebrow = emotesEyebrow;
    this.emotesTitle = emotesTitle;
    this.emotesStats = emotesStats;
    this.emotesStatCount = emotesStatCount;
    this.emotesStatCaption = emotesStatCaption;
    this.emotesReplacingCard = emotesReplacingCard;
    this.emotesReplacingImage = emotesReplacingImage;
    this.emotesReplacingRow = emotesReplacingRow;
    this.emotesReplacingLabel = emotesReplacingLabel;
    this.emotesReplacingName = emotesReplacingName;
    this.emotesReplacingHint = emotesReplacingHint;
    this.emotesCountBadge = emotesCountBadge;
    this.customEmoteActions = customEmoteActions;
    this.emotesCreateRow = emotesCreateRow;
    this.emotesCreatePlus = emotesCreatePlus;
    this.emotesCreatePlusIcon = emotesCreatePlusIcon;
    this.emotesCreateTexts = emotesCreateTexts;
    this.emotesCreateTitle = emotesCreateTitle;
    this.emotesCreateCaption = emotesCreateCaption;
    this.emotesCreateChevron = emotesCreateChevron;
    this.customEmoteAdd = customEmoteAdd;
    this.emotesSection = emotesSection;
    this.emotesSectionBar = emotesSectionBar;
    this.emotesSectionTitle = emotesSectionTitle;
    this.emotesSectionCount = emotesSectionCount;
    this.emotesSectionSpace = emotesSectionSpace;
    this.emotesSectionHint = emotesSectionHint;
    this.emotesEmpty = emotesEmpty;
    this.emotesGrid = emotesGrid;
  }

  // Looks the id up below each direct child of the given view, not on the view itself.
  @SuppressWarnings("unchecked")
  @Nullable
  private static <T extends View> T findChildViewById(View rootView, int id) {
    // A view that is not a ViewGroup has no children, so the lookup returns null and bind then
    // throws.
    if (rootView instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) rootView;
      for (int i = 0; i < group.getChildCount(); i++) {
        // findViewById searches the child and all of its descendants. The first child whose
        // subtree contains the id wins, so with duplicate ids the match under the earliest child
        // is used.
        View view = group.getChildAt(i).findViewById(id);
        if (view != null) {
          return (T) view;
        }
      }
    }
    return null;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not applied until
   * the caller adds the view to a container.
   */
  @NonNull
  public static EmotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards lets the parent supply
    // layout params while the method still returns the layout's own root. Attaching during inflate
    // would make inflate return the parent instead.
    View root = inflater.inflate(R.layout.battleemotes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmotesBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException before any lookup runs if the given view is not a
    // NestedScrollView.
    NestedScrollView root = (NestedScrollView) rootView;
    // Each lookup's result type comes from the local variable through the unchecked generic cast.
    // A view of the wrong class therefore fails with ClassCastException at this assignment, not
    // inside findChildViewById.
    LinearLayout emotesContent = findChildViewById(rootView, R.id.emotes_content);
    View emotesSpaceTop = findChildViewById(rootView, R.id.emotes_space_top);
    LinearLayout emotesTopbar = findChildViewById(rootView, R.id.emotes_topbar);
    CardView cardView3 = findChildViewById(rootView, R.id.cardview3);
    CardView cardView4 = findChildViewById(rootView, R.id.cardview4);
    View emotesBackIcon = findChildViewById(rootView, R.id.emotes_back_icon);
    TextView emotesBack = findChildViewById(rootView, R.id.emotes_back);
    LinearLayout emotesTitleBlock = findChildViewById(rootView, R.id.emotes_title_block);
    TextView emotesEyebrow = findChildViewById(rootView, R.id.emotes_eyebrow);
    TextView emotesTitle = findChildViewById(rootView, R.id.emotes_title);
    LinearLayout emotesStats = findChildViewById(rootView, R.id.emotes_stats);
    TextView emotesStatCount = findChildViewById(rootView, R.id.emotes_stat_count);
    TextView emotesStatCaption = findChildViewById(rootView, R.id.emotes_stat_caption);
    LinearLayout emotesReplacingCard = findChildViewById(rootView, R.id.emotes_replacing_card);
    ImageView emotesReplacingImage = findChildViewById(rootView, R.id.emotes_replacing_image);
    LinearLayout emotesReplacingRow = findChildViewById(rootView, R.id.linear6);
    TextView emotesReplacingLabel = findChildViewById(rootView, R.id.emotes_replacing_label);
    TextView emotesReplacingName = findChildViewById(rootView, R.id.emotes_replacing_name);
    TextView emotesReplacingHint = findChildViewById(rootView, R.id.emotes_replacing_hint);
    TextView emotesCountBadge = findChildViewById(rootView, R.id.emotes_count_badge);
    FrameLayout customEmoteActions = findChildViewById(rootView, R.id.custom_emote_actions);
    LinearLayout emotesCreateRow = findChildViewById(rootView, R.id.emotes_create_row);
    FrameLayout emotesCreatePlus = findChildViewById(rootView, R.id.emotes_create_plus);
    View emotesCreatePlusIcon = findChildViewById(rootView, R.id.emotes_create_plus_icon);
    LinearLayout emotesCreateTexts = findChildViewById(rootView, R.id.emotes_create_texts);
    TextView emotesCreateTitle = findChildViewById(rootView, R.id.emotes_create_title);
    TextView emotesCreateCaption = findChildViewById(rootView, R.id.emotes_create_caption);
    View emotesCreateChevron = findChildViewById(rootView, R.id.emotes_create_chevron);
    TextView customEmoteAdd = findChildViewById(rootView, R.id.custom_emote_add);
    LinearLayout emotesSection = findChildViewById(rootView, R.id.emotes_section);
    View emotesSectionBar = findChildViewById(rootView, R.id.emotes_section_bar);
    TextView emotesSectionTitle = findChildViewById(rootView, R.id.emotes_section_title);
    TextView emotesSectionCount = findChildViewById(rootView, R.id.emotes_section_count);
    View emotesSectionSpace = findChildViewById(rootView, R.id.emotes_section_space);
    TextView emotesSectionHint = findChildViewById(rootView, R.id.emotes_section_hint);
    TextView emotesEmpty = findChildViewById(rootView, R.id.emotes_empty);
    RecyclerView emotesGrid = findChildViewById(rootView, R.id.emotes_grid);

    // A single missing id rejects the whole layout with IllegalStateException, so a partly bound
    // instance is never returned.
    if (emotesContent == null || emotesSpaceTop == null || emotesTopbar == null
        || cardView3 == null || cardView4 == null || emotesBackIcon == null
        || emotesBack == null || emotesTitleBlock == null || emotesEyebrow == null
        || emotesTitle == null || emotesStats == null || emotesStatCount == null
        || emotesStatCaption == null || emotesReplacingCard == null
        || emotesReplacingImage == null || emotesReplacingRow == null
        || emotesReplacingLabel == null || emotesReplacingName == null
        || emotesReplacingHint == null || emotesCountBadge == null
        || customEmoteActions == null || emotesCreateRow == null || emotesCreatePlus == null
        || emotesCreatePlusIcon == null || emotesCreateTexts == null
        || emotesCreateTitle == null || emotesCreateCaption == null
        || emotesCreateChevron == null || customEmoteAdd == null || emotesSection == null
        || emotesSectionBar == null || emotesSectionTitle == null
        || emotesSectionCount == null || emotesSectionSpace == null
        || emotesSectionHint == null || emotesEmpty == null || emotesGrid == null) {
      throw new IllegalStateException(StringDecoder.decode(""));
    }

    // Arguments must follow the constructor's order exactly. Many share a type, so swapping two of
    // them would still compile but bind the wrong view to a field.
    return new EmotesBinding(root, emotesContent, emotesSpaceTop,
        emotesTopbar, cardView3, cardView4, emotesBackIcon, emotesBack, emotesTitleBlock,
        emotesEyebrow, emotesTitle, emotesStats, emotesStatCount, emotesStatCaption,
        emotesReplacingCard, emotesReplacingImage, emotesReplacingRow, emotesReplacingLabel,
        emotesReplacingName, emotesReplacingHint, emotesCountBadge, customEmoteActions,
        emotesCreateRow, emotesCreatePlus, emotesCreatePlusIcon, emotesCreateTexts,
        emotesCreateTitle, emotesCreateCaption, emotesCreateChevron, customEmoteAdd,
        emotesSection, emotesSectionBar, emotesSectionTitle, emotesSectionCount,
        emotesSectionSpace, emotesSectionHint, emotesEmpty, emotesGrid);
  }
}
