package com.squareup.activity.refund

/** Where a refund screen explains the taxes included in the amounts: beside the tenders, or nowhere. */
enum class TaxesInformation {
  ON_TENDERS,
  NONE
}
