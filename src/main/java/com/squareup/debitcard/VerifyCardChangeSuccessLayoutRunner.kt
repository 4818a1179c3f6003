/*
 * Binds the card-change success layout to a VerifyCardChangeSuccessScreen, routing both the back
 * gesture and the message view's primary button to that screen's onDone callback, while the
 * companion object pairs the screen class with the layout and this runner's constructor.
 */
package com.squareup.debitcard

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.NohoMessageView
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory.Companion.bindLayout
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory.LayoutBinding
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class VerifyCardChangeSuccessLayoutRunner(
  private val view: View
) : LayoutRunner<VerifyCardChangeSuccessScreen> {
  /**
   * Throws at construction if the inflated layout has no view with this id.
   */
  private val messageView: NohoMessageView = view.findViewById<NohoMessageView>(R.id.verify_card_change_success_message)!!

  override fun showRendering(
    rendering: VerifyCardChangeSuccessScreen,
    containerHints: ContainerHints
  ) {
    // Both handlers are replaced on every rendering, so they always call the current rendering's
    // onDone rather than one captured earlier.
    view.setBackHandler { rendering.onDone() }

    messageView.setPrimaryButtonOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) = rendering.onDone()
    })
  }

  @Suppress("UNCHECKED_CAST")
  companion object : LayoutBinding<Any, Nothing> by bindLayout(VerifyCardChangeSuccessScreen::class,
      R.layout.verify_card_change_success_view, runnerConstructor = ::VerifyCardChangeSuccessLayoutRunner) as LayoutBinding<Any, Nothing>
}
