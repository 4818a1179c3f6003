package com.squareup.ui

import android.app.Activity
import android.view.ViewGroup
import com.squareup.sdk.reader.api.R
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Clears the activity's content views when the scope is exited, unless [forget] was called.
 */
class ActivityScopeCleaner(activity: Activity) : Scoped {

  private var activity: Activity?

  init {
    this.activity = activity
  }

  /**
   * After forget, exiting the scope leaves the activity's views alone, and this no longer holds
   * the activity.
   */
  fun forget() {
    activity = null
  }

  override fun onEnterScope(scope: MortarScope) {
    // Nothing to do here
  }

  override fun onExitScope() {
    // Removes every view from the content frame and puts the logo background in their place.
    activity?.apply {
      // Scorch the earth!
      findViewById<ViewGroup>(android.R.id.content)!!.run {
        removeAllViews()
        setBackgroundResource(R.drawable.window_background_logo)
      }
    }
  }
}
