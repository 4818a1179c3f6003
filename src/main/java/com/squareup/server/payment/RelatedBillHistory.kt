/*
 * Models one entry in a bill's related history: a refund of either model, or a plain bill, with
 * its sale and return line items. Factory methods copy the fields from a RefundV1, a Refund plus
 * its bill, or a Bill, and the constructor seeds a tender-to-amount map. For refunds that span
 * several tenders, merge folds the other entries' maps into one entry. A comparator orders entries
 * newest first by parsing their ISO 8601 creation strings.
 */
package com.squareup.server.payment

import com.squareup.logging.RemoteLog
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.Bill
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Refund
import com.squareup.protos.client.bills.RefundV1
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.common.Money
import com.squareup.util.Times
import java.text.ParseException
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * The constructor keeps refundedMoney private and exposes it only through getRefundedMoney.
 * tendersRefundMoney is the only state that changes after construction.
 */
open class RelatedBillHistory(
    val billId: IdPair,
    val refundId: String?,
    val reason: String?,
    val reasonOption: Refund.ReasonOption?,
    val tenderId: String?,
    val employeeToken: String?,
    // From Refund.write_only_requested_at, RefundV1.created_at or the bill's created_at
    val createdAt: String?,
    // From Refund.write_only_amount or RefundV1.amounts.refunded_money
    private val refundedMoney: Money?,
    // Refund state. Some are from State in RefundV1, some from Refund.State
    val refundHistoryState: RefundHistoryState?,

    val purchaseLineItems: Cart.LineItems?,
    val returnedLineItems: List<Cart.ReturnLineItems>?,

    val tenders: List<Tender>?,

    val destination: Refund.Destination?
) {
    /**
     * Contains a map of tender id to refund amount. There are cases of multi tender refunds. We
     * track them here
     */
    val tendersRefundMoney: MutableMap<String, Money> = HashMap()

    /**
     * Seeds the map only when both the tender id and the amount are known. For example, tenderId
     * "T1" with 5.00 gives {T1: 5.00}, while fromBill passes null for both and leaves the map
     * empty.
     */
    init {
        if (tenderId != null && refundedMoney != null) {
            tendersRefundMoney[tenderId] = refundedMoney
        }
    }

    /**
     * Any non-null state counts, UNKNOWN included. Entries built by fromBill, or whose state
     * mapped to null, are not refunds.
     */
    open fun isRefund(): Boolean {
        return refundHistoryState != null
    }

    /**
     * Only these two terminal states count. Every other state returns false, and so does a null
     * state.
     */
    open fun isFailedOrRejected(): Boolean {
        return refundHistoryState == RefundHistoryState.FAILED || refundHistoryState == RefundHistoryState.REJECTED
    }

    /**
     * Checks for null only, so non-null but empty sale and return lists still make this true.
     */
    fun isExchange() =
        purchaseLineItems != null && returnedLineItems != null

    fun getHasReturn() = returnedLineItems != null

    fun getHasSale() = purchaseLineItems != null

    fun getRefundedMoney(): Money? {
        return refundedMoney
    }

    /**
     * Mutates and returns this entry. If both maps share a tender id, the other entry's amount
     * replaces this one. Fields other than the map, refundedMoney included, stay unchanged.
     */
    fun merge(otherRelatedBill: RelatedBillHistory): RelatedBillHistory {
        tendersRefundMoney.putAll(otherRelatedBill.tendersRefundMoney)
        return this
    }

    /** Returns a copy of this history with the given return line items. */
    fun copyWithReturnLineItems(returnLineItems: List<Cart.ReturnLineItems>): RelatedBillHistory {
        // The copy rebuilds tendersRefundMoney through init from tenderId and refundedMoney alone,
        // so entries that merge added are not carried over.
        return RelatedBillHistory(billId, refundId, reason, reasonOption, tenderId, employeeToken, createdAt, refundedMoney, refundHistoryState, purchaseLineItems, returnLineItems, tenders, destination)
    }

    companion object {
        /**
         * The empty IdPair, fixed reason text and COMPLETED state make this entry count as a
         * refund whose only data is the tender and the amount.
         */
        @JvmStatic
        fun of(tenderId: String?, refundedMoney: Money?): RelatedBillHistory {
            return RelatedBillHistory(IdPair("", ""), null, "Test Reason", Refund.ReasonOption.UNKNOWN_REASON, tenderId, null, null, refundedMoney, RefundHistoryState.COMPLETED, null, null, null, null)
        }

        /**
         * Same as the overload above but with the caller's state and no reason text. A null state
         * makes isRefund false.
         */
        @JvmStatic
        fun of(
            tenderId: String,
            refundedMoney: Money?,
            state: RefundHistoryState?
        ): RelatedBillHistory {
            return RelatedBillHistory(IdPair("", ""), null, null, Refund.ReasonOption.UNKNOWN_REASON, tenderId, null, null, refundedMoney, state, null, null, null, null)
        }

        @JvmStatic
        fun fromRefundV1(refund: RefundV1, billIdPair: IdPair): RelatedBillHistory {
            // The employee token is read only when both the creator details and the employee are
            // present; otherwise it stays null.
            val employeeToken = if (refund.creator_details != null && refund.creator_details.employee != null) refund.creator_details.employee.employee_token else null
            // RefundV1 carries no reason option, line items, tenders or destination, so these are
            // fixed or null. Such an entry can never be an exchange.
            return RelatedBillHistory(
                billIdPair, refund.refund_id_pair.server_id,
                refund.refund_reason, Refund.ReasonOption.UNKNOWN_REASON,
                if (refund.tender_id_pair != null) refund.tender_id_pair.server_id else null,
                employeeToken, refund.created_at.date_string,
                refund.amounts.refunded_money, RefundHistoryState.fromRefundV1State(refund.state),
                null, null, null, null
            )
        }

        @JvmStatic
        fun fromRefund(refund: Refund, bill: Bill): RelatedBillHistory {
            val employeeToken = if (refund.write_only_creator_details != null && refund.write_only_creator_details.employee != null) refund.write_only_creator_details.employee.employee_token else null
            // Falls back to the proto's default reason option when none was set.
            val reasonOption = refund.reason_option ?: Refund.DEFAULT_REASON_OPTION
            // The line items come from the bill's cart, so a refund on a bill that has both sale
            // and return items counts as an exchange.
            return RelatedBillHistory(bill.bill_id_pair,
                refund.refund_id_pair?.server_id,
                refund.reason, reasonOption,
                refund.write_only_linked_tender_server_token, employeeToken,
                refund.write_only_requested_at?.date_string, refund.write_only_amount,
                RefundHistoryState.fromRefundState(refund.state), bill.cart?.line_items,
                bill.cart?.return_line_items, null, refund.read_only_destination)
        }

        @JvmStatic
        fun fromBill(bill: Bill): RelatedBillHistory {
            // No refund id, amount or state is set, so isRefund is false and the tender map stays
            // empty. The bill's tenders and creation date are kept.
            return RelatedBillHistory(bill.bill_id_pair, null, null, null,
                null, null, bill.dates?.created_at?.date_string, null, null,
                bill.cart?.line_items, bill.cart?.return_line_items, bill.tender, null
            )
        }

        /** This returns a descending order comparator for RelatedBill.  */
        @JvmStatic
        val createdByDescendingComparator: Comparator<RelatedBillHistory>
            get() = Comparator { refund1, refund2 ->
                -java.lang.Long.compare(timestamp(refund1), timestamp(refund2))
            }

        // 10000-01-01T00:00:00Z, used when a creation date is missing or unparseable
        private const val FUTURE_TIME = 253402300800000L
        /**
         * Returns epoch milliseconds, or FUTURE_TIME when the entry or its date is missing or
         * unparseable. Because the comparator negates the comparison, such entries sort ahead of
         * every dated one.
         */
        private fun timestamp(relatedBill: RelatedBillHistory?): Long {
            try {
                // The null check on createdAt comes first, so parseIso8601Date is only called with
                // a string.
                if (relatedBill?.createdAt != null) {
                    val date = Times.parseIso8601Date(relatedBill.createdAt)
                    if (date != null) {
                        return date.time
                    }
                }
            } catch (e: ParseException) {
                // A parse failure is logged and not rethrown, so a bad date can never make the
                // comparator throw.
                RemoteLog.w(e, "Unable to parse refund date")
            }
            return FUTURE_TIME
        }
    }
}
