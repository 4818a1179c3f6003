/*
 * Bridges the POS message layer and the native payment feature in both directions. Inbound,
 * handleMessage turns each PaymentFeatureMessage into a native call on featurePointer and reports
 * the returned CrPaymentResult through posSender, together with the message that caused it.
 * Outbound, the native side calls the PaymentFeature methods on this object. Those methods convert
 * raw int codes with swigToEnum and the mapping functions here into PaymentFeatureOutput values,
 * then send them through the same posSender. featurePointer is the one piece of shared state:
 * InitializePayment must be handled before any other message, and resetIfInitilized terminates and
 * frees it.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPaymentAccountType
import com.squareup.cardreader.lcr.CrsTmnAudio
import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.cardreader.lcr.CrsTmnRequestType
import com.squareup.cardreader.lcr.TmnTransactionResult as CrsTmnTransactionResult
import com.squareup.cardreader.PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEFAULT
import com.squareup.cardreader.ReaderMessage.ReaderInput.PaymentFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderInput.PaymentFeatureMessage.*
import com.squareup.cardreader.ReaderMessage.ReaderOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.PaymentFeatureOutput.*
import com.squareup.cardreader.ReaderMessage.ReaderOutput.PaymentFeatureOutput.CardAction.*
import com.squareup.cardreader.ReaderMessage.ReaderOutput.PaymentFeatureOutput.OnPaymentComplete.PaymentResult.*
import com.squareup.cardreader.ReaderMessage.ReaderOutput.PaymentFeatureOutput.StandardPaymentMessage.*
import com.squareup.cardreader.lcr.CrAudioVisualId
import com.squareup.cardreader.lcr.CrPaymentCardAction
import com.squareup.cardreader.lcr.CrPaymentCardAction.*
import com.squareup.cardreader.lcr.CrPaymentPaymentResult
import com.squareup.cardreader.lcr.CrPaymentPaymentResult.*
import com.squareup.cardreader.lcr.CrPaymentResult
import com.squareup.cardreader.lcr.CrPaymentResult.CR_PAYMENT_RESULT_SUCCESS
import com.squareup.cardreader.lcr.CrPaymentStandardMessage
import com.squareup.cardreader.lcr.CrPaymentStandardMessage.*
import com.squareup.cardreader.lcr.PaymentFeatureNative
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_payment_t
import shadow.timber.log.Timber
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Arrays

/**
 * Copies only brand, last4 and name into the POS-facing description. Every callback in this file
 * that receives a CardInfo converts it through here before sending.
 */
internal fun CardInfo.toCardDescription(): CardDescription {
  return CardDescription(
      this.brand,
      this.last4,
      this.name
  )
}

/**
 * Maps native audio codes one to one onto the POS enum. The when has no else branch, so a constant
 * added to the native enum without a matching line here stops compilation instead of falling
 * through.
 */
private fun CrsTmnAudio.toPosEnum() = when (this) {
  CrsTmnAudio.TMN_AUDIO_QP_SUCCESS -> TmnAudio.TMN_AUDIO_QP_SUCCESS
  CrsTmnAudio.TMN_AUDIO_ID_SUCCESS -> TmnAudio.TMN_AUDIO_ID_SUCCESS
  CrsTmnAudio.TMN_AUDIO_SUICA_SUCCESS -> TmnAudio.TMN_AUDIO_SUICA_SUCCESS
  CrsTmnAudio.TMN_AUDIO_SUICA_SUCCESS_2 -> TmnAudio.TMN_AUDIO_SUICA_SUCCESS_2
  CrsTmnAudio.TMN_AUDIO_FAILURE -> TmnAudio.TMN_AUDIO_FAILURE
  CrsTmnAudio.TMN_AUDIO_RE_TOUCH_LOOP -> TmnAudio.TMN_AUDIO_RE_TOUCH_LOOP
}

/**
 * One-to-one mapping of the native Tmn transaction result onto the POS enum, used by
 * onTmnTransactionComplete. The native type is imported under an alias because its simple name is
 * the same as the POS TmnTransactionResult referenced here.
 */
