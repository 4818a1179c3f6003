package com.squareup.checkoutflow.emoney

import com.squareup.protos.common.Money

/**
 * The amount to collect, the smallest amount e-money may pay and the most a Suica card may pay,
 * all in the sale's currency.
 */
data class EmoneyWorkflowInput(
  val money: Money,
  val emoneyMin: Money,
  val suicaMax: Money
)
