package com.squareup.checkoutflow.emoney.brandselection

import com.squareup.protos.common.Money

/** What the brand selection screen shows: the amount due, the e-money minimum and Suica's maximum. */
data class EmoneyBrandSelectionInput(
  val amountToCollect: Money,
  val emoneyMin: Money,
  val suicaMax: Money
)
