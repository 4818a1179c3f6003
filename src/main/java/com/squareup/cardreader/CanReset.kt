package com.squareup.cardreader

/** A feature that frees its native part, if it made one. */
interface CanReset {
  fun resetIfInitilized()
}
