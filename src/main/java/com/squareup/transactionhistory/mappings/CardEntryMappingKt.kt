/*
 * Converts a proto entry method to CardEntryMethod through CardEntryMapping. Null stays null, and
 * an unmatched value becomes UNKNOWN.
 */
package com.squareup.transactionhistory.mappings

import com.squareup.protos.client.bills.CardTender
import com.squareup.transactionhistory.CardEntryMethod

internal fun CardTender.Card.EntryMethod?.toCardEntryMethod(): CardEntryMethod? {
  return this?.let {
    CardEntryMapping.values().find { it.protoEntryMethod == this }
        ?.transactionEntryMethod ?: CardEntryMethod.UNKNOWN
  }
}
