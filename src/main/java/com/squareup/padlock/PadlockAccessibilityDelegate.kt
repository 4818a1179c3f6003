/*
 * Exposes each enabled keypad button as a virtual accessibility view, so screen readers can focus
 * and activate it. Each virtual ID is a key's enum ordinal from toVirtualViewId, and toKey maps an
 * ID back to a key for lookup in keypadConfig. ExploreByTouchHelper calls the overrides to list
 * and hit-test views, to fill in descriptions and bounds, and to perform clicks.
 */
package com.squareup.padlock

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.squareup.padlock.Padlock.ButtonInfo
import com.squareup.padlock.Padlock.Key
import shadow.timber.log.Timber

/**
 * Custom [ExploreByTouchHelper] implementation for accessibility support for [Padlock].
 * Maps keys to virtual view IDs using their ordinals, and maintains a map of key-drawn buttons
 * appearing in the UI.
 */
open class PadlockAccessibilityDelegate(
  parent: View,
  private val keypadConfig: Map<Key, ButtonInfo>
) : ExploreByTouchHelper(parent) {

  protected override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
    for ((key, value) in keypadConfig) {
      // UNKNOWN and disabled keys are skipped, so they never get a virtual view.
      if (key === Key.UNKNOWN || !value.isEnabled) continue
      virtualViewIds.add(key.toVirtualViewId())
    }
  }

  protected override fun getVirtualViewAt(x: Float, y: Float): Int {
    for ((key, value) in keypadConfig) {
      if (key === Key.UNKNOWN || !value.isEnabled) continue
      val buttonInfo = value
      // Keys are checked in map order and the first button containing the point wins; a point on
      // no button falls through to HOST_ID, so the touch goes to the parent view.
      if (buttonInfo.contains(x, y)) {
        return key.toVirtualViewId()
      }
    }
    return HOST_ID
  }

  protected override fun onPopulateEventForVirtualView(
    virtualViewId: Int,
    event: AccessibilityEvent
  ) {
    val buttonInfo = findButtonInfoForVirtualView(virtualViewId)
    if (buttonInfo != null) {
      event.contentDescription = buttonInfo.description
    } else {
      Timber.e("No button found corresponding to virtualViewId: $virtualViewId")
    }
  }

  protected override fun onPopulateNodeForVirtualView(
    virtualViewId: Int,
    node: AccessibilityNodeInfoCompat
  ) {
    val buttonInfo = findButtonInfoForVirtualView(virtualViewId)
    if (buttonInfo != null) {
      node.contentDescription = buttonInfo.description
      // ExploreByTouchHelper takes these parent-relative bounds from ButtonInfo.location for the
      // node.
      node.setBoundsInParent(buttonInfo.location)
      node.addAction(AccessibilityNodeInfo.ACTION_CLICK)
    } else {
      Timber.e("No button found corresponding to virtualViewId: $virtualViewId")
    }
  }

  protected override fun onPerformActionForVirtualView(
    virtualViewId: Int,
    action: Int,
    bundle: Bundle?
  ): Boolean {
    if (action == AccessibilityNodeInfo.ACTION_CLICK) {
      val buttonInfo = findButtonInfoForVirtualView(virtualViewId)
      if (buttonInfo != null) {
        // Clicks at the button's center as though it were tapped there, then refreshes the virtual
        // view and sends TYPE_VIEW_CLICKED; returning true reports the action as handled.
        buttonInfo.click(buttonInfo.centerX(), buttonInfo.centerY())
        invalidateVirtualView(virtualViewId)
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED)
        return true
      } else {
        Timber.e("ACTION_CLICK delivered to unmapped virtualViewId: $virtualViewId")
      }
    }
    return false
  }

  /** Finds the button corresponding to the provided virtual view ID or null if it does not exist.  */
  private fun findButtonInfoForVirtualView(virtualViewId: Int): ButtonInfo? {
    return keypadConfig[virtualViewId.toKey()]
  }
}
