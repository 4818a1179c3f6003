package com.squareup.cardreader

/** An interface for all messages that the Payment feature can send. */
interface PaymentFeature {

  /** Called when an EMV payment auth request occurs. */
  fun onEmvAuthRequest(
    data: ByteArray,
    cardPresenceRequired: Boolean,
    cardInfo: CardInfo
  )

  /** Called when a contactless payment auth request occurs. */
  fun onContactlessEmvAuthRequest(
    data: ByteArray,
    cardPresenceRequired: Boolean,
    cardInfo: CardInfo
  )

  /** Called when the device reads a magstripe and passes the swipe through. */
  fun onSwipePassthrough(
    data: ByteArray,
    cardInfo: CardInfo
  )

  /**
   * Called with the applications offered for selection. The array is declared out, so an array of
   * any EmvApplication subtype can be passed in, and an implementation can read from it but cannot
   * store into it.
   */
  fun onListApplications(applications: Array<out EmvApplication>)

  /** Called when an account has to be selected for the given application. */
  fun onAccountSelectionRequired(
    accounts: IntArray,
    languageBytes: ByteArray,
    applicationId: String
  )

  /** Called when a transaction is complete and its results are available. */
  fun onPaymentComplete(
    data: ByteArray,
    paymentResultCode: Int,
    approvedOffline: Boolean,
    cardInfo: CardInfo?,
    stdMsgCode: Int,
    paymentTimingsArray: Array<PaymentTiming>,
    cardActionCode: Int
  )

  /** Called when a card holder's name is received. */
  fun onCardholderNameReceived(cardInfo: CardInfo)

  /** Called by payment feature when transaction processing displays different text. */
  fun onDisplayRequest(displayMessageCode: Int, amount: String, balance: String)

  /** Called by payment feature to request that a specific audio message be spoken. */
  fun onAudioRequest(audioMessageCode: Int)

  /** Called by payment feature to request that a specific audiovisual be displayed and also spoken. */
  fun onAudioVisualRequest(audioVisualId: Int)

  /** Called when a performing transaction needs attention regarding the card it's reading. */
  fun onCardActionRequired(cardActionCode: Int, stdMsgCode: Int)

  /** Called when card presence changes. */
  fun onCardPresenceChanged(
    present: Boolean,
    willContinuePayment: Boolean,
    presenceWasPreviouslyUnknown: Boolean
  )

  ////////////////////////////////
  // Contactless (Japan) card apps
  ////////////////////////////////

  /** Called when the Tmn app needs data. */
  fun onTmnAuthRequest(data: ByteArray)

  /** Called when the Tmn app needs data to be sent to the Tmn server. */
  fun onTmnDataToTmn(transactionId: String, data: ByteArray)

  /** Called at the end of a Tmn transaction. */
  fun onTmnTransactionComplete(
    tmnTransactionResultCode: Int,
    paymentTimingsArray: Array<PaymentTiming>
  )

  /** Called with the balance before the payment, the amount and the miryo data to back up. */
  fun onTmnWriteNotify(balanceBefore: Int, amount: Int, miryoData: ByteArray)
}
