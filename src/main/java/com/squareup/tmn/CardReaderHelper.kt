/*
 * Runs TMN transactions on a card reader by claiming one reader from the hub as the active reader,
 * starting a transaction of the requested type on it, and then passing data, write-notify acks and
 * cancellation to whatever reader is active. The active-reader holder and the reader session ids
 * are the shared state. startCardReader sets both, and they are cleared by onTmnCompletion or by
 * resetCardReader. Callers must start a reader before sending data or acking, and completion or
 * ack callbacks throw if no reader is active.
 */
package com.squareup.tmn

import com.squareup.analytics.ReaderEventName
import com.squareup.cardreader.CardReader
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.cardreader.PaymentTimings
import com.squareup.cardreader.dipper.ActiveCardReader
import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.cardreader.lcr.TmnTransactionResult
import com.squareup.dipper.events.CardReaderConnectionEvent.CardReaderDisconnected
import com.squareup.dipper.events.TmnEvent.TmnCardReaderConnectionEvent.OnActiveCardReaderDisconnected
import com.squareup.log.ReaderEventLogger
import com.squareup.log.ReaderSessionIds
import com.squareup.tmn.TmnTransactionType.CheckBalance
import com.squareup.tmn.TmnTransactionType.Miryo
import com.squareup.tmn.TmnTransactionType.Payment
import com.squareup.tmn.TmnTransactionType.Refund
import com.squareup.tmn.TmnTransactionType.Test
import com.squareup.util.toV2Observable
import io.reactivex.Observable
import javax.inject.Inject
import shadow.timber.log.Timber

/** Wrapper for all interactions with the card reader that TMN requires */
class CardReaderHelper @Inject internal constructor(
  private val cardReaderHub: CardReaderHub,
  private val activeCardReader: ActiveCardReader,
  private val readerSessionIds: ReaderSessionIds,
  private val readerEventLogger: ReaderEventLogger,
  private val cardReaderHubUtils: CardReaderHubUtils
) {
  /**
   * Returns a stream that emits true when any card reader that supports Felica cards has an
   * active secure session, and false when no such card reader has an active secure session
   */
  internal fun anyCardReaderHasSecureEmoneySessionObservable(): Observable<Boolean> {
    // Each hub snapshot becomes one flag that is true if at least one reader both supports Felica
    // and has a secure session. distinctUntilChanged passes on only changes, so snapshots giving
    // true, true, false emit just true, false.
    return cardReaderHub.cardReaderInfos().toV2Observable()
        .map { cardReaderInfos ->
          cardReaderInfos.filter { it.supportsFelicaCards() && it.hasSecureSession() }.any()
        }
        .distinctUntilChanged()
  }

  internal fun activeCardReaderDisconnectedEvents(
    cardReader: CardReader?
  ): Observable<OnActiveCardReaderDisconnected> {
    // An event is kept only when it is a disconnect whose reader id equals the given reader's id.
    // Every other connection event is dropped.
    return cardReaderHub.cardReaderConnectionEvents()
        .filter { it is CardReaderDisconnected && it.cardReader.id == cardReader?.id }
        .map { OnActiveCardReaderDisconnected }
  }

  internal fun hasEmoneyCompatibleReader(): Boolean {
    return cardReaderHubUtils.isPaymentReadyFelicaReaderConnected()
  }

  internal fun startCardReader(
    cardBrand: CrsTmnBrandId,
    transactionType: TmnTransactionType,
    transactionId: String,
    amount: Long,
    miryoData: ByteArray?
  ): CardReader? = cardReaderHub.cardReaders.firstOrNull {
    // firstOrNull both chooses and claims a reader. The first reader whose setActiveCardReader
    // returns true wins, and readers it refuses are skipped. If none is accepted the result is
    // null and no session or transaction is started.
    return@firstOrNull this.activeCardReader.setActiveCardReader(it.id)
  }?.also {
    Timber.d("TMN starting cardreader")
    readerSessionIds.onEmvPaymentStarted(it.id)
    // miryoData reaches the reader only for Miryo transactions.
    startTmnTransaction(it, transactionType, cardBrand, transactionId, amount, miryoData)
  }

  internal fun resetCardReader() {
    if (activeCardReader.hasActiveCardReader()) {
      val reader = activeCardReader.activeCardReader!!
      val info = reader.cardReaderInfo
      // Nothing is cancelled or unset unless the active reader is in a payment, so an idle active
      // reader stays set.
      if (info.isInPayment) {
        Timber.d("TMN resetting cardreader")
        this.activeCardReader.activeCardReader!!.cancelPayment()
        // The session is ended with the active id before the reader is unset, because both calls
        // read that id from activeCardReader.
        readerSessionIds.onEmvPaymentTerminated(this.activeCardReader.activeCardReaderId)
        activeCardReader.unsetActiveCardReader(this.activeCardReader.activeCardReaderId)
      }
    }
  }

  internal fun cancelTmnRequest() {
    activeCardReader.activeCardReader?.cancelTmnRequest()
  }

  /**
   * Returns false without sending anything when no reader is active, so the caller can tell the
   * data was not delivered.
   */
  internal fun sendTmnDataToCardReader(tmnData: ByteArray): Boolean {
    if (activeCardReader.activeCardReader == null) {
      return false
    }
    activeCardReader.activeCardReader!!.sendTmnDataToReader(tmnData)
    return true
  }

  internal fun onTmnCompletion(
    tmnTransactionResult: TmnTransactionResult,
    paymentTimings: PaymentTimings
  ) {
    // Throws IllegalStateException if no reader was claimed by startCardReader.
    if (!activeCardReader.hasActiveCardReader()) {
      throw IllegalStateException(
          "No activecardreader set after receiving tmncompletion callback.")
    }
    val cardReader = activeCardReader.activeCardReader!!
    // The event name joins TMN_TRANSACTION_RESULT with the result's enum name.
    readerEventLogger.logPaymentEvent(
        cardReader.cardReaderInfo,
        "${ReaderEventName.TMN_TRANSACTION_RESULT}: ${tmnTransactionResult.name}",
        paymentTimings,
        null
    )
    // Ends the session and releases the reader, undoing what startCardReader set up.
    readerSessionIds.onEmvPaymentTerminated(activeCardReader.activeCardReaderId)
    activeCardReader.unsetActiveCardReader(activeCardReader.activeCardReaderId)
  }

  internal fun ackTmnWriteNotify() {
    if (!activeCardReader.hasActiveCardReader()) {
      // Throws IllegalStateException if no reader is active.
      throw IllegalStateException("No activecardreader set after receiving ackTmnWriteNotify callback.")
    }
    activeCardReader.activeCardReader!!.ackTmnWriteNotify()
  }

  private fun startTmnTransaction(
    cardReader: CardReader,
    tmnTransactionType: TmnTransactionType,
    brandId: CrsTmnBrandId,
    transactionId: String,
    amountAuthorized: Long,
    miryoData: ByteArray? = null
  ) {
    // Covers all five types. Miryo ignores brand, id and amount, and the other types ignore
    // miryoData.
    when (tmnTransactionType) {
      Payment -> cardReader.startTmnPayment(brandId, transactionId, amountAuthorized)
      Refund -> cardReader.startTmnRefund(brandId, transactionId, amountAuthorized)
      CheckBalance -> cardReader.startTmnCheckBalance(brandId, transactionId, amountAuthorized)
      Test -> cardReader.startTmnTestPayment(brandId, transactionId, amountAuthorized)
      Miryo -> cardReader.startTmnMiryo(miryoData)
    }
  }
}
