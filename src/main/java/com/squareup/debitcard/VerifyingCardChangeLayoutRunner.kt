/*
 * Shows the in-progress verification layout for VerifyingCardChangeScreen. The rendering carries
 * nothing to display, so showRendering is empty.
 */
package com.squareup.debitcard

import android.view.View
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory.Companion.bindLayout
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory.LayoutBinding
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class VerifyingCardChangeLayoutRunner(
  view: View
) : LayoutRunner<VerifyingCardChangeScreen> {

  /**
   * The back handler is installed once here, not in showRendering, because it never depends on a
   * rendering.
   */
  init {
    // Back presses are ignored while verifying.
    view.setBackHandler { }
  }

  override fun showRendering(
    rendering: VerifyingCardChangeScreen,
    containerHints: ContainerHints
  ) {
    // nothing to do
  }

  /**
   * Pairs VerifyingCardChangeScreen with its layout and this runner's constructor so a view
   * factory can build the view for that screen.
   */
  @Suppress("UNCHECKED_CAST")
  companion object : LayoutBinding<Any, Nothing> by bindLayout(VerifyingCardChangeScreen::class,
      R.layout.verifying_card_change_view, runnerConstructor = ::VerifyingCardChangeLayoutRunner) as LayoutBinding<Any, Nothing>
}
