package com.squareup.container

import shadow.com.squareup.workflow.MainAndModal
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Replaces the [MainAndModal] keys with the given [PosLayering]s.
 */
fun Map<MainAndModal, Screen<*, *>>.toPosScreen(
  posMain: PosLayering,
  posModal: PosLayering
): Map<PosLayering, Screen<*, *>> =
  mapKeys { (layering, _) ->
    when (layering) {
      // If posMain equals posModal, the keys collide and only one screen survives.
      MainAndModal.MAIN -> posMain
      MainAndModal.MODAL -> posModal
    }
  }

/**
 * Returns the first [Screen] found when walking the layers from top to bottom.
 */
fun Map<PosLayering, Screen<*, *>>.top(): Screen<*, *> {
  // This throws NoSuchElementException when no layer has a screen.
  return PosLayering.valuesTopToBottom.asSequence()
      .mapNotNull { this[it] }
      .first()
}
