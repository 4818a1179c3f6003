/*
 * Carries the amount, e-money brand, previous balance and two flags into the miryo flow as one
 * immutable value.
 */
package com.squareup.checkoutflow.emoney.miryo

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.protos.common.Money

data class EmoneyMiryoInput(
  val money: Money,
  val brand: EmoneyBrand,
  val previousBalance: Money,
  val shouldShowUnresolved: Boolean,
  val hasValidReaderConnected: Boolean
)
