/*
 * Holds what the card-present refund screen shows: a glyph, a title, a message, an error state and
 * an optional total, with text loaded through Res. The companion factories build starting states,
 * and the copy methods derive later states from the current one, so fields they don't set, such as
 * total, carry over. Only copyForScreenComplete sets stopListeningToScreenDataNow to true; the
 * error copies reset it to false.
 */
package com.squareup.activity.refund

import com.squareup.glyph.GlyphTypeface
import com.squareup.glyph.GlyphTypeface.Glyph
import com.squareup.protos.common.Money
import com.squareup.receiving.FailureMessage
import com.squareup.sdk.reader.api.R
import com.squareup.ui.activity.CardPresentRefundErrorState
import com.squareup.ui.activity.CardPresentRefundMessageResources
import com.squareup.util.Res

data class CardPresentRefundScreenData(
    val glyph: GlyphTypeface.Glyph,
    val title: String,
    val message: String = "",
    val cardPresentRefundErrorState: CardPresentRefundErrorState = CardPresentRefundErrorState.NONE,
    val stopListeningToScreenDataNow: Boolean = false,
    val total: Money? = null
) {
    companion object {
        @JvmStatic
        fun awaitingCardRemoval(res: Res) =
            CardPresentRefundScreenData(
                Glyph.HUD_CHIP_CARD_NOT_USABLE,
                res.getString(R.string.please_remove_card_title)
            )

        /**
         * Builds the tap/dip prompt, naming the card brand and last four digits of the first
         * tender that needs card authorization and showing its refund amount as the total.
         */
        @JvmStatic
        fun fromRefundData(refundData: RefundData, glyph: Glyph, res: Res): CardPresentRefundScreenData {
            val firstCardPresentRefund = refundData.firstTenderRequiringCardAuthorization
            return CardPresentRefundScreenData(
                glyph = glyph,
                title = res.phrase(R.string.refund_tap_dip_title)
                    .put("brand", firstCardPresentRefund.cardBrand)
                    .put("last_four", firstCardPresentRefund.cardLastFour)
                    .format().toString(),
                message = res.getString(R.string.refund_tap_dip_message),
                total = firstCardPresentRefund.refundMoney
            )
        }

        /**
         * Starts a fresh state, so the total is null and, unlike copyForRetryableError, the error
         * state stays at its NONE default.
         */
        @JvmStatic
        fun fromRetryableError(
            messageResources: CardPresentRefundMessageResources,
            glyph: Glyph,
            res: Res
        ) = CardPresentRefundScreenData(
            glyph = glyph,
            title = res.getString(messageResources.titleId),
            message = if (messageResources.messageId != 0) {
                // A messageId of 0 means no message resource, so the message falls back to an
                // empty string.
                res.getString(messageResources.messageId)
            } else {
                ""
            }
        )
    }

    /**
     * Keeps the current glyph and total and takes the error state from the message resources.
     */
    fun copyForRetryableError(
        messageResources: CardPresentRefundMessageResources,
        res: Res
    ) =
        copy(
            title = res.getString(messageResources.titleId),
            message = if (messageResources.messageId != 0) {
                res.getString(messageResources.messageId)
            } else {
                ""
            },
            cardPresentRefundErrorState = messageResources.errorState,
            stopListeningToScreenDataNow = false
        )

    /**
     * Unlike the retryable paths, messageId is read with no check for 0, and the glyph is forced
     * to the warning circle.
     */
    fun copyForFatalError(messageResources: CardPresentRefundMessageResources, res: Res) =
        copy(
            glyph = Glyph.CIRCLE_WARNING,
            title = res.getString(messageResources.titleId),
            message = res.getString(messageResources.messageId),
            cardPresentRefundErrorState = CardPresentRefundErrorState.FATAL,
            stopListeningToScreenDataNow = false
        )

    /**
     * Keeps everything else and only sets the stop flag.
     */
    fun copyForScreenComplete() = copy(stopListeningToScreenDataNow = true)

    fun toFailureMessage() = FailureMessage(title, message, false)
}
