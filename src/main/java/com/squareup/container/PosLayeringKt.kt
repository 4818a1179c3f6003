@file:JvmName("PosLayeringKt")

package com.squareup.container

import shadow.com.squareup.workflow.MainAndModal
import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Convenience single key for dealing with screen / map conversions.
 *
 * `screen.toPosLayer(MY) == mapOf(MY to screen)`
 */
public fun Screen<*, *>.toPosLayer(layer: PosLayering): Map<PosLayering, Screen<*, *>> =
  mapOf<PosLayering, Screen<*, *>>(layer to this)

/**
 * Convenience single key for dealing with ScreenState conversions.
 *
 * `ScreenState(screen, snapshot).toPosLayer(MY)`
 * is `ScreenState(mapOf(MY to screen), snapshot)`.
 */
public fun ScreenState<Screen<*, *>>.toPosLayer(
  layer: PosLayering
): ScreenState<Map<PosLayering, Screen<*, *>>> {
  return ScreenState(
      screen = screen.toPosLayer(layer),
      snapshot = snapshot
  )
}

/**
 * The snapshot passes through unchanged; only the screen map is re-keyed from main and modal onto
 * the two given layers.
 */
public fun ScreenState<Map<MainAndModal, @JvmWildcard Screen<*, *>>>.toPosScreen(
  posMain: PosLayering,
  posModal: PosLayering
): ScreenState<Map<PosLayering, Screen<*, *>>> {
  return ScreenState(
      screen = screen.toPosScreen(posMain, posModal),
      snapshot = snapshot
  )
}
