package com.squareup.cardreader

/**
 * Thrown when a card reader assertion fails.
 */
class CardReaderAssertException(message: String) : RuntimeException(message)
