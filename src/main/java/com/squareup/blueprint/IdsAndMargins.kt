package com.squareup.blueprint

/**
 * Ids and their margins, to help deal with views that are different distances from their neighbor.
 */
interface IdsAndMargins {
  /**
   * The side that this describes.
   */
  val side: Int

  /**
   * Shifts all margins by [delta].
   */
  fun withExtraMargin(delta: Int): IdsAndMargins

  /**
   * Invokes [block] for every ID and its margin.
   */
  fun forEach(block: (id: Int, margin: Int) -> Unit)

  /**
   * Flattens all the IDs and margins down to a single [IdAndMargin], creating barriers and shim
   * views if required.
   */
  fun asIdAndMargin(context: UpdateContext): IdAndMargin

  /**
   * Creates constraints between this side and something else with the specified [hookSide], [hookId]
   * and [hookMargin] which will be added to the current margin.
   */
  fun connectTo(
    hookId: Int,
    hookSide: Int,
    hookMargin: Int,
    context: UpdateContext
  ) {
    // Each id is connected on its own, with its own margin plus hookMargin: margin 4 and
    // hookMargin 8 give 12. An empty collection makes no connections.
    forEach { id, margin ->
      context.constraintSet.connectAndLog(id, side, hookId, hookSide, margin + hookMargin)
    }
  }

  /**
   * Sugar for destructuring.
   */
  fun connectTo(hook: IdAndMargin, context: UpdateContext) {
    connectTo(hook.id, hook.side, hook.margin, context)
  }

  /**
   * True if this collection has no ids in it.
   */
  val isEmpty: Boolean

  /**
   * True if this collection has any ids in it.
   */
  fun isNotEmpty(): Boolean = !isEmpty
}
