/*
 * Converts a proto FeliCa brand to FelicaBrand, and a null brand gives null.
 */
package com.squareup.transactionhistory.mappings

import com.squareup.protos.client.bills.CardTender
import com.squareup.transactionhistory.FelicaBrand

internal fun CardTender.Card.FelicaBrand?.toFelicaBrand(): FelicaBrand? {
  return this?.let {
    // A non-null brand with no entry throws IllegalStateException instead of falling back to a
    // default.
    FelicaBrandMapping.values().find { it.protoFelicaBrand == this }?.transactionFelicaBrand
        ?: throw IllegalStateException("Unrecognized FeliCa brand: $this")
  }
}
