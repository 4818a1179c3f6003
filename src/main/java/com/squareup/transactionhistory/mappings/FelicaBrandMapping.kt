/*
 * Links each proto FeliCa brand to its FelicaBrand for lookup by toFelicaBrand. There is no
 * UNKNOWN entry here, so any proto value not listed makes that conversion throw.
 */
package com.squareup.transactionhistory.mappings

import com.squareup.protos.client.bills.CardTender
import com.squareup.transactionhistory.FelicaBrand

/**
 * Defines the various mappings of [FelicaBrand].
 */
internal enum class FelicaBrandMapping(
    internal val protoFelicaBrand: CardTender.Card.FelicaBrand,
    internal val transactionFelicaBrand: FelicaBrand
) {
  FELICA_ID(
      CardTender.Card.FelicaBrand.FELICA_ID,
      FelicaBrand.FELICA_ID
  ),

  FELICA_TRANSPORTATION(
      CardTender.Card.FelicaBrand.FELICA_TRANSPORTATION,
      FelicaBrand.FELICA_TRANSPORTATION
  ),

  FELICA_QP(
      CardTender.Card.FelicaBrand.FELICA_QP,
      FelicaBrand.FELICA_QP
  )
}
