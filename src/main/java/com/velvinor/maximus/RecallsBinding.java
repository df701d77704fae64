/*
 * Holds typed references to the views of the battlerecalls layout, so each is looked up once when
 * the binding is built. inflate creates the layout and hands its root to bind. bind expects a
 * NestedScrollView root and searches its descendants for 56 ids in a fixed order. Only when all 56
 * are found does bind pass them, with the root, to the private constructor. The first id without a
 * match ends the search, and bind throws IllegalStateException, so no instance ever holds a null
 * field.
 */
package com.velvinor.maximus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

public final class RecallsBinding {
  /**
   * The root passed to bind and returned by getRoot. Every other field is a descendant of it and
   * never the root itself, because lookups start at its children.
   */
  public final NestedScrollView rootField;

  public final LinearLayout recallsContent;

  /**
   * Bound from R.id.space36.
   */
  public final Space space;

  public final LinearLayout topbar;

  /**
   * Bound from R.id.cardview54; topCardRight below is bound from R.id.cardview55.
   */
  public final CardView topCardLeft;

  public final CardView topCardRight;

  /**
   * Declared as plain View, so the layout may use any view class for R.id.recalls_back_icon and
   * the assignment in bind still succeeds.
   */
  public final View backIcon;

  public final TextView back;

  public final LinearLayout titleBlock;

  public final TextView eyebrow;

  public final TextView title;

  public final LinearLayout stats;

  public final TextView baseCount;

  public final TextView baseCaption;

  public final LinearLayout replacementCard;

  /**
   * Bound from R.id.cardview56; replacementCardRight below is bound from R.id.cardview57.
   */
  public final CardView replacementCardLeft;

  public final CardView replacementCardRight;

  /**
   * Bound from R.id.linear37. The field name and the id differ, so search by id when editing the
   * layout.
   */
  public final LinearLayout replacementContent;

  public final LinearLayout topRow;

  /**
   * Bound from R.id.frame_layout6.
   */
  public final FrameLayout topRowFrame;

  /**
   * Bound from R.id.cardview58.
   */
  public final CardView replaceImageCard;

  /**
   * Bound from R.id.frame_layout38.
   */
  public final FrameLayout replaceImageFrame;

  public final ImageView replaceImage;

  /**
   * Bound from R.id.view39 and typed as plain View, so any view class passes.
   */
  public final View replaceDivider;

  /**
   * Bound from R.id.linear8.
   */
  public final LinearLayout replaceTextBlock;

  public final TextView replaceLabel;

  public final TextView replaceName;

  public final LinearLayout statusRow;

  /**
   * Typed as plain View, so R.id.recalls_status_dot may be any view class in the layout.
   */
  public final View statusDot;

  public final TextView replaceStatus;

  /**
   * Bound from R.id.recalls_buttons.
   */
  public final LinearLayout buttonRow;

  /**
   * Bound from R.id.cardview59; buttonCardRight below is bound from R.id.cardview60.
   */
  public final CardView buttonCardLeft;

  public final CardView buttonCardRight;

  public final LinearLayout changeRow;

  /**
   * Typed as plain View, so R.id.recalls_change_icon may be any view class.
   */
  public final View changeIcon;

  public final TextView changeLabel;

  public final TextView replaceButton;

  /**
   * Bound from R.id.frame_layout40.
   */
  public final FrameLayout restoreFrame;

  /**
   * Bound from R.id.cardview61; restoreInnerCard below is bound from R.id.recalls_restore_inner.
   */
  public final CardView restoreCard;

  public final CardView restoreInnerCard;

  public final LinearLayout restoreRow;

  /**
   * Typed as plain View, so R.id.recalls_restore_icon may be any view class.
   */
  public final View restoreIcon;

  public final TextView restoreLabel;

  /**
   * Bound from R.id.recalls_restore, while restoreLabel above is bound from
   * R.id.recalls_restore_label; keep the two apart when renaming ids.
   */
  public final TextView restoreText;

  /**
   * Bound from R.id.view41 and typed as plain View.
   */
  public final View restoreDivider;

  public final LinearLayout sectionHeader;

  /**
   * Bound from R.id.cardview62.
   */
  public final CardView sectionCardLeft;