private fun CrsTmnTransactionResult.toPosEnum() = when (this) {
  CrsTmnTransactionResult.TMN_RESULT_SUCCESS -> TmnTransactionResult.TMN_RESULT_SUCCESS
  CrsTmnTransactionResult.TMN_RESULT_CARD_READ_ERROR -> TmnTransactionResult.TMN_RESULT_CARD_READ_ERROR
  CrsTmnTransactionResult.TMN_RESULT_DISABLED_CARD -> TmnTransactionResult.TMN_RESULT_DISABLED_CARD
  CrsTmnTransactionResult.TMN_RESULT_INVALID_BRAND_SELECTION -> TmnTransactionResult.TMN_RESULT_INVALID_BRAND_SELECTION
  CrsTmnTransactionResult.TMN_RESULT_CANCELLATION -> TmnTransactionResult.TMN_RESULT_CANCELLATION
  CrsTmnTransactionResult.TMN_RESULT_INSUFFICIENT_BALANCE -> TmnTransactionResult.TMN_RESULT_INSUFFICIENT_BALANCE
  CrsTmnTransactionResult.TMN_RESULT_WAITING_FOR_RETOUCH -> TmnTransactionResult.TMN_RESULT_WAITING_FOR_RETOUCH
  CrsTmnTransactionResult.TMN_RESULT_TMN_CENTER_ERROR -> TmnTransactionResult.TMN_RESULT_TMN_CENTER_ERROR
  CrsTmnTransactionResult.TMN_RESULT_POLLING_TIMEOUT -> TmnTransactionResult.TMN_RESULT_POLLING_TIMEOUT
  CrsTmnTransactionResult.TMN_RESULT_IMPOSSIBLE_OPERATION -> TmnTransactionResult.TMN_RESULT_IMPOSSIBLE_OPERATION
  CrsTmnTransactionResult.TMN_RESULT_MULTIPLE_CARDS_DETECTED -> TmnTransactionResult.TMN_RESULT_MULTIPLE_CARDS_DETECTED
  CrsTmnTransactionResult.TMN_RESULT_EXCEED_THRESHOLD -> TmnTransactionResult.TMN_RESULT_EXCEED_THRESHOLD
  CrsTmnTransactionResult.TMN_RESULT_CENTER_OPERATION_FAILED -> TmnTransactionResult.TMN_RESULT_CENTER_OPERATION_FAILED
  CrsTmnTransactionResult.TMN_RESULT_INVALID_PARAMETER -> TmnTransactionResult.TMN_RESULT_INVALID_PARAMETER
  CrsTmnTransactionResult.TMN_RESULT_SUMMARY_ERROR -> TmnTransactionResult.TMN_RESULT_SUMMARY_ERROR
  CrsTmnTransactionResult.TMN_RESULT_DISABLED_TERMINAL -> TmnTransactionResult.TMN_RESULT_DISABLED_TERMINAL
  CrsTmnTransactionResult.TMN_RESULT_ONLINE_PROCESSING_FAILURE -> TmnTransactionResult.TMN_RESULT_ONLINE_PROCESSING_FAILURE
  CrsTmnTransactionResult.TMN_RESULT_MIRYO_RESOLUTION_FAILURE -> TmnTransactionResult.TMN_RESULT_MIRYO_RESOLUTION_FAILURE
  CrsTmnTransactionResult.TMN_RESULT_MIRYO_RESULT_FAILURE -> TmnTransactionResult.TMN_RESULT_MIRYO_RESULT_FAILURE
  CrsTmnTransactionResult.TMN_RESULT_OTHER -> TmnTransactionResult.TMN_RESULT_OTHER
}

/**
 * Maps native display message codes onto the POS TmnMessage. onDisplayRequest reads every display
 * code through this mapping, and a new native constant must be given a branch here before it will
 * compile.
 */
