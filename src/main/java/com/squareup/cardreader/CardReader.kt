package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPaymentAccountType
import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.securetouch.SecureTouchApplicationEvent

/** One card reader the app talks to, local or remote. */
interface CardReader {
  /** Why a reader's secure session was given up. */
  enum class AbortSecureSessionReason

  val id: CardReaderId
  val cardReaderInfo: CardReaderInfo

  fun reset()

  /** Forgets the reader's pairing, so it has to be paired again. */
  fun forget()

  fun startPayment(amountToAuthorize: Long, amountTendered: Long)

  fun cancelPayment()

  /** The buyer picked [application] of the ones the card lists. */
  fun selectApplication(application: EmvApplication)

  /** The buyer picked the account [accountType] the reader asked for. */
  fun selectAccountType(accountType: CrPaymentAccountType)

  /** The software PIN pad: cleared, a digit entered, PIN skipped, PIN done. */
  fun onPinPadReset()

  fun onPinDigitEntered(digit: Int)

  fun onPinBypass()

  fun submitPinBlock()

  /** Hands the server's authorization response for the chip (ARPC) to the reader. */
  fun processARPC(arpc: ByteArray?)

  /** Tells the reader's secure touch feature what the app's PIN pad is doing. */
  fun onSecureTouchApplicationEvent(event: SecureTouchApplicationEvent)

  /** Lets swipes through to the app while an EMV reader waits for a dip (or stops that). */
  fun enableSwipePassthrough(enable: Boolean)

  /** Starts a transit money (TMN) payment of [amountToAuthorize] for [brand]; [data] is the transaction id. */
  fun startTmnPayment(brand: CrsTmnBrandId, data: String, amountToAuthorize: Long)

  fun startTmnRefund(brand: CrsTmnBrandId, data: String, amountToAuthorize: Long)

  fun startTmnCheckBalance(brand: CrsTmnBrandId, data: String, amountToAuthorize: Long)

  fun startTmnTestPayment(brand: CrsTmnBrandId, data: String, amountToAuthorize: Long)

  /** Resumes an interrupted (miryo) TMN transaction from the data the card write left. */
  fun startTmnMiryo(data: ByteArray?)

  /** Hands the TMN server's reply on to the reader. */
  fun sendTmnDataToReader(data: ByteArray)

  fun ackTmnWriteNotify()

  fun cancelTmnRequest()

  /** Asks the reader for its battery state; the answer comes to the reader's listeners. */
  fun requestPowerStatus()

  /** Starts the reader's secure session with the server over again (after it was aborted). */
  fun reinitializeSecureSession()
}
