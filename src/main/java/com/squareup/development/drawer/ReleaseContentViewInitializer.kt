/*
 * Implements ContentViewInitializer by handing the view straight to the activity's window, so no
 * drawer wraps the content.
 */
package com.squareup.development.drawer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject

/**
 * Release variants set the content view directly, without a drawer view.
 */
internal class ReleaseContentViewInitializer @Inject constructor() : ContentViewInitializer {
  override fun setActivityContentView(
      activity: Activity,
      view: View
  ) {
    activity.window.setContentView(view)
  }

  override fun setActivityContentView(
      activity: Activity,
      view: View,
      params: ViewGroup.LayoutParams
  ) {
    // Layout parameters are passed to the window unchanged along with the view.
    activity.window.setContentView(view, params)
  }
}
