/*
 * Bundles an e-money brand and a currency code into one value with data-class equality.
 */
package com.squareup.checkoutflow.emoney.checkbalance

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.protos.common.CurrencyCode

data class EmoneyCheckBalanceInput(
  val brand: EmoneyBrand,
  val currency: CurrencyCode
)
