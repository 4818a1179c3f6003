@file:JvmName("BillHistoryUtils")

package com.squareup.activity.refund

import com.squareup.billhistory.model.BillHistory
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Itemization
import com.squareup.protos.client.bills.Tender
import com.squareup.server.payment.RelatedBillHistory

/**
 * Retrieves all [Itemization]s related to this [BillHistory]: those of the bill's own cart, those
 * of the purchase line items of its related bills, and those returned on its related bills.
 */
fun BillHistory.getAllRelatedItemizations(): List<Itemization> {
    // The order is the bill's own cart, then the related purchases, then the related returns.
    // Duplicates are kept.
    val allItemizations = mutableListOf<Itemization>()

    // Start with this bill's own [Itemization]s, if it has a cart.
    allItemizations.addAll(cart?.line_items?.itemization ?: listOf())

    // Append the purchase [Itemization]s of the related bills...
    val relatedCartLineItems: MutableList<Cart.LineItems> = getAllRelatedBills().mapNotNull {
            // Related bills with no purchase line items are dropped by mapNotNull rather than
            // failing.
            relatedBillHistory -> relatedBillHistory.purchaseLineItems
    }.toMutableList()
    allItemizations.addAll(relatedCartLineItems.flatMap { it.itemization })

    // ...and the returned [Itemization]s of the related bills.
    val relatedReturnedLineItems = getAllRelatedBills().map { relatedBillHistory ->
        relatedBillHistory.returnedLineItems
    }.filterNotNull().flatten()
    // Each return itemization contributes only the itemization it wraps.
    allItemizations.addAll(relatedReturnedLineItems.flatMap { it.return_itemization }
            .map { it.itemization })

    return allItemizations
}

/**
 * Retrieves the [IdPair] of the first related bill whose tenders contain the provided tender.
 */
fun BillHistory.getSourceBillIdForTender(tender: Tender): IdPair? {
    // A related bill with null tenders never matches. The result is null when no related bill
    // holds the tender.
    return getAllRelatedBills().firstOrNull { billHistory ->
        billHistory.tenders?.contains(tender) ?: false
        }?.billId
}
