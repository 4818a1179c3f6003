/*
 * Builds one nav menu row from an inflated layout holding a title and a badge view, with methods
 * that switch the badge between hidden, a priority-styled count, a notification-center dot or
 * count, and a warning icon. Each show method sets visibility, text, background, style and height
 * together, so switching between styles leaves nothing from the previous one. The row also drops
 * view-selected accessibility events from itself and its children.
 */
package com.squareup.applet;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.squareup.marketfont.MarketTextView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * Represents a single item in the main nav menu.
 * <p>
 * Has a title and an optional badge.
 */
public class AppletsDrawerItem extends LinearLayout {
  private final MarketTextView title;
  private final MarketTextView badge;

  public AppletsDrawerItem(Context context) {
    super(context);

    inflate(context, R.layout.applets_drawer_item, this);

    title = Views.findById(this, R.id.applet_title);
    badge = Views.findById(this, R.id.applet_badge);
  }

  void setTitle(CharSequence newTitle) {
    title.setText(newTitle);
  }

  void hideBadge() {
    badge.setVisibility(GONE);
  }

  void showBadge(CharSequence badgeText, Applet.Badge.Priority priority) {
    badge.setVisibility(VISIBLE);
    badge.setText(badgeText);
    // Clears any dot or warning drawable left by the notification center methods.
    badge.setBackground(null);
    badge.setTextAppearance(getContext(), textAppearanceFor(priority));
    clearBadgeHeight();
  }

  void showNotificationCenterBadge(@Nullable CharSequence badgeText) {
    badge.setVisibility(VISIBLE);
    badge.setTextAppearance(getContext(), R.style.TextAppearance_Badge_Drawer_NotificationCenter);
    badge.setText(badgeText);

    // Null or empty text shows a small dot at a fixed low-priority height; any other text shows
    // the larger dot sized to its content.
    if (badgeText == null || badgeText.equals("")) {
      badge.setBackgroundResource(R.drawable.icon_blue_dot_8);
      setBadgeHeight(R.dimen.applet_low_priority_badge_height);
    } else {
      badge.setBackgroundResource(R.drawable.icon_blue_dot_24);
      clearBadgeHeight();
    }
  }

  void showNotificationCenterWarningBadge() {
    badge.setVisibility(VISIBLE);
    badge.setText(null);
    badge.setBackgroundResource(R.drawable.icon_triangle_warning_24);
    badge.setTextAppearance(getContext(), R.style.TextAppearance_Badge_Drawer_NotificationCenter);
    clearBadgeHeight();
  }

  private void setBadgeHeight(@DimenRes int valueRes) {
    // Converts the dimension resource to whole pixels and writes the params back through
    // setLayoutParams so the new height takes effect.
    LayoutParams layoutParams = (LayoutParams) badge.getLayoutParams();
    layoutParams.height = getResources().getDimensionPixelSize(valueRes);
    badge.setLayoutParams(layoutParams);
  }

  private void clearBadgeHeight() {
    LayoutParams layoutParams = (LayoutParams) badge.getLayoutParams();
    layoutParams.height = LayoutParams.WRAP_CONTENT;
    badge.setLayoutParams(layoutParams);
  }

  /**
   * HIGH and FATAL share the high-priority style; every other priority, including NORMAL, uses the
   * plain drawer style.
   */
  private static @StyleRes int textAppearanceFor(Applet.Badge.Priority priority) {
    switch (priority) {
      case HIGH:
      case FATAL:
        return R.style.TextAppearance_Badge_Drawer_High;
      default:
        return R.style.TextAppearance_Badge_Drawer;
    }
  }

  /**
   * Prevent this view from sending selection accessibility events, so that selecting an applet
   * does not make every applet row announce its title.
   */
  @Override public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
      return;
    }
    super.sendAccessibilityEventUnchecked(event);
  }

  /**
   * Also blocks selected events bubbling up from child views, so the title and badge cannot
   * announce them either.
   */
  @Override
  public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
      return false;
    }
    return super.onRequestSendAccessibilityEvent(child, event);
  }
}
