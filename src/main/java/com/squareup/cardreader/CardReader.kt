package com.squareup.cardreader

/** One card reader the app talks to, local or remote. */
interface CardReader {
  val id: CardReaderId
  val cardReaderInfo: CardReaderInfo

  fun reset()

  /** Forgets the reader's pairing, so it has to be paired again. */
  fun forget()

  fun startPayment(amountToAuthorize: Long, amountTendered: Long)

  fun cancelPayment()
}
