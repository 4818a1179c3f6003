package com.squareup.container.layer

import com.squareup.container.ContainerTreeKey
import shadow.flow.History
import shadow.flow.path.Path

/** A screen key that may ask for the master pane to be hidden while it shows. */
interface HidesMaster {
  val hideMaster: Boolean
}

/**
 * Returns true if an element asks to hide the master and none of the elements is a layer.
 */
fun ContainerTreeKey.hidesMaster(): Boolean {
  // A layer among the elements overrides any element's request to hide the master.
  if (elements.filterIsInstance<HidesMaster>().any { it.hideMaster }) {
    if (elements.any { Layers.hasLayerAnnotation(it) }) return false
    return true
  }
  return false
}

fun History.hidesMaster(): Boolean {
  // True if any frame in the history hides the master.
  return framesFromBottom<ContainerTreeKey>().any { it.hidesMaster() }
}
