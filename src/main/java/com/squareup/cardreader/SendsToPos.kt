package com.squareup.cardreader

/** Where a feature sends what the reader said, as messages of type [T]. */
interface SendsToPos<T> {
  fun sendResponseToPos(message: T)
}
