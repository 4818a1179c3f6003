/*
 * Bundles the type, brand, authorized amount and action of one transaction, with optional
 * miryoData defaulting to null.
 */
package com.squareup.tmn

import com.squareup.cardreader.lcr.CrsTmnBrandId

data class TmnTransactionInput(
  val tmnTransactionType: TmnTransactionType,
  val brandId: CrsTmnBrandId,
  val amountAuthorized: Long,
  val action: Action,

  val miryoData: ByteArray? = null
)
