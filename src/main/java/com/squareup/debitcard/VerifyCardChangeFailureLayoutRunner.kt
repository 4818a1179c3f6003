/*
 * Binds the failure screen's layout to a runner that, on each rendering, fills the message view
 * with the title and message. It also points both the back action and the primary button at
 * onDone. The companion object supplies this binding as a view factory, cast to the generic
 * binding type.
 */
package com.squareup.debitcard

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.NohoMessageView
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * Displays a message with a failure message and a Done button that invokes
 * [VerifyCardChangeFailureScreen.onDone].
 *
 * Sets its own back handler to invoke [VerifyCardChangeFailureScreen.onBack].
 */
class VerifyCardChangeFailureLayoutRunner(private val view: View) : LayoutRunner<VerifyCardChangeFailureScreen> {
  /**
   * The view is looked up once at construction, and the !! fails at once if the layout lacks it.
   */
  private val messageView = view.findViewById<NohoMessageView>(R.id.verify_card_change_failure_message)!!

  override fun showRendering(
    rendering: VerifyCardChangeFailureScreen,
    containerHints: ContainerHints
  ) {
    // Back calls onDone, the same as the primary button.
    view.setBackHandler { rendering.onDone() }
    messageView.setTitle(rendering.title)
    messageView.setMessage(rendering.message)
    // The listener is replaced on each rendering, so clicks reach the latest rendering's onDone.
    // Debouncing drops rapid repeat clicks.
    messageView.setPrimaryButtonOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) = rendering.onDone()
    })
  }

  @Suppress("UNCHECKED_CAST")
  companion object : AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing> by AbstractWorkflowViewFactory.bindLayout(
      VerifyCardChangeFailureScreen::class,
      R.layout.verify_card_change_failure_view,
      runnerConstructor = ::VerifyCardChangeFailureLayoutRunner
  ) as AbstractWorkflowViewFactory.LayoutBinding<Any, Nothing>
}
