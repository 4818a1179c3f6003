/*
 * Adapts a Kotlin function to the DispatchStep interface, passing each traversal and callback
 * straight through and returning its Result.
 */
package com.squareup.container

import shadow.flow.Traversal
import shadow.flow.TraversalCallback

internal class DispatchStepSam(private val function: (Traversal, TraversalCallback) -> DispatchStep.Result)
  : DispatchStep {
  override fun dispatch(
    traversal: Traversal,
    callback: TraversalCallback
  ): DispatchStep.Result {
    return function.invoke(traversal, callback)
  }
}