  /**
   * Bound from R.id.textview4.
   */
  public final TextView sectionTextview;

  public final TextView sectionTitle;

  /**
   * Bound from R.id.cardview63; sectionCardMidRight below is bound from R.id.cardview64.
   */
  public final CardView sectionCardMidLeft;

  public final CardView sectionCardMidRight;

  /**
   * Bound from R.id.recalls_count.
   */
  public final TextView count;

  /**
   * Bound from R.id.recalls_section_space and typed as plain View rather than Space, so any view
   * class passes.
   */
  public final View sectionSpace;

  public final TextView sectionHint;

  /**
   * Bound from R.id.view42 and typed as plain View.
   */
  public final View sectionDivider;

  /**
   * Bound from R.id.recalls_empty.
   */
  public final TextView emptyText;

  /**
   * The only list widget in the binding, bound from R.id.recalls_grid. Nothing here sets its
   * adapter or layout manager.
   */
  public final RecyclerView grid;

  /**
   * Private, so instances come only from bind, which has already checked every view for null. It
   * stores each argument as given and keeps the root under rootField.
   */
  private RecallsBinding(@NonNull NestedScrollView root, @NonNull LinearLayout recallsContent,
      @NonNull Space space, @NonNull LinearLayout topbar, @NonNull CardView topCardLeft,
      @NonNull CardView topCardRight, @NonNull View backIcon, @NonNull TextView back,
      @NonNull LinearLayout titleBlock, @NonNull TextView eyebrow, @NonNull TextView title,
      @NonNull LinearLayout stats, @NonNull TextView baseCount, @NonNull TextView baseCaption,
      @NonNull LinearLayout replacementCard, @NonNull CardView replacementCardLeft,
      @NonNull CardView replacementCardRight, @NonNull LinearLayout replacementContent,
      @NonNull LinearLayout topRow, @NonNull FrameLayout topRowFrame,
      @NonNull CardView replaceImageCard, @NonNull FrameLayout replaceImageFrame,
      @NonNull ImageView replaceImage, @NonNull View replaceDivider,
      @NonNull LinearLayout replaceTextBlock, @NonNull TextView replaceLabel,
      @NonNull TextView replaceName, @NonNull LinearLayout statusRow, @NonNull View statusDot,
      @NonNull TextView replaceStatus, @NonNull LinearLayout buttonRow,
      @NonNull CardView buttonCardLeft, @NonNull CardView buttonCardRight,
      @NonNull LinearLayout changeRow, @NonNull View changeIcon, @NonNull TextView changeLabel,
      @NonNull TextView replaceButton, @NonNull FrameLayout restoreFrame,
      @NonNull CardView restoreCard, @NonNull CardView restoreInnerCard,
      @NonNull LinearLayout restoreRow, @NonNull View restoreIcon, @NonNull TextView restoreLabel,
      @NonNull TextView restoreText, @NonNull View restoreDivider,
      @NonNull LinearLayout sectionHeader, @NonNull CardView sectionCardLeft,
      @NonNull TextView sectionTextview, @NonNull TextView sectionTitle,
      @NonNull CardView sectionCardMidLeft, @NonNull CardView sectionCardMidRight,
      @NonNull TextView count, @NonNull View sectionSpace, @NonNull TextView sectionHint,
      @NonNull View sectionDivider, @NonNull TextView emptyText, @NonNull RecyclerView grid) {
    this.rootField = root;
    this.recallsContent = recallsContent;
    this.space = space;
    this.topbar = topbar;
    this.topCardLeft = topCardLeft;
    this.topCardRight = topCardRight;
    this.backIcon = backIcon;
    this.back = back;
    this.titleBlock = titleBlock;
    this.eyebrow = eyebrow;
    this.title = title;
    this.stats = stats;
    this.baseCount = baseCount;
    this.baseCaption = baseCaption;
    this.replacementCard = replacementCard;
    this.replacementCardLeft = replacementCardLeft;
    this.replacementCardRight = replacementCardRight;
    this.replacementContent = replacementContent;
    this.topRow = topRow;
    this.topRowFrame = topRowFrame;
    this.replaceImageCard = replaceImageCard;
    this.replaceImageFrame = replaceImageFrame;
    this.replaceImage = replaceImage;
    this.replaceDivider = replaceDivider;
    this.replaceTextBlock = replaceTextBlock;
    this.replaceLabel = replaceLabel;
    this.replaceName = replaceName;
    this.statusRow = statusRow;
    this.statusDot = statusDot;
    this.replaceStatus = replaceStatus;
    this.buttonRow = buttonRow;
    this.buttonCardLeft = buttonCardLeft;
    this.buttonCardRight = buttonCardRight;
    this.changeRow = changeRow;
    this.changeIcon = changeIcon;
    this.changeLabel = changeLabel;
    this.replaceButton = replaceButton;
    this.restoreFrame = restoreFrame;
    this.restoreCard = restoreCard;
    this.restoreInnerCard = restoreInnerCard;
    this.restoreRow = restoreRow;
    this.restoreIcon = restoreIcon;
    this.restoreLabel = restoreLabel;
    this.restoreText = restoreText;
    this.restoreDivider = restoreDivider;
    this.sectionHeader = sectionHeader;
    this.sectionCardLeft = sectionCardLeft;
    this.sectionTextview = sectionTextview;
    this.sectionTitle = sectionTitle;
    this.sectionCardMidLeft = sectionCardMidLeft;
    this.sectionCardMidRight = sectionCardMidRight;
    this.count = count;
    this.sectionSpace = sectionSpace;
    this.sectionHint = sectionHint;
    this.sectionDivider = sectionDivider;
    this.emptyText = emptyText;
    this.grid = grid;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootField;
  }

