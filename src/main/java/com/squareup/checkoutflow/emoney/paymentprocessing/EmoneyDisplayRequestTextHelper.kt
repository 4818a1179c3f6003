/*
 * Turns reader TMN messages into localized strings for display. The title method replaces the
 * caller's default title only when polling times out. The message method returns a body text for a
 * fixed set of failures and null for every other message.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import androidx.annotation.StringRes
import com.squareup.cardreader.lcr.CrsTmnMessage
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import javax.inject.Inject

/**
 * EmoneyDisplayRequestTextHelper formats and localizes e-money-related displayRequest text.
 */
internal class EmoneyDisplayRequestTextHelper @Inject constructor(
  private val res: Res
) {
  /**
   * For example, TMN_MSG_READ_ERROR gives the caller's defaultErrorTitle, and only
   * TMN_MSG_POLLING_TIMEOUT gives the reader timed-out text.
   */
  fun getErrorTitleForTmnMessage(
    tmnMessage: CrsTmnMessage,
    @StringRes defaultErrorTitle: Int
  ): String {
    return when (tmnMessage) {
      CrsTmnMessage.TMN_MSG_POLLING_TIMEOUT ->
        res.getString(R.string.emoney_reader_timed_out)
      else -> res.getString(defaultErrorTitle)
    }
  }

  /**
   * Returns null for any message that is not listed here, so callers must be able to show an error
   * that has no body text.
   */
  fun getErrorMessageForTmnMessage(
    tmnMessage: CrsTmnMessage
  ): String? {
    return when (tmnMessage) {
      CrsTmnMessage.TMN_MSG_INSUFFICIENT_BALANCE ->
        res.getString(R.string.emoney_tmn_msg_insufficient_balance)
      CrsTmnMessage.TMN_MSG_SEVERAL_SUICA_CARD ->
        res.getString(R.string.emoney_tmn_msg_several_suica_card)
      CrsTmnMessage.TMN_MSG_READ_ERROR ->
        res.getString(R.string.emoney_tmn_msg_read_error)
      CrsTmnMessage.TMN_MSG_WRITE_ERROR ->
        res.getString(R.string.emoney_tmn_msg_write_error)
      CrsTmnMessage.TMN_MSG_INVALID_CARD ->
        res.getString(R.string.emoney_tmn_msg_invalid_card)
      // Two different reader messages share the same different-card text.
      CrsTmnMessage.TMN_MSG_WRONG_CARD_ERROR, CrsTmnMessage.TMN_MSG_DIFFERENT_CARD ->
        res.getString(R.string.emoney_tmn_msg_different_card)
      CrsTmnMessage.TMN_MSG_COMMON_ERROR ->
        res.getString(R.string.emoney_tmn_msg_common_error)
      CrsTmnMessage.TMN_MSG_EXCEEDED_LIMIT_AMOUNT ->
        res.getString(R.string.emoney_tmn_msg_exceeded_limit_amount)
      CrsTmnMessage.TMN_MSG_EXPIRED_CARD ->
        res.getString(R.string.emoney_tmn_msg_expired_card)
      CrsTmnMessage.TMN_MSG_LOCKED_MOBILE_SERVICE ->
        res.getString(R.string.emoney_tmn_msg_locked_mobile_service)
      else -> null
    }
  }
}
