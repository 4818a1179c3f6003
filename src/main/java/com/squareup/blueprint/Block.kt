/*
 * Describes an abstract layout node. It builds its views first and then wires ConstraintLayout
 * constraints to neighbouring blocks, vertically or horizontally, by connecting or chaining. The
 * update context is accepted contravariantly and the params are exposed covariantly.
 * isSameLayoutAs lets callers tell whether two blocks would lay out identically.
 */
package com.squareup.blueprint

abstract class Block<in C : UpdateContext, out P> {
  abstract val params: P
  abstract val dependableVertically: Boolean
  abstract val dependableHorizontally: Boolean

  abstract fun startIds(context: UpdateContext): IdsAndMargins
  abstract fun buildViews(updateContext: C, width: Int, height: Int)
  abstract fun topIds(context: UpdateContext): IdsAndMargins
  abstract fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins

  abstract fun chainVertically(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int

  abstract fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins

  abstract fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int

  /**
   * Whether this type of block and its [params] are the same as [block].
   */
  open fun isSameLayoutAs(block: Block<*, *>): Boolean {
    // Uses the params' equals, so two instances of the same class with equal params match.
    return block.javaClass == this.javaClass && block.params == this.params
  }
}
