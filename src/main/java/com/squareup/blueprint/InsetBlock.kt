/*
 * Wraps one inner block and moves its edges inward by inset offsets, without building any views of
 * its own. Each connect or chain pass adds the start or top inset to the incoming margins, hands
 * them to the inner element, and adds the end or bottom inset to what the element returns. The
 * element must be set through add before any of these methods run.
 */
package com.squareup.blueprint

import com.squareup.resources.DimenModel

/**
 * Runs its [element] inset by [horizontalInset] and [verticalInset]. [startInset], [endInset],
 * [topInset] and [bottomInset] override them for a single side when set.
 */
data class InsetBlock<C : UpdateContext, P>(
  override val params: P,
  var horizontalInset: DimenModel,
  var verticalInset: DimenModel,
  var startInset: DimenModel? = null,
  var endInset: DimenModel? = null,
  var topInset: DimenModel? = null,
  var bottomInset: DimenModel? = null,
  private var initialElement: Block<C, Unit>? = null
) : Block<C, P>(), BlueprintContext<C, Unit> {

  // The inner element takes no params.
  override fun createParams() {}

  /**
   * Throws NullPointerException until add has supplied an element.
   */
  val element: Block<C, Unit>
    get() = initialElement!!

  /**
   * A side-specific inset wins over the axis value; with startInset null and horizontalInset 8dp,
   * the start side uses 8dp.
   */
  private val concreteStartInset: DimenModel
    get() = startInset ?: horizontalInset

  private val concreteEndInset: DimenModel
    get() = endInset ?: horizontalInset

  private val concreteTopInset: DimenModel
    get() = topInset ?: verticalInset

  private val concreteBottomInset: DimenModel
    get() = bottomInset ?: verticalInset

  override fun isSameLayoutAs(block: Block<*, *>): Boolean {
    if (super.isSameLayoutAs(block)) {
      val insetBlock = block as InsetBlock<*, *>
      // Compares the raw inset fields, not the resolved ones, so startInset null with
      // horizontalInset 8dp does not match startInset 8dp with horizontalInset 8dp.
      val sameInsets = horizontalInset == insetBlock.horizontalInset &&
          verticalInset == insetBlock.verticalInset &&
          startInset == insetBlock.startInset &&
          endInset == insetBlock.endInset &&
          topInset == insetBlock.topInset &&
          bottomInset == insetBlock.bottomInset

      return sameInsets && element.isSameLayoutAs(insetBlock.element)
    }
    return false
  }

  override fun add(element: Block<C, Unit>) {
    // Keeps only the latest element; an earlier one is dropped.
    this.initialElement = element
  }

  override fun buildViews(
    updateContext: C,
    width: Int,
    height: Int
  ) {
    element.buildViews(updateContext, width, height)
  }

  override val dependableHorizontally: Boolean
    get() = element.dependableHorizontally
  override val dependableVertically: Boolean
    get() = element.dependableVertically

  override fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins {
    // A previous margin of 4px with a start inset resolving to 8px makes the inner start connect
    // at 12px; a zero inset passes the same collection through.
    val startedIds = previousIds.withExtraMargin(concreteStartInset.toOffset(context))
    return element.connectHorizontally(context, startedIds, align)
        .withExtraMargin(concreteEndInset.toOffset(context))
  }

  override fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins {
    val startedIds = previousIds.withExtraMargin(concreteTopInset.toOffset(context))
    return element.connectVertically(context, startedIds, align)
        .withExtraMargin(concreteBottomInset.toOffset(context))
  }

  override fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    // Works like connectHorizontally but on a plain margin: 4 + 8 enters the chain, and the end
    // inset is added to whatever margin the element hands back.
    val innerStart = previousMargin + concreteStartInset.toOffset(context)
    return element.chainHorizontally(context, chainInfo, innerStart) +
        concreteEndInset.toOffset(context)
  }

  override fun chainVertically(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    val innerStart = previousMargin + concreteTopInset.toOffset(context)
    return element.chainVertically(context, chainInfo, innerStart) +
        concreteBottomInset.toOffset(context)
  }

  override fun topIds(context: UpdateContext): IdsAndMargins =
      element.topIds(context).withExtraMargin(concreteTopInset.toOffset(context))

  override fun startIds(context: UpdateContext): IdsAndMargins =
      element.startIds(context).withExtraMargin(concreteStartInset.toOffset(context))

  /**
   * Resolves the dimension against the Android Context of the layout being updated.
   */
  private fun DimenModel.toOffset(updateContext: UpdateContext) =
      toOffset(updateContext.constraintLayout.context)
}
