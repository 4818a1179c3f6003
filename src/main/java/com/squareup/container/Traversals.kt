@file:JvmName("Traversals")

package com.squareup.container

import shadow.flow.History
import shadow.flow.Traversal

/**
 * Returns the topmost key in this history that is not a dialog screen.
 */
fun History.topNonDialog(): ContainerTreeKey {
  // Frames are checked from the top down, so the first non-dialog key found is the topmost.
  return framesFromTop<ContainerTreeKey>().find { !ContainerTreeKey.isDialogScreen(it) }
      ?: throw AssertionError("Every history must have a non-dialog screen.")
}

/**
 * Reports whether the given screen is the screen that will be the topmost
 * non-dialog screen after this traversal.
 */
fun Traversal.enteringScreen(screen: ContainerTreeKey): Boolean {
  // Compared with equals, so an equal key counts, not only the same instance.
  return destination.topNonDialog() == screen
}

/**
 * Reports whether the given scope type is on the screen that will be the topmost
 * non-dialog screen after this traversal.
 */
fun Traversal.enteringScope(type: Class<out ContainerTreeKey>): Boolean {
  val screen = destination.topNonDialog()
  return screen.isInScopeOf(type)
}

/**
 * Reports whether the given screen is the screen that will be the topmost
 * non-dialog screen before this traversal.
 */
fun Traversal.leavingScreen(screen: ContainerTreeKey): Boolean {
  return origin!!.topNonDialog() == screen
}

/**
 * Reports whether the given scope type is on the screen that will be the topmost
 * non-dialog screen before this traversal.
 */
fun Traversal.leavingScope(type: Class<out ContainerTreeKey>): Boolean {
  val screen = origin!!.topNonDialog()
  return screen.isInScopeOf(type)
}

/**
 * Returns a new instance of this traversal whose origin is replaced with the
 * [precalculated origin][CalculatedKey.precalcOrigin] of the origin's top key,
 * if that key is a [CalculatedKey] that has one.
 */
fun Traversal.withPreCalcChainOrigin(): Traversal {
  // Only the top key is checked; its precalculated origin replaces the whole origin history.
  val topOldKey = origin!!.top<Any>()
  val origOrigin = (topOldKey as? CalculatedKey)?.precalcOrigin ?: origin
  // The destination and direction are kept as they were.
  return shadow.flow.Traversals.create(origOrigin, destination, direction)
}
