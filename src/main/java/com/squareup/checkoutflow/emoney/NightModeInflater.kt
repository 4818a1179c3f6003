/*
 * Supplies an inflater that builds layouts in a night-mode context.
 */
package com.squareup.checkoutflow.emoney

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.noho.nohoNightMode
import shadow.com.squareup.workflow.InflaterDelegate

/** Inflates the e-money screens in night mode (the dark module's inflater). */
object NightModeInflater : InflaterDelegate {
  /**
   * Clones the container's inflater onto the new view's context wrapped by nohoNightMode();
   * attachToRoot is false, so the caller adds the view to the container.
   */
  override fun inflate(
    contextForNewView: Context,
    container: ViewGroup,
    layoutId: Int
  ): View = LayoutInflater.from(container.context)
      .cloneInContext(contextForNewView.nohoNightMode())
      .inflate(layoutId, container, false)
}
