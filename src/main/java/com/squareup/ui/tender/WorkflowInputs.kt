/*
 * Adapts a Java-style Rx Consumer into a legacy WorkflowInput, so each value sent to the input
 * goes straight to the consumer.
 */
package com.squareup.ui.tender

import io.reactivex.functions.Consumer
import shadow.com.squareup.workflow.legacy.WorkflowInput

object WorkflowInputs {
  /**
   * Wraps a Java [Consumer] as a [WorkflowInput].
   */
  @Deprecated(message = "Wouldn't you rather be using Kotlin?")
  @JvmStatic
  fun <E> forJava(handler: Consumer<E>): WorkflowInput<E> = WorkflowInput {
    handler.accept(it)
  }
}
