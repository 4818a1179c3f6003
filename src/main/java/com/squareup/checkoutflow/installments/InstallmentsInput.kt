package com.squareup.checkoutflow.installments

import com.squareup.protos.client.bills.Cart
import com.squareup.protos.common.Money

/**
 * Input data for the installments flow.
 */
data class InstallmentsInput(
  val money: Money,
  val isSplitTender: Boolean,
  val cart: Cart
)
