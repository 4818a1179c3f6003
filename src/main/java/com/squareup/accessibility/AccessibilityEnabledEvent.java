package com.squareup.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.squareup.eventstream.v2.AppEvent;

/** Records, at log in, whether the device's accessibility services are on. */
public class AccessibilityEnabledEvent extends AppEvent {
  // No catalog name is found in the tree: the catalog is named after the event.
  private static final String CATALOG_NAME = "accessibility_enabled";

  final boolean accessibility_enabled;
  final boolean accessibility_touch_exploration_enabled;

  public AccessibilityEnabledEvent(Context context) {
    super(CATALOG_NAME);
    AccessibilityManager manager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    accessibility_enabled = manager != null && manager.isEnabled();
    accessibility_touch_exploration_enabled = manager != null && manager.isTouchExplorationEnabled();
  }
}
