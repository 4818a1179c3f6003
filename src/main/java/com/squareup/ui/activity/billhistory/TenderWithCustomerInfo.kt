/*
 * Pairs a tender with its contact, which is null when the tender has no token or the lookup
 * failed.
 */
package com.squareup.ui.activity.billhistory

import com.squareup.billhistory.model.TenderHistory
import com.squareup.protos.client.rolodex.Contact

data class TenderWithCustomerInfo(
    @JvmField val tender: TenderHistory,
    @JvmField val contact: Contact?
)
