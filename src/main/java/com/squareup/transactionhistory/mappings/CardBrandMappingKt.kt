/*
 * Converts proto or Card brand values to CardBrand through a first-match search of
 * CardBrandMapping.
 */
package com.squareup.transactionhistory.mappings

import com.squareup.protos.client.bills.CardTender
import com.squareup.transactionhistory.CardBrand
import shadow.com.squareup.Card

/**
 * A null brand gives null. A non-null brand with no entry gives CardBrand.UNKNOWN instead of null.
 */
internal fun CardTender.Card.Brand?.toCardBrand(): CardBrand? {
  return this?.let {
    CardBrandMapping.values().find { it.protoCardBrand == this }
        ?.transactionHistoryCardBrand ?: CardBrand.UNKNOWN
  }
}

internal fun Card.Brand?.toCardBrand(): CardBrand? {
  return this?.let {
    CardBrandMapping.values().find { it.billsCardBrand == this }
        ?.transactionHistoryCardBrand ?: CardBrand.UNKNOWN
  }
}
