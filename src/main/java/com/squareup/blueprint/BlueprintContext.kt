package com.squareup.blueprint

/**
 * The blueprint context can be used to add [Block]s to the current viewgroup.
 */
interface BlueprintContext<in C : UpdateContext, out P> {
  /**
   * Creates a params instance of the type that is needed on a [Block] to add to this context.
   */
  fun createParams(): P

  /**
   * Adds a [Block] to this context.
   */
  fun add(element: Block<@UnsafeVariance C, @UnsafeVariance P>)
}
