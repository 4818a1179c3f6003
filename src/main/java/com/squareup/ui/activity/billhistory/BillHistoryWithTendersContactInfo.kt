/*
 * Bundles a bill with its tenders paired to contacts, as built by addTendersCustomerInfo.
 */
package com.squareup.ui.activity.billhistory

import com.squareup.billhistory.model.BillHistory

data class BillHistoryWithTendersContactInfo(
    @JvmField val billHistory: BillHistory,
    @JvmField val tendersWithCustomerInfo: List<TenderWithCustomerInfo>
)
