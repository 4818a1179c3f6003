/*
 * Counts started activities from lifecycle callbacks to tell whether any is visible.
 */
package com.squareup.anrchaperone

import android.app.Activity
import com.squareup.util.ActivityLifecycleCallbacksAdapter

class VisibilityTracker : ActivityLifecycleCallbacksAdapter() {
  private var startedActivityCount = 0
  var hasVisibleActivities = false
    private set

  override fun onActivityStarted(activity: Activity) {
    startedActivityCount++
    if (hasVisibleActivities == false && startedActivityCount == 1) {
      hasVisibleActivities = true
    }
  }

  /**
   * When the last stop is a configuration change, hasVisibleActivities stays true though the count
   * drops to 0; the next start then leaves it unchanged.
   */
  override fun onActivityStopped(activity: Activity) {
    startedActivityCount--
    if (hasVisibleActivities == true &&
      startedActivityCount == 0 && !activity.isChangingConfigurations()
    ) {
      hasVisibleActivities = false
    }
  }
}