private fun CrsTmnMessage.toPosEnum() = when (this) {
  CrsTmnMessage.TMN_MSG_UNKNOWN_ERROR -> TmnMessage.TMN_MSG_UNKNOWN_ERROR
  CrsTmnMessage.TMN_MSG_WAITING -> TmnMessage.TMN_MSG_WAITING
  CrsTmnMessage.TMN_MSG_PROCESSING_TRANSACTION -> TmnMessage.TMN_MSG_PROCESSING_TRANSACTION
  CrsTmnMessage.TMN_MSG_COMPLETE_NORMAL_SETTLE -> TmnMessage.TMN_MSG_COMPLETE_NORMAL_SETTLE
  CrsTmnMessage.TMN_MSG_INSUFFICIENT_BALANCE -> TmnMessage.TMN_MSG_INSUFFICIENT_BALANCE
  CrsTmnMessage.TMN_MSG_SEVERAL_SUICA_CARD -> TmnMessage.TMN_MSG_SEVERAL_SUICA_CARD
  CrsTmnMessage.TMN_MSG_RETAP_WAITING -> TmnMessage.TMN_MSG_RETAP_WAITING
  CrsTmnMessage.TMN_MSG_ONLINE_PROCESSING -> TmnMessage.TMN_MSG_ONLINE_PROCESSING
  CrsTmnMessage.TMN_MSG_COMPLETE_NORMAL_CHECK_BAL -> TmnMessage.TMN_MSG_COMPLETE_NORMAL_CHECK_BAL
  CrsTmnMessage.TMN_MSG_READ_ERROR -> TmnMessage.TMN_MSG_READ_ERROR
  CrsTmnMessage.TMN_MSG_WRITE_ERROR -> TmnMessage.TMN_MSG_WRITE_ERROR
  CrsTmnMessage.TMN_MSG_INVALID_CARD -> TmnMessage.TMN_MSG_INVALID_CARD
  CrsTmnMessage.TMN_MSG_CANCEL -> TmnMessage.TMN_MSG_CANCEL
  CrsTmnMessage.TMN_MSG_DIFFERENT_CARD -> TmnMessage.TMN_MSG_DIFFERENT_CARD
  CrsTmnMessage.TMN_MSG_COMMON_ERROR -> TmnMessage.TMN_MSG_COMMON_ERROR
  CrsTmnMessage.TMN_MSG_EXCEEDED_LIMIT_AMOUNT -> TmnMessage.TMN_MSG_EXCEEDED_LIMIT_AMOUNT
  CrsTmnMessage.TMN_MSG_EXPIRED_CARD -> TmnMessage.TMN_MSG_EXPIRED_CARD
  CrsTmnMessage.TMN_MSG_LOCKED_MOBILE_SERVICE -> TmnMessage.TMN_MSG_LOCKED_MOBILE_SERVICE
  CrsTmnMessage.TMN_MSG_WRONG_CARD_ERROR -> TmnMessage.TMN_MSG_WRONG_CARD_ERROR
  CrsTmnMessage.TMN_MSG_POLLING_TIMEOUT -> TmnMessage.TMN_MSG_POLLING_TIMEOUT
  CrsTmnMessage.TMN_MSG_MIRYO_RESULT_SUCCESS -> TmnMessage.TMN_MSG_MIRYO_RESULT_SUCCESS
  CrsTmnMessage.TMN_MSG_MIRYO_RESULT_FAILURE -> TmnMessage.TMN_MSG_MIRYO_RESULT_FAILURE
  CrsTmnMessage.TMN_MSG_MIRYO_RESULT_UNKNOWN -> TmnMessage.TMN_MSG_MIRYO_RESULT_UNKNOWN
}

/**
 * Goes the other way from the mappers above: it converts the POS request type into the native enum
 * that payment_tmn_start_transaction takes.
 */
private fun TmnRequestType.toSwigEnum(): CrsTmnRequestType = when (this) {
  TmnRequestType.TMN_REQUEST_TRANSACTION -> CrsTmnRequestType.TMN_REQUEST_TRANSACTION
  TmnRequestType.TMN_REQUEST_CHECK_BALANCE -> CrsTmnRequestType.TMN_REQUEST_CHECK_BALANCE
  TmnRequestType.TMN_REQUEST_CANCELLATION -> CrsTmnRequestType.TMN_REQUEST_CANCELLATION
  TmnRequestType.TMN_REQUEST_CHECK_HISTORY -> CrsTmnRequestType.TMN_REQUEST_CHECK_HISTORY
  TmnRequestType.TMN_REQUEST_ONLINE_TEST -> CrsTmnRequestType.TMN_REQUEST_ONLINE_TEST
  TmnRequestType.TMN_REQUEST_CHECK_RESULT -> CrsTmnRequestType.TMN_REQUEST_CHECK_RESULT
  TmnRequestType.TMN_REQUEST_VOID_UNKNOWN -> CrsTmnRequestType.TMN_REQUEST_VOID_UNKNOWN
}

/**
 * Converts the POS brand choice for payment_tmn_start_transaction. Unlike the private mappers in
 * this file, it is public and can be called from other files.
 */
fun TmnBrandId.toSwigEnum(): CrsTmnBrandId = when (this) {
  TmnBrandId.TMN_BRAND_ID_COMMON -> CrsTmnBrandId.TMN_BRAND_ID_COMMON
  TmnBrandId.TMN_BRAND_ID_QUICPAY -> CrsTmnBrandId.TMN_BRAND_ID_QUICPAY
  TmnBrandId.TMN_BRAND_ID_ID -> CrsTmnBrandId.TMN_BRAND_ID_ID
  TmnBrandId.TMN_BRAND_ID_SUICA -> CrsTmnBrandId.TMN_BRAND_ID_SUICA
  TmnBrandId.TMN_BRAND_ID_RAKUTEN -> CrsTmnBrandId.TMN_BRAND_ID_RAKUTEN
  TmnBrandId.TMN_BRAND_ID_WAON -> CrsTmnBrandId.TMN_BRAND_ID_WAON
  TmnBrandId.TMN_BRAND_ID_NANACO -> CrsTmnBrandId.TMN_BRAND_ID_NANACO
  TmnBrandId.TMN_BRAND_ID_PITAPA -> CrsTmnBrandId.TMN_BRAND_ID_PITAPA
}

