/*
 * Positions a tutorial PopupWindow next to an anchor view and places its pointer arrows.
 * alignToAnchor reads the popup root's window layout params and the anchor's screen position, then
 * widens the visible display frame by verticalOverflow. It chooses x by trying alignments until
 * one fits horizontally, chooses y by trying the desired gravity and then its opposite, and
 * applies the result with popup.update. Arrow views must be bound with bindArrowViews before
 * alignToAnchor runs, because positioning writes their visibility and translation.
 * anchorScreenLocation and displayFrame are reused buffers that each call overwrites.
 */
package com.squareup.tutorialv2.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.api.R;
import com.squareup.tutorialv2.TutorialState;

import java.util.Arrays;

/**
 * Responsible for managing the vertical and horizontal layout of a {@link TutorialTooltipView}. It
 * also handles showing the correct arrow.
 *
 * @see TutorialTooltipView
 * @see TutorialScroller
 */
class TutorialTooltipController {

  private final PopupWindow popup;
  /**
   * Scratch buffer for getLocationOnScreen: index 0 holds the anchor's screen x and index 1 holds
   * its screen y.
   */
  private final int[] anchorScreenLocation = new int[2];
  private final int arrowMarginX;
  private final int arrowWidth;
  private final Rect displayFrame = new Rect();
  /**
   * Pixels by which the popup may extend past both the top and bottom of the visible display frame
   * before a placement counts as not fitting.
   */
  private int verticalOverflow;
  private View downArrow;
  private View upArrow;

  TutorialTooltipController(PopupWindow popup, Resources resources) {
    this.popup = popup;
    arrowMarginX = resources.getDimensionPixelSize(R.dimen.tooltip_tip_margin_horizontal);
    arrowWidth = resources.getDimensionPixelOffset(R.dimen.tooltip_arrow_width);
  }

  /**
   * Sets the upper and lower arrow views on which the controller bases the arrow positioning.
   */
  public void bindArrowViews(View upArrow, View downArrow) {
    this.upArrow = upArrow;
    this.downArrow = downArrow;
  }

  public void unbindArrowViews() {
    this.upArrow = null;
    this.downArrow = null;
  }

  public void setVerticalOverflow(int verticalOverflow) {
    this.verticalOverflow = verticalOverflow;
  }

  public void alignToAnchor(View anchor, TutorialState.TooltipPosition desiredPosition) {
    // Returns without moving the popup when there is no anchor or it is detached, such as when a
    // layout or scroll callback fires after the anchor has been cleared.
    if (anchor == null || !anchor.isAttachedToWindow()) {
      return;
    }

    final ViewGroup popupContentRoot = (ViewGroup) popup.getContentView().getRootView();

    // Coordinates relative to screen:
    final WindowManager.LayoutParams params =
        (WindowManager.LayoutParams) popupContentRoot.getLayoutParams();
    // Width comes from the layout params, where it is either a fixed pixel size or MATCH_PARENT;
    // height comes from the measured root, so this needs a completed measure pass.
    final int popupWidth = params.width;
    final int popupHeight = popupContentRoot.getMeasuredHeight();

    final int anchorHeight = anchor.getHeight();
    final int anchorWidth = anchor.getWidth();

    final View container = anchor.getRootView();
    anchor.getLocationOnScreen(anchorScreenLocation);
    container.getWindowVisibleDisplayFrame(displayFrame);
    // Allow the tooltip to overflow the visible frame vertically.
    displayFrame.top -= verticalOverflow;
    displayFrame.bottom += verticalOverflow;

    TutorialState.TooltipAlignment alignment = desiredPosition.alignment;
    // In right-to-left layouts the requested alignment is mirrored via rtl() before any candidate
    // is tried.
    if (anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
      alignment = alignment.rtl();
    }

    // A MATCH_PARENT popup keeps its current x; only the arrows are shifted to sit under the
    // anchor.
    if (popupWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
      align(alignment, params, popupWidth, anchorWidth, displayFrame.left, displayFrame.right);
    } else {
      alignArrows(alignment, params.x, anchor.getMeasuredWidth());
    }

    determineGravity(
        desiredPosition.gravity, params, popupHeight, anchorHeight, displayFrame.top,
        displayFrame.bottom);

    // The coordinates above are measured from the top-left corner of the screen.
    params.gravity = Gravity.START | Gravity.TOP;

    // A width and height of -1 keep the popup's current size.
    popup.update(params.x, params.y, -1, -1, true);
  }

