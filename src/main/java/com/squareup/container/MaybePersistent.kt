package com.squareup.container

/** A screen key that may be left out when the history is saved. */
interface MaybePersistent {
  val isPersistent: Boolean
}
