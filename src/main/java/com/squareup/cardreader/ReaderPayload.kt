package com.squareup.cardreader

/**
 * A message paired with the id of the reader it belongs to.
 */
data class ReaderPayload<MessageType: ReaderMessage>(
  val readerId: CardreaderConnectionId,
  val message: MessageType
)