  private void determineGravity(
      @NonNull TutorialState.TooltipGravity gravity,
      @NonNull WindowManager.LayoutParams params,
      int popupHeight,
      int anchorHeight,
      int displayTop,
      int displayBottom) {
    // The desired gravity is tried first and then its opposite. If neither fits, the loop ends
    // with the opposite still applied, so the tooltip goes on the other side even though it
    // overflows.
    for (TutorialState.TooltipGravity toTry : Arrays.asList(gravity, gravity.opposite())) {
      positionWithGravity(toTry, params, popupHeight, anchorHeight);
      if (fitsVertical(params, popupHeight, displayTop, displayBottom)) {
        break;
      }
    }
  }

  private void positionWithGravity(
      @NonNull TutorialState.TooltipGravity gravity, @NonNull WindowManager.LayoutParams params,
      int popupHeight, int anchorHeight) {
    final int yOffset;
    switch (gravity) {
      case TOOLTIP_ABOVE_ANCHOR:
        // The popup's bottom edge meets the anchor's top edge; with the anchor at screen y 500 and
        // a popup 200 tall, y becomes 300. The down arrow is shown so it points at the anchor.
        yOffset = -popupHeight;
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.VISIBLE);
        break;

      case TOOLTIP_BELOW_ANCHOR:
        // The popup's top edge meets the anchor's bottom edge; with the anchor at y 500 and 80
        // tall, y becomes 580.
        yOffset = anchorHeight;
        upArrow.setVisibility(View.VISIBLE);
        downArrow.setVisibility(View.GONE);
        break;

      default:
        // Any other gravity puts the popup's top at the anchor's top and leaves both arrows'
        // visibility as it was.
        yOffset = 0;
        break;
    }

    params.y = anchorScreenLocation[1] + yOffset;
  }

  private void align(
      @NonNull TutorialState.TooltipAlignment alignment,
      @NonNull WindowManager.LayoutParams params,
      int popupWidth,
      int anchorWidth,
      int displayLeft,
      int displayRight) {
    // Candidates are tried in the order given by checkingOrder; the first one that fits sets x and
    // the arrows, and if none fits, x keeps the last candidate's value.
    for (TutorialState.TooltipAlignment toTry : alignment.checkingOrder()) {
      switch (toTry) {
        case TOOLTIP_ALIGN_LEFT:
          params.x = anchorScreenLocation[0];
          break;
        case TOOLTIP_ALIGN_RIGHT:
          // Right edges line up: with the anchor at x 600 and 100 wide and the popup 300 wide, x
          // becomes 400.
          params.x = anchorScreenLocation[0] - popupWidth + anchorWidth;
          break;
        case TOOLTIP_ALIGN_CENTER:
          // Centers line up: with the same numbers, x = 600 + 50 - 150 = 500.
          params.x = anchorScreenLocation[0] + anchorWidth / 2 - popupWidth / 2;
          break;
        default:
      }

      if (fitsHorizontal(params, popupWidth, displayLeft, displayRight)) {
        alignArrows(toTry, params.x, anchorWidth);
        break;
      }
    }
  }

  private void alignArrows(TutorialState.TooltipAlignment toTry, int paramsX, int anchorWidth) {
    // The anchor's left edge measured from the popup's left edge; this is the base for every arrow
    // offset.
    final int arrowPadding = anchorScreenLocation[0] - paramsX;
    int arrowOffset;
    switch (toTry) {
      case TOOLTIP_ALIGN_LEFT:
        arrowOffset = arrowPadding;
        break;
      case TOOLTIP_ALIGN_RIGHT:
        // With padding 200, anchor width 100, arrow width 20 and margin 8, the offset is 200 + 80
        // - 16 = 264.
        arrowOffset = arrowPadding + (anchorWidth - arrowWidth) - (arrowMarginX * 2);
        break;
      case TOOLTIP_ALIGN_CENTER:
        // With padding 100, anchor width 100, arrow width 20 and margin 8, the offset is 100 + 40
        // - 8 = 132.
        arrowOffset = arrowPadding + (anchorWidth - arrowWidth) / 2 - arrowMarginX;
        break;
      default:
        arrowOffset = arrowPadding;
    }

    upArrow.setTranslationX(arrowOffset);
    downArrow.setTranslationX(arrowOffset);
  }

  private boolean fitsHorizontal(
      @NonNull WindowManager.LayoutParams params, int popupWidth, int displayLeft,
      int displayRight) {
    // Bounds are inclusive, so a popup touching the display edge exactly still fits.
    return (params.x + popupWidth <= displayRight) && (params.x >= displayLeft);
  }

  private boolean fitsVertical(
      @NonNull WindowManager.LayoutParams params, int popupHeight, int displayTop,
      int displayBottom) {
    return (params.y + popupHeight <= displayBottom) && (params.y >= displayTop);
  }
}
