/*
 * Holds the title and message string resources and the error state for a card-present refund
 * prompt, with a factory for each prompt. Every factory except empty and fatalError goes through
 * retryableError, so all of them carry RETRY. Only fatalError carries FATAL, and only empty
 * carries NONE.
 */
package com.squareup.ui.activity

import androidx.annotation.StringRes
import com.squareup.ui.activity.CardPresentRefundErrorState.FATAL
import com.squareup.ui.activity.CardPresentRefundErrorState.NONE
import com.squareup.ui.activity.CardPresentRefundErrorState.RETRY
import kotlin.jvm.JvmStatic

data class CardPresentRefundMessageResources(
  @StringRes val titleId: Int,
  @StringRes val messageId: Int,
  val errorState: CardPresentRefundErrorState
) {

  companion object {
    @JvmStatic
    fun empty() = CardPresentRefundMessageResources(0, 0, NONE)

    fun retryableError(@StringRes titleId: Int, @StringRes messageId: Int = 0) =
      CardPresentRefundMessageResources(
        titleId,
        messageId,
        RETRY
      )

    @JvmStatic
    fun fatalError() =
      CardPresentRefundMessageResources(
        com.squareup.sdk.reader.api.R.string.cannot_process_refund_title,
        com.squareup.sdk.reader.api.R.string.contactless_interface_unavailable_message,
        FATAL
      )

    @JvmStatic
    fun ofActionRequired() =
      retryableError(
          com.squareup.sdk.reader.api.R.string.contactless_action_required_title, com.squareup.sdk.reader.api.R
          .string.contactless_action_required_message)

    @JvmStatic
    fun ofUnlockDevice() =
      retryableError(
          com.squareup.sdk.reader.api.R.string.contactless_unlock_phone_to_pay_title, com.squareup.sdk.reader.api
          .R.string.contactless_unlock_phone_and_try_again_message)

    @JvmStatic
    fun ofTapAgain() =
      retryableError(
          com.squareup.sdk.reader.api.R.string.contactless_tap_again_title, com.squareup.sdk.reader.api.R.string
          .contactless_tap_again_message)

    @JvmStatic
    fun ofNfcCollision() =
      retryableError(
          com.squareup.sdk.reader.api.R.string.contactless_one_card_title, com.squareup.sdk.reader.api.R.string
          .contactless_one_card_message)

    /**
     * Gives the same title and message as ofTapAgain, as a new instance that is equal to it
     * because this is a data class.
     */
    @JvmStatic
    fun ofTapNow() = ofTapAgain()

    @JvmStatic
    fun ofRemoveCard() = retryableError(com.squareup.sdk.reader.api.R.string.please_remove_card_title)

    /**
     * Shares ofTapAgain's title but uses the emv_request_tap_refund message.
     */
    @JvmStatic
    fun ofPleaseTapCard() =
      retryableError(com.squareup.sdk.reader.api.R.string.contactless_tap_again_title, com.squareup.sdk.reader.api.R
          .string.emv_request_tap_refund)
  }
}
