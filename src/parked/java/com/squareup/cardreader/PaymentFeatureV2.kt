package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPaymentAccountType
import com.squareup.cardreader.lcr.CrsTmnAudio
import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.cardreader.lcr.CrsTmnRequestType
import com.squareup.cardreader.lcr.TmnTransactionResult as CrsTmnTransactionResult

/**
 * Carries over only brand, last4 and name into the POS-side CardDescription.
 */
internal fun CardInfo.toCardDescription(): CardDescription {
  return CardDescription(
      this.brand,
      this.last4,
      this.name
  )
}

/**
 * Each native TMN audio constant maps to the POS constant of the same name. There is no else
 * branch, so a constant added to the native enum fails to compile here until it is mapped.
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
 * Maps native TMN results one-to-one by name. There is no else or fallback: TMN_RESULT_OTHER is
 * passed through as its own value, not used as a catch-all for unmapped results.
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
 * Maps native display messages one-to-one by name, including the three MIRYO_RESULT outcomes.
 * Being exhaustive without else, it must be extended whenever the native enum grows.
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
 * Converts in the other direction, from a POS request type to the native one. It is private, so
 * only this file converts request types.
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
 * Unlike the request-type mapping, this one is public, so callers outside this file can convert
 * brand ids for the native layer.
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
 * Every POS account type has a native counterpart. The native side's extra MAX_NUM value is never
 * produced here.
 */
fun PaymentAccountType.toSwigEnum(): CrPaymentAccountType = when (this) {
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEFAULT -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEFAULT
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_SAVINGS -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_SAVINGS
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEBIT -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEBIT
  PaymentAccountType.PAYMENT_ACCOUNT_TYPE_CREDIT -> CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_CREDIT
}

/**
 * The inverse of the mapping above, kept exhaustive over the native enum.
 */
private fun CrPaymentAccountType.toPosEnum(): PaymentAccountType = when (this) {
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEFAULT -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEFAULT
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_SAVINGS -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_SAVINGS
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEBIT -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_DEBIT
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_CREDIT -> PaymentAccountType.PAYMENT_ACCOUNT_TYPE_CREDIT
  // MAX_NUM has no POS account type. Receiving it throws IllegalStateException instead of falling
  // back to DEFAULT.
  CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_MAX_NUM -> error("invalid value")
}