  /**
   * Calls findViewById on each direct child of root in index order. That call checks the child and
   * its descendants, and the first hit is returned. Example: if children 0 and 2 both contain the
   * id, the view under child 0 wins. The root itself is never matched, and a root that is not a
   * ViewGroup or has no children yields null. T is inferred from the assignment at the call site,
   * so a view of the wrong class fails there with ClassCastException instead of returning null.
   */
  private static <T extends View> T findChildView(View root, int viewId) {
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup)root;
      int childCount = group.getChildCount();
      for (int childIndex = 0; childIndex < childCount; childIndex++) {
        T match = group.getChildAt(childIndex).findViewById(viewId);
        if (match != null) {
          return match;
        }
      }
    }
    return null;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams and
   * the view is attached to nothing.
   */
  @NonNull
  public static RecallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so the returned view is the layout root rather than
   * parent. The parent only supplies layout parameters, and the root is added to it afterwards
   * when attachToParent is true. Passing true with a null parent throws NullPointerException at
   * addView.
   */
  @NonNull
  public static RecallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.battlerecalls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast throws ClassCastException if root is not a NestedScrollView. Each lookup repeats a
   * full search from the root's children, so the cost of binding grows with both the number of ids
   * and the size of the view tree.
   */
  @NonNull
  public static RecallsBinding bind(@NonNull View root) {
    NestedScrollView scrollRoot = (NestedScrollView) root;
    int id;
    // Each step stores the id it is about to search in id, then leaves this labeled block at the
    // first null, which skips the constructor call. The order of the steps only decides which
    // missing view is hit first; it does not change the result when all are present.
    missingId: {
      id = R.id.recalls_content;
      LinearLayout recallsContent = findChildView(root, id);
      if (recallsContent == null) {
        break missingId;
      }
      id = R.id.space36;
      Space space = findChildView(root, id);
      if (space == null) {
        break missingId;
      }
      id = R.id.recalls_topbar;
      LinearLayout topbar = findChildView(root, id);
      if (topbar == null) {
        break missingId;
      }
      id = R.id.cardview54;
      CardView topCardLeft = findChildView(root, id);
      if (topCardLeft == null) {
        break missingId;
      }
      id = R.id.cardview55;
      CardView topCardRight = findChildView(root, id);
      if (topCardRight == null) {
        break missingId;
      }
      id = R.id.recalls_back_icon;
      View backIcon = findChildView(root, id);
      if (backIcon == null) {
        break missingId;
      }
      id = R.id.recalls_back;
      TextView back = findChildView(root, id);
      if (back == null) {
        break missingId;
      }
      id = R.id.recalls_title_block;
      LinearLayout titleBlock = findChildView(root, id);
      if (titleBlock == null) {
        break missingId;
      }
      id = R.id.recalls_eyebrow;
      TextView eyebrow = findChildView(root, id);
      if (eyebrow == null) {
        break missingId;
      }
      id = R.id.recalls_title;
      TextView title = findChildView(root, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.recalls_stats;
      LinearLayout stats = findChildView(root, id);
      if (stats == null) {
        break missingId;
      }
      id = R.id.recalls_base_count;
      TextView baseCount = findChildView(root, id);
      if (baseCount == null) {
        break missingId;
      }
      id = R.id.recalls_base_caption;
      TextView baseCaption = findChildView(root, id);
      if (baseCaption == null) {
        break missingId;
      }
      id = R.id.recalls_replacement_card;
      LinearLayout replacementCard = findChildView(root, id);
      if (replacementCard == null) {
        break missingId;
      }
      id = R.id.cardview56;
      CardView replacementCardLeft = findChildView(root, id);
      if (replacementCardLeft == null) {
        break missingId;
      }
      id = R.id.cardview57;
      CardView replacementCardRight = findChildView(root, id);
      if (replacementCardRight == null) {
        break missingId;
      }
      id = R.id.linear37;
      LinearLayout replacementContent = findChildView(root, id);
      if (replacementContent == null) {
        break missingId;
      }
      id = R.id.recalls_top_row;
      LinearLayout topRow = findChildView(root, id);
      if (topRow == null) {
        break missingId;
      }
      id = R.id.frame_layout6;
      FrameLayout topRowFrame = findChildView(root, id);
      if (topRowFrame == null) {
        break missingId;
      }
      id = R.id.cardview58;
      CardView replaceImageCard = findChildView(root, id);
      if (replaceImageCard == null) {
        break missingId;
      }
      id = R.id.frame_layout38;
      FrameLayout replaceImageFrame = findChildView(root, id);
      if (replaceImageFrame == null) {
        break missingId;
      }
      id = R.id.recalls_replace_image;
      ImageView replaceImage = findChildView(root, id);
      if (replaceImage == null) {
        break missingId;
      }
      id = R.id.view39;
      View replaceDivider = findChildView(root, id);
      if (replaceDivider == null) {
        break missingId;
      }
      id = R.id.linear8;
      LinearLayout replaceTextBlock = findChildView(root, id);
      if (replaceTextBlock == null) {
        break missingId;
      }
      id = R.id.recalls_replace_label;
      TextView replaceLabel = findChildView(root, id);
      if (replaceLabel == null) {
        break missingId;
      }
      id = R.id.recalls_replace_name;
      TextView replaceName = findChildView(root, id);
      if (replaceName == null) {
        break missingId;
      }
      id = R.id.recalls_status_row;
      LinearLayout statusRow = findChildView(root, id);
      if (statusRow == null) {
        break missingId;
      }
      id = R.id.recalls_status_dot;
      View statusDot = findChildView(root, id);
      if (statusDot == null) {
        break missingId;
      }
      id = R.id.recalls_replace_status;
      TextView replaceStatus = findChildView(root, id);
      if (replaceStatus == null) {
        break missingId;
      }
      id = R.id.recalls_buttons;
      LinearLayout buttonRow = findChildView(root, id);
      if (buttonRow == null) {
        break missingId;
      }
      id = R.id.cardview59;
      CardView buttonCardLeft = findChildView(root, id);
      if (buttonCardLeft == null) {
        break missingId;
      }
      id = R.id.cardview60;
      CardView buttonCardRight = findChildView(root, id);
      if (buttonCardRight == null) {
        break missingId;
      }
      id = R.id.recalls_change_row;
      LinearLayout changeRow = findChildView(root, id);
      if (changeRow == null) {
        break missingId;
      }
      id = R.id.recalls_change_icon;
      View changeIcon = findChildView(root, id);
      if (changeIcon == null) {
        break missingId;
      }
      id = R.id.recalls_change_label;
      TextView changeLabel = findChildView(root, id);
      if (changeLabel == null) {
        break missingId;
      }
      id = R.id.recalls_replace_button;
      TextView replaceButton = findChildView(root, id);
      if (replaceButton == null) {
        break missingId;
      }
      id = R.id.frame_layout40;
      FrameLayout restoreFrame = findChildView(root, id);
      if (restoreFrame == null) {
        break missingId;
      }
      id = R.id.cardview61;
      CardView restoreCard = findChildView(root, id);
      if (restoreCard == null) {
        break missingId;
      }
      id = R.id.recalls_restore_inner;
      CardView restoreInnerCard = findChildView(root, id);
      if (restoreInnerCard == null) {
        break missingId;
      }
      id = R.id.recalls_restore_row;
      LinearLayout restoreRow = findChildView(root, id);
      if (restoreRow == null) {
        break missingId;
      }
      id = R.id.recalls_restore_icon;
      View restoreIcon = findChildView(root, id);
      if (restoreIcon == null) {
        break missingId;
      }
      id = R.id.recalls_restore_label;
      TextView restoreLabel = findChildView(root, id);
      if (restoreLabel == null) {
        break missingId;
      }
      id = R.id.recalls_restore;
      TextView restoreText = findChildView(root, id);
      if (restoreText == null) {
        break missingId;
      }
      id = R.id.view41;
      View restoreDivider = findChildView(root, id);
      if (restoreDivider == null) {
        break missingId;
      }
      id = R.id.recalls_section_header;
      LinearLayout sectionHeader = findChildView(root, id);
      if (sectionHeader == null) {
        break missingId;
      }
      id = R.id.cardview62;
      CardView sectionCardLeft = findChildView(root, id);
      if (sectionCardLeft == null) {
        break missingId;
      }
      id = R.id.textview4;
      TextView sectionTextview = findChildView(root, id);
      if (sectionTextview == null) {
        break missingId;
      }
      id = R.id.recalls_section_title;
      TextView sectionTitle = findChildView(root, id);
      if (sectionTitle == null) {
        break missingId;
      }
      id = R.id.cardview63;
      CardView sectionCardMidLeft = findChildView(root, id);
      if (sectionCardMidLeft == null) {
        break missingId;
      }
      id = R.id.cardview64;
      CardView sectionCardMidRight = findChildView(root, id);
      if (sectionCardMidRight == null) {
        break missingId;
      }
      id = R.id.recalls_count;
      TextView count = findChildView(root, id);
      if (count == null) {
        break missingId;
      }
      id = R.id.recalls_section_space;
      View sectionSpace = findChildView(root, id);
      if (sectionSpace == null) {
        break missingId;
      }
      id = R.id.recalls_section_hint;
      TextView sectionHint = findChildView(root, id);
      if (sectionHint == null) {
        break missingId;
      }
      id = R.id.view42;
      View sectionDivider = findChildView(root, id);
      if (sectionDivider == null) {
        break missingId;
      }
      id = R.id.recalls_empty;
      TextView emptyText = findChildView(root, id);
      if (emptyText == null) {
        break missingId;
      }
      id = R.id.recalls_grid;
      RecyclerView grid = findChildView(root, id);
      if (grid == null) {
        break missingId;
      }

      // Reached only when all 56 lookups succeeded, so every argument is non-null and matches its
      // @NonNull parameter.
      return new RecallsBinding(scrollRoot, recallsContent, space, topbar, topCardLeft, topCardRight, backIcon, back, titleBlock, eyebrow, title, stats, baseCount, baseCaption, replacementCard, replacementCardLeft, replacementCardRight, replacementContent, topRow, topRowFrame, replaceImageCard, replaceImageFrame, replaceImage, replaceDivider, replaceTextBlock, replaceLabel, replaceName, statusRow, statusDot, replaceStatus, buttonRow, buttonCardLeft, buttonCardRight, changeRow, changeIcon, changeLabel, replaceButton, restoreFrame, restoreCard, restoreInnerCard, restoreRow, restoreIcon, restoreLabel, restoreText, restoreDivider, sectionHeader, sectionCardLeft, sectionTextview, sectionTitle, sectionCardMidLeft, sectionCardMidRight, count, sectionSpace, sectionHint, sectionDivider, emptyText, grid);
    }
    // Reached only through a break out of missingId, that is, when some id had no matching
    // descendant of the root.
    throw new IllegalStateException(StringDecoder.decode(""));
  }
}
