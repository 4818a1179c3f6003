package com.squareup.tenderpayment

import io.reactivex.functions.Consumer

/** A [Consumer] that taps the checkout information event logger when it receives events. */
internal class TouchEventTapConsumer(
  private val owner: TouchEventLoggerSideEffect
) : Consumer<Unit> {
  /**
   * Each touch event logs exactly one tap; the Unit payload carries nothing.
   */
  override fun accept(t: Unit) {
    owner.workflow.checkoutInformationEventLogger.tap()
  }
}
