/*
 * Sealed pair of data events reporting that a card reader connected or disconnected; both override
 * the base property with the affected reader.
 */
package com.squareup.dipper.events

import com.squareup.cardreader.CardReader

/**
 * [CardReader] connection and disconnect events.
 */
sealed class CardReaderConnectionEvent(open val cardReader: CardReader) {

  data class CardReaderConnected(override val cardReader: CardReader) : CardReaderConnectionEvent(cardReader)
  data class CardReaderDisconnected(override val cardReader: CardReader) : CardReaderConnectionEvent(cardReader)
}
