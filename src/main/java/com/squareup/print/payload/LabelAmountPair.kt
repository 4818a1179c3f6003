package com.squareup.print.payload

/** One printed row: a label and its formatted amount. */
data class LabelAmountPair(
  val label: String,
  val amount: String
)
