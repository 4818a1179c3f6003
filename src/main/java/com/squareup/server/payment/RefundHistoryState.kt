/*
 * Defines one set of refund states that two different refund models can both be turned into. A
 * refund's state can come from a string or from either model's own state enum.
 */
package com.squareup.server.payment

import com.squareup.protos.client.bills.Refund
import com.squareup.protos.client.bills.RefundV1
import java.util.Locale

enum class RefundHistoryState {
    UNKNOWN, NEW, PENDING, REQUESTED, COMPLETED, APPROVED, SUCCESS, REJECTED, FAILED;

    companion object {
        /**
         * Uppercases with Locale.US so the result does not depend on the device locale, e.g.
         * "pending" becomes PENDING; a name that matches no constant makes valueOf throw
         * IllegalArgumentException.
         */
        fun fromString(state: String): RefundHistoryState {
            val upper = state.toUpperCase(Locale.US)
            return valueOf(upper)
        }

        /**
         * A null state, or any constant not listed here, gives null instead of a state; this
         * mapping never produces NEW, PENDING or SUCCESS.
         */
        fun fromRefundV1State(state: RefundV1.State?): RefundHistoryState? {
            return when (state) {
                RefundV1.State.UNKNOWN -> UNKNOWN
                RefundV1.State.REQUESTED -> REQUESTED
                RefundV1.State.APPROVED -> APPROVED
                RefundV1.State.COMPLETED -> COMPLETED
                RefundV1.State.REJECTED -> REJECTED
                RefundV1.State.FAILED -> FAILED
                else -> null
            }
        }

        /**
         * UNKNOWN_STATE_DO_NOT_USE becomes UNKNOWN, and null or an unlisted constant gives null;
         * this mapping never produces REQUESTED, APPROVED, COMPLETED or REJECTED.
         */
        fun fromRefundState(state: Refund.State?): RefundHistoryState? {
            return when (state) {
                Refund.State.UNKNOWN_STATE_DO_NOT_USE -> UNKNOWN
                Refund.State.NEW -> NEW
                Refund.State.PENDING -> PENDING
                Refund.State.SUCCESS -> SUCCESS
                Refund.State.FAILED -> FAILED
                else -> null
            }
        }
    }
}
