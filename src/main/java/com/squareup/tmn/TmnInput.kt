/*
 * Immutable description of a requested TMN transaction: type, brand, amount, action.
 */
package com.squareup.tmn

import com.squareup.cardreader.lcr.CrsTmnBrandId

data class TmnInput(
  val tmnTransactionType: TmnTransactionType,
  val brandId: CrsTmnBrandId,
  val amountAuthorized: Long,
  val action: Action
)
