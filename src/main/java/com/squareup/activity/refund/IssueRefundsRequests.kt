/*
 * Builds the server requests for a refund: an IssueRefundsRequest for a plain refund or an
 * exchange, and a BatchAdjustVariationInventoryRequest that returns refunded items to stock. Both
 * refund builders use the same tender-derived refunds and take refundData.clientToken as the
 * request UUID; they differ only in where the return cart details come from. The restock request
 * takes the refund bill's server token, so it is built after the refund has been issued.
 */
package com.squareup.activity.refund

import com.squareup.payment.Order
import com.squareup.protos.client.BatchAdjustVariationInventoryRequest
import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.InventoryAdjustment
import com.squareup.protos.client.InventoryAdjustmentReason
import com.squareup.protos.client.bills.IssueRefundsRequest
import com.squareup.protos.client.bills.ReturnCartDetails
import java.util.UUID

class IssueRefundsRequests {
    companion object {
        @JvmStatic
        fun createIssueRefundRequest(
            userToken: String,
            creatorDetails: CreatorDetails?,
            refundData: RefundData
        ): IssueRefundsRequest {
            val refunds = createRefundsFromTenderDetails(refundData)
            val returnCartDetails = createReturnCartDetailsOrNull(refundData)
            return IssueRefundsRequest.Builder()
                .unit_token(userToken)
                .creator_details(creatorDetails)
                .request_uuid(refundData.clientToken)
                .refund_request(refunds)
                .return_cart_details(returnCartDetails)
                .build()
        }

        @JvmStatic
        fun createExchangeRequest(
            userToken: String,
            creatorDetails: CreatorDetails?,
            refundData: RefundData,
            order: Order
        ): IssueRefundsRequest {
            val refunds = createRefundsFromTenderDetails(refundData)
            // The return cart comes from the exchange order instead of from refundData.
            val returnCartDetails = ReturnCartDetails.Builder()
                .cart(order.getCartProtoForExchange())
                .build()

            return IssueRefundsRequest.Builder()
                .unit_token(userToken)
                .creator_details(creatorDetails)
                .request_uuid(refundData.clientToken)
                .refund_request(refunds)
                .return_cart_details(returnCartDetails)
                .build()
        }

        @JvmStatic
        fun createRestockRequest(
            userToken: String,
            refundBillToken: String,
            refundData: RefundData
        ): BatchAdjustVariationInventoryRequest {
            // restockIndices point into selectedIndices, which in turn point into
            // itemizationDetails; for example, restockIndices [1] with selectedIndices [0, 3]
            // picks itemizationDetails[3].
            val selectedItemizations = refundData.restockIndices.map {
                refundData.itemizationDetails[refundData.selectedIndices[it]]
            }

            // Produces one adjustment per catalog token, summing the quantities of all restocked
            // itemizations that share it; e.g. two itemizations with quantities 1 and 2 give one
            // adjustment of "3".
            val adjustments =
                selectedItemizations.groupBy {
                    it.merchantCatalogToken
                }.filterKeys {
                    // Itemizations without a catalog token are left out, so they never produce an
                    // adjustment.
                    it != null
                }.map { (catalogToken, itemizationDetails) ->
                    val quantityToRestock = itemizationDetails
                        .map { it.quantity }
                        .reduce { acc, quantity ->
                            acc + quantity
                        }

                    InventoryAdjustment.Builder()
                        .unit_token(userToken)
                        .variation_token(catalogToken)
                        .adjust_quantity_decimal(quantityToRestock.toPlainString())
                        .reason(InventoryAdjustmentReason.RETURNED)
                        .refund_bill_server_token(refundBillToken)
                        .catalog_version(refundData.catalogVersion)
                        .build()
                }

            // Each call generates a new random idempotency token.
            return BatchAdjustVariationInventoryRequest.Builder()
                .idempotency_token(UUID.randomUUID().toString())
                .adjustments(adjustments)
                .build()
        }
    }
}