/**
 * Public conversion to the native account type. handleMessage uses it both for the fixed default
 * account in StartEmvPaymentInteraction and for the account chosen in SelectAccountType.
 */
fun PaymentAccountType.toSwigEnum(): CrPaymentAccountType = when (this) {
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEFAULT -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEFAULT
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_SAVINGS -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_SAVINGS
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEBIT -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEBIT
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_CREDIT -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_CREDIT
}

/**
 * Reverse of PaymentAccountType.toSwigEnum, used on the account list delivered to
 * onAccountSelectionRequired.
 */
private fun CrPaymentAccountType.toPosEnum(): PaymentAccountType = when (this) {
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEFAULT -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEFAULT
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_SAVINGS -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_SAVINGS
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEBIT -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEBIT
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_CREDIT -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_CREDIT
  // MAX_NUM has no POS counterpart. Receiving it throws IllegalStateException from error(), which
  // aborts the whole onAccountSelectionRequired callback, so no selection message is sent.
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_MAX_NUM -> error("invalid value")
}

/**
 * Forwards [PaymentFeatureMessage]s to the native payment feature and relays its callbacks to the
 * POS through [posSender].
 */
class PaymentFeatureV2(
    private val posSender: SendsToPos<ReaderOutput.PaymentFeatureOutput>,
    private val cardreaderProvider: CardreaderPointerProvider
) : CanReset, PaymentFeature {

  /**
   * Handle to the native payment feature instance. Only initializePayment sets it. Every other
   * branch of handleMessage and sendTmnBytesToReader reads it, so reaching them first throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var featurePointer: SWIGTYPE_p_cr_payment_t

  /**
   * Runs one POS request against the native feature and answers with exactly one
   * PaymentFeatureResult, even when the native call returns a failure code. If a branch throws,
   * the exception propagates and no result is sent.
   */
  fun handleMessage(message: PaymentFeatureMessage) {
    // The when is an expression over the message type with no else branch, so each branch must
    // yield a CrPaymentResult, and a new message type fails to compile until it gets a branch
    // here. StartEmvPaymentInteraction always passes the default account type; any other account
    // goes through a separate SelectAccountType message.
    val result: CrPaymentResult = when (message) {
      is InitializePayment -> initializePayment(message.mcc, message.currencyCode)
      is StartEmvPaymentInteraction -> PaymentFeatureNative.payment_start_payment(
          featurePointer,
          message.amountAuthorized,
          PAYMENT_ACCOUNT_TYPE_DEFAULT.toSwigEnum().swigValue(),
          message.transactionType.swigValue(),
          message.year,
          message.month,
          message.day,
          message.hour,
          message.minute,
          message.second)
      is StartTmnPaymentInteraction -> PaymentFeatureNative.payment_tmn_start_transaction(
          featurePointer,
          message.requestType.toSwigEnum(),
          message.transactionId,
          message.brandId.toSwigEnum(),
          message.amountAuthorized)
      is CancelPayment -> PaymentFeatureNative.cr_payment_cancel_payment(featurePointer)
      is SelectApplication -> PaymentFeatureNative.payment_select_application(featurePointer,
          message.application.adfName)
      is ProcessARPC -> PaymentFeatureNative.payment_process_server_response(featurePointer,
          message.data)
      is CheckCardPresence -> PaymentFeatureNative.cr_payment_request_card_presence(featurePointer)
      is EnableSwipePassthrough -> PaymentFeatureNative.cr_payment_enable_swipe_passthrough(
          featurePointer,
          message.enable)
      is SendReaderPowerupHint -> PaymentFeatureNative.payment_send_powerup_hint(featurePointer,
          message.timeoutSeconds)
      is SelectAccountType -> PaymentFeatureNative.payment_select_account_type(featurePointer,
          message.accountType.toSwigEnum())
      is TmnSendBytesToReader -> PaymentFeatureNative.payment_tmn_send_bytes_to_reader(
          featurePointer, message.tmnBytes)
    }
    // Pairs the native result with the request that produced it so the POS side can match
    // responses to requests. For InitializePayment the result is always success.
    posSender.sendResponseToPos(PaymentFeatureResult(result, message))
  }

  /**
   * Creates the native feature bound to the reader pointer from cardreaderProvider. It passes this
   * object, whose PaymentFeature methods then receive the native callbacks. mcc and currencyCode
   * are handed through unchanged.
   */
  private fun initializePayment(
      mcc: Int,
      currencyCode: Int
  ): CrPaymentResult {
    // cardreaderPointer() is read at this moment, when InitializePayment is handled, not when this
    // class is constructed.
    featurePointer =
        PaymentFeatureNative.payment_initialize(cardreaderProvider.cardreaderPointer(), this, mcc,
            currencyCode)
    // payment_initialize returns the pointer rather than a status, so success is reported
    // unconditionally.
    return CR_PAYMENT_RESULT_SUCCESS
  }

  /**
   * Tears down the native feature only if InitializePayment has run at some point; otherwise it
   * does nothing.
   */
  override fun resetIfInitilized() {
    if (::featurePointer.isInitialized) {
      // term runs first, while the instance still exists; free comes after it.
      PaymentFeatureNative.cr_payment_term(featurePointer)
      PaymentFeatureNative.cr_payment_free(featurePointer)
    }
  }

  /**
   * Forwards raw Tmn bytes to the reader through the current featurePointer and returns the native
   * status unchanged.
   */
  private fun sendTmnBytesToReader(tmnBytes: ByteArray): CrPaymentResult {
    return PaymentFeatureNative.payment_tmn_send_bytes_to_reader(featurePointer, tmnBytes)
  }

  /**
   * Only present and willContinuePayment reach the POS; presenceWasPreviouslyUnknown is dropped
   * here.
   */
  override fun onCardPresenceChanged(
      present: Boolean,
      willContinuePayment: Boolean,
      presenceWasPreviouslyUnknown: Boolean
  ) {
    posSender.sendResponseToPos(OnCardPresenceChanged(present, willContinuePayment))
  }

  override fun onCardActionRequired(
      cardActionCode: Int,
      stdMsgCode: Int
  ) {
    // Both codes arrive as raw ints. They are turned into native enums with swigToEnum and then
    // mapped to the POS CardAction and StandardPaymentMessage.
    val action = CrPaymentCardAction.swigToEnum(cardActionCode).toCardAction()
    val message = CrPaymentStandardMessage.swigToEnum(stdMsgCode).toStandardMessage()
    posSender.sendResponseToPos(OnCardActionRequired(action, message))
  }

  override fun onListApplications(applications: Array<out EmvApplication>) {
    // The spread copies the elements into a new Array<EmvApplication>, turning the covariant
    // Array<out EmvApplication> parameter into an invariant array.
    posSender.sendResponseToPos(OnApplicationSelectionRequired(arrayOf(*applications)))
  }

  override fun onAccountSelectionRequired(
      accounts: IntArray,
      languageBytes: ByteArray,
      applicationId: String
  ) {
    // Keeps the order and duplicates of the native list, and a MAX_NUM entry throws in toPosEnum.
    // For example, codes for DEFAULT then CREDIT give [PAYMENT_ACCOUNT_TYPE_DEFAULT,
    // PAYMENT_ACCOUNT_TYPE_CREDIT].
    val accountTypes = accountTypesFromInt(accounts).map { accountType -> accountType.toPosEnum() }
    // languagePrefsFromBytes splits the language bytes into two-byte strings and drops all-zero
    // pairs.
    val languagePrefs = languagePrefsFromBytes(languageBytes)
    posSender.sendResponseToPos(
        OnAccountSelectionRequired(accountTypes, languagePrefs, applicationId))
  }

  override fun onPaymentComplete(
      data: ByteArray,
      paymentResultCode: Int,
      approvedOffline: Boolean,
      cardInfo: CardInfo?,
      stdMsgCode: Int,
      paymentTimingsArray: Array<PaymentTiming>,
      cardActionCode: Int
  ) {
    // The result, message and action codes are each decoded from raw ints with swigToEnum.
    val result = CrPaymentPaymentResult.swigToEnum(paymentResultCode).toPaymentResult()
    val message = CrPaymentStandardMessage.swigToEnum(stdMsgCode).toStandardMessage()
    // Unlike onCardActionRequired, this passes the card action on as the native
    // CrPaymentCardAction, without converting it to CardAction.
    val action = CrPaymentCardAction.swigToEnum(cardActionCode)
    // cardInfo is nullable only in this callback. When it is null, the output carries a null
    // description.
    val description = cardInfo?.toCardDescription()
    posSender.sendResponseToPos(OnPaymentComplete(data, result, approvedOffline, description,
        message, paymentTimingsArray, action))
  }

  /**
   * Forwards the EMV auth data and the presence flag unchanged, with a CardDescription in place of
   * the CardInfo.
   */
  override fun onEmvAuthRequest(
      data: ByteArray,
      cardPresenceRequired: Boolean,
      cardInfo: CardInfo
  ) {
    posSender.sendResponseToPos(ReaderOutput.PaymentFeatureOutput.OnEmvAuthRequest(data,
        cardPresenceRequired, cardInfo.toCardDescription()))
  }

  /**
   * Same shape as onEmvAuthRequest, but it sends the contactless output type so the POS can tell
   * the two apart.
   */
  override fun onContactlessEmvAuthRequest(
      data: ByteArray,
      cardPresenceRequired: Boolean,
      cardInfo: CardInfo
  ) {
    posSender.sendResponseToPos(
        ReaderOutput.PaymentFeatureOutput.OnContactlessEmvAuthRequest(data, cardPresenceRequired,
            cardInfo.toCardDescription()))
  }

  /**
   * The Tmn auth data is forwarded as is, with no card details attached.
   */
  override fun onTmnAuthRequest(data: ByteArray) {
    posSender.sendResponseToPos(ReaderOutput.PaymentFeatureOutput.OnTmnAuthRequest(data))
  }

  /**
   * The swiped data passes through untouched; only the card info is reduced to a description.
   */
  override fun onSwipePassthrough(
      data: ByteArray,
      cardInfo: CardInfo
  ) {
    posSender.sendResponseToPos(
        ReaderOutput.PaymentFeatureOutput.OnSwipePassthrough(data, cardInfo.toCardDescription()))
  }

  /**
   * Sends just the card description built from brand, last4 and name.
   */
  override fun onCardholderNameReceived(cardInfo: CardInfo) {
    posSender.sendResponseToPos(
        ReaderOutput.PaymentFeatureOutput.OnCardholderNameReceived(cardInfo.toCardDescription()))
  }

  /**
   * transactionId and data pass through unchanged to the POS.
   */
  override fun onTmnDataToTmn(
      transactionId: String,
      data: ByteArray
  ) {
    posSender.sendResponseToPos(ReaderOutput.PaymentFeatureOutput.OnTmnDataToTmn(transactionId, data))
  }

  override fun onTmnTransactionComplete(
      tmnTransactionResultCode: Int,
      paymentTimingsArray: Array<PaymentTiming>
  ) {
    // The result code is converted through the aliased native enum into the POS
    // TmnTransactionResult. paymentTimingsArray is forwarded as received.
    val result = CrsTmnTransactionResult.swigToEnum(tmnTransactionResultCode).toPosEnum()
    posSender.sendResponseToPos(
        ReaderOutput.PaymentFeatureOutput.OnTmnTransactionComplete(result, paymentTimingsArray))
  }

  override fun onDisplayRequest(
      displayMessageCode: Int,
      amount: String,
      balance: String
  ) {
    // Display codes are read as native Tmn messages. The amount and balance strings are forwarded
    // without parsing.
    val message = CrsTmnMessage.swigToEnum(displayMessageCode).toPosEnum()
    posSender.sendResponseToPos(ReaderOutput.PaymentFeatureOutput.OnDisplayRequest(message, amount, balance))
  }

  override fun onAudioRequest(audioMessageCode: Int) {
    // Raw audio code to native CrsTmnAudio, then to the POS TmnAudio.
    val audio = CrsTmnAudio.swigToEnum(audioMessageCode)
        .toPosEnum()
    posSender.sendResponseToPos(ReaderOutput.PaymentFeatureOutput.OnAudioRequest(audio))
  }

  override fun onTmnWriteNotify(
      balanceBefore: Int,
      amount: Int,
      miryoData: ByteArray
  ) {
    // All three arguments are discarded. The POS receives only the OnTmnWriteNotify object, with
    // no balance, amount or miryoData.
    posSender.sendResponseToPos(ReaderOutput.PaymentFeatureOutput.OnTmnWriteNotify)
  }

  /**
   * Maps each native card action to a POS CardAction. None and InsertCard are qualified because
   * StandardPaymentMessage, also star-imported, has members with the same names.
   */
  private fun CrPaymentCardAction.toCardAction():CardAction{
    return when(this){
      CR_PAYMENT_CARD_ACTION_NONE -> CardAction.None
      CR_PAYMENT_CARD_ACTION_INSERT -> CardAction.InsertCard
      CR_PAYMENT_CARD_ACTION_INSERT_AGAIN -> ReinsertCard
      CR_PAYMENT_CARD_ACTION_SWIPE_TECHNICAL -> RequestSwipeTechnical
      CR_PAYMENT_CARD_ACTION_SWIPE_SCHEME -> RequestSwipeScheme
      CR_PAYMENT_CARD_ACTION_SWIPE_AGAIN -> SwipeAgain
      CR_PAYMENT_CARD_ACTION_INSERT_FROM_CONTACTLESS -> InsertFromContactless
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_ERROR_TRY_ANOTHER_CARD -> ContactlessErrorTryAnotherCard
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_ERROR_TRY_AGAIN -> ContactlessErrorTryAgain
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_SEE_PHONE_FOR_INSTRUCTION -> ContactlessSeePhone
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_PRESENT_ONLY_ONE -> ContactlessPresentOnlyOne
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_UNLOCK_PHONE_TO_PAY -> ContactlessUnlockPhoneToPay
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_LIMIT_EXCEEDED_ERROR_TRY_ANOTHER_CARD -> ContactlessCardLimitExceededTryAnotherCard
      CR_PAYMENT_CARD_ACTION_CONTACTLESS_CARD_LIMIT_EXCEEDED_INSERT_CARD -> ContactlessLimitExceededInsertCard
      CR_PAYMENT_CARD_ACTION_REQUEST_TAP -> RequestTap
    }
  }

  /**
   * Turns the native payment outcome into the PaymentResult carried by OnPaymentComplete. It is
   * exhaustive over the native enum, so a new native constant must get a branch here.
   */
  private fun CrPaymentPaymentResult.toPaymentResult(): OnPaymentComplete.PaymentResult {
    return when (this) {
      CR_PAYMENT_PAYMENT_RESULT_TERMINATED -> Terminated
      CR_PAYMENT_PAYMENT_RESULT_SUCCESS_ICC_APPROVE -> SuccessIccApprove
      CR_PAYMENT_PAYMENT_RESULT_SUCCESS_ICC_APPROVE_WITH_SIGNATURE -> SuccessIccApproveWithSignature
      CR_PAYMENT_PAYMENT_RESULT_FAILURE_ICC_DECLINE -> FailureIccDecline
      CR_PAYMENT_PAYMENT_RESULT_FAILURE_ICC_REVERSE -> FailureIccReverse
      CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE -> OnPaymentComplete.PaymentResult.SuccessMagstripe
      CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE_SCHEME_FALLBACK -> OnPaymentComplete.PaymentResult.SuccessMagstripeSchemeFallback
      CR_PAYMENT_PAYMENT_RESULT_SUCCESS_MAGSWIPE_TECHNICAL_FALLBACK -> OnPaymentComplete.PaymentResult.SuccessMagstripeTechnicalFallback
      CR_PAYMENT_PAYMENT_RESULT_TIMED_OUT -> TimedOut
    }
  }

  /**
   * Maps native standard messages to StandardPaymentMessage. Here None and InsertCard are
   * qualified to keep them apart from the same-named CardAction members.
   */
  private fun CrPaymentStandardMessage.toStandardMessage(): StandardPaymentMessage {
    return when (this) {
      CR_PAYMENT_STD_MSG_NONE -> StandardPaymentMessage.None
      CR_PAYMENT_STD_MSG_AMOUNT -> Amount
      CR_PAYMENT_STD_MSG_AMOUNT_OK -> AmountOk
      CR_PAYMENT_STD_MSG_APPROVED -> Approved
      CR_PAYMENT_STD_MSG_CALL_YOUR_BANK -> CallYourBank
      CR_PAYMENT_STD_MSG_CANCEL_OR_ENTER -> CancelOrEnter
      CR_PAYMENT_STD_MSG_CARD_ERROR -> CardError
      CR_PAYMENT_STD_MSG_DECLINED -> Declined
      CR_PAYMENT_STD_MSG_ENTER_AMOUNT -> EnterAmount
      CR_PAYMENT_STD_MSG_ENTER_PIN -> EnterPin
      CR_PAYMENT_STD_MSG_INCORRECT_PIN -> IncorrectPin
      CR_PAYMENT_STD_MSG_INSERT_CARD -> StandardPaymentMessage.InsertCard
      CR_PAYMENT_STD_MSG_NOT_ACCEPTED -> NotAccepted
      CR_PAYMENT_STD_MSG_PIN_OK -> PinOk
      CR_PAYMENT_STD_MSG_PLEASE_WAIT -> PleaseWait
      CR_PAYMENT_STD_MSG_PROCESSING_ERROR -> ProcessingError
      CR_PAYMENT_STD_MSG_REMOVE_CARD -> RemoveCard
      CR_PAYMENT_STD_MSG_USE_CHIP_READER -> UseChipReader
      CR_PAYMENT_STD_MSG_USE_MAG_STRIP -> UseMagStrip
      CR_PAYMENT_STD_MSG_TRY_AGAIN -> TryAgain
      CR_PAYMENT_STD_MSG_WELCOME -> Welcome
      CR_PAYMENT_STD_MSG_PRESENT_CARD -> PresentCard
      CR_PAYMENT_STD_MSG_PROCESSING -> Processing
      CR_PAYMENT_STD_MSG_CARD_READ_OK_PLS_REMOVE_CARD -> CardReadOkPlsRemoveCard
      CR_PAYMENT_STD_MSG_PLS_INSERT_OR_SWIPE_CARD -> PlsInsertOrSwipeCard
      CR_PAYMENT_STD_MSG_PLS_PRESENT_ONE_CARD -> PlsPresentOneCard
      CR_PAYMENT_STD_MSG_APPROVED_PLS_SIGN -> ApprovedPlsSign
      CR_PAYMENT_STD_MSG_AUTHORISING_PLS_WAIT -> AuthorisingPlsWait
      CR_PAYMENT_STD_MSG_INSERT_SWIPE_OR_TRY_ANOTHER_CARD -> InsertSwipeOrTryAnotherCard
      CR_PAYMENT_STD_MSG_PLS_INSERT_CARD -> PlsInsertCard
      CR_PAYMENT_STD_MSG_NO_MSG -> NoMsg
      CR_PAYMENT_STD_MSG_SEE_PHONE_FOR_INSTRUCTIONS -> SeePhoneForInstructions
      CR_PAYMENT_STD_MSG_PRESENT_CARD_AGAIN -> PresentCardAgain
      CR_PAYMENT_STD_MSG_UNLOCK_PHONE_TO_PAY -> UnlockPhoneToPay
      CR_PAYMENT_STD_MSG_TOO_MANY_TAP -> TooManyTap
    }
  }

  /**
   * The audiovisual id is sent as the native CrAudioVisualId itself, with no POS enum in between.
   */
  override fun onAudioVisualRequest(audioVisualId: Int) {
    posSender.sendResponseToPos(OnAudioVisualRequest(CrAudioVisualId.swigToEnum(audioVisualId)))
  }

  companion object {
    /**
     * Splits the language field into two-byte strings in input order. Null returns an empty list
     * instead of failing.
     */
    fun languagePrefsFromBytes(languageBytes: ByteArray?): List<String> {
      val languagePrefs = ArrayList<String>()
      if (languageBytes == null) {
        return languagePrefs
      }

      // Language codes come in two-byte pairs; all-zero pairs are skipped.
      var i = 0
      // Stopping below size - 1 keeps i + 1 in range, so an odd trailing byte is ignored and an
      // empty array never enters the loop. For example, with 5 bytes the loop visits pairs
      // starting at 0 and 2, then stops at i = 4.
      while (i < languageBytes.size - 1) {
        // A pair is skipped only when both bytes are zero; a pair with just one zero byte is still
        // decoded.
        if (languageBytes[i].toInt() == 0 && languageBytes[i + 1].toInt() == 0) {
          i += 2
          continue
        }
        val nextBytes = byteArrayOf(languageBytes[i], languageBytes[i + 1])
        try {
          // Each remaining pair is decoded as UTF-8 into one list entry.
          languagePrefs.add(String(nextBytes, Charset.forName("UTF-8")))
        } catch (e: UnsupportedEncodingException) {
          Timber.w("Couldn't decode " + Arrays.toString(nextBytes))
        }

        // Advances a full pair so the next iteration starts on the following code.
        i += 2
      }
      return languagePrefs
    }

    /**
     * Converts each raw account code to the native enum one to one, keeping order and duplicates.
     * An empty array gives an empty list.
     */
    fun accountTypesFromInt(accounts: IntArray): List<CrPaymentAccountType> {
      val accountTypes = ArrayList<CrPaymentAccountType>()
      for (account in accounts) {
        accountTypes.add(CrPaymentAccountType.swigToEnum(account))
      }
      return accountTypes
    }
  }
}
