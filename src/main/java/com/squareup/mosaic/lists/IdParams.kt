package com.squareup.mosaic.lists

import com.squareup.mosaic.core.UiModel

/**
 * Params that have a primary key id may implement this so that they're diffed correctly.
 */
interface IdParams {
  /**
   * sameIdentityAs compares this id, together with the model class.
   */
  var itemId: Int
}

/** Two models have the same identity when their item ids and their classes match. */
fun <P : IdParams> UiModel<out P>.sameIdentityAs(other: UiModel<P>): Boolean {
  // The model classes are compared, not the params classes.
  return params.itemId == other.params.itemId && this::class.java == other::class.java
}
