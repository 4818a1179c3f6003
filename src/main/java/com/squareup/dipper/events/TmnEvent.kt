/*
 * Defines the closed set of events a TMN card transaction can emit: data to forward, display and
 * audio requests, an auth request, completion with result and timings, write notifications, a
 * reader error and reader connection changes. Because the hierarchy is sealed, a `when` over
 * TmnEvent can be exhaustive.
 */
package com.squareup.dipper.events

import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.PaymentTimings
import com.squareup.cardreader.lcr.CrsTmnAudio
import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.cardreader.lcr.TmnTransactionResult

sealed class TmnEvent {
  /**
   * Generated equals and hashCode compare tmnData by array reference, so equal bytes in different
   * arrays make unequal events.
   */
  data class OnTmnDataToTmnEvent(val transactionId: String, val tmnData: ByteArray) : TmnEvent()

  /**
   * Amount and balance arrive as strings here, unlike the Int values in OnTmnWriteNotify.
   */
  data class OnTmnDisplayRequestEvent(
    val cardReaderInfo: CardReaderInfo,
    val displayRequest: CrsTmnMessage,
    val amount: String,
    val balance: String
  ) : TmnEvent()

  data class OnTmnAudioRequestEvent(val audioRequest: CrsTmnAudio) : TmnEvent()

  data class OnTmnAuthRequest(
    val cardReaderInfo: CardReaderInfo,
    val cardData: ByteArray
  ) : TmnEvent()

  data class OnTmnCompletionEvent(
    val tmnTransactionResult: TmnTransactionResult,
    val paymentTimings: PaymentTimings
  ) : TmnEvent()

  data class OnTmnWriteNotify(
    val balanceBefore: Int,
    val amount: Int,
    val data: ByteArray
  ) : TmnEvent()

  /**
   * A singleton with no payload, so every reader error is the same instance.
   */
  object OnCardReaderError : TmnEvent()

  /**
   * The nested sealed parent lets handlers match all connection changes as one case before telling
   * them apart.
   */
  sealed class TmnCardReaderConnectionEvent : TmnEvent() {
    object OnActiveCardReaderDisconnected : TmnCardReaderConnectionEvent()

    data class CardReaderConnectionEvent(val hasCardReader: Boolean) : TmnCardReaderConnectionEvent()
  }
}
