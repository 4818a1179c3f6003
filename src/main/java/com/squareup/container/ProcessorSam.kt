/*
 * Adapts a function to the flow Processor interface by calling it on each traversal.
 */
package com.squareup.container

import shadow.flow.Processor
import shadow.flow.Traversal

internal class ProcessorSam(private val function: (Traversal) -> Traversal) : Processor {
  override fun process(traversal: Traversal): Traversal {
    return function.invoke(traversal)
  }
}
