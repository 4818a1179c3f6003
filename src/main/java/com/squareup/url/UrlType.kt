package com.squareup.url

/** What a pay-page link points at: an invoice, a recurring series or an estimate. */
enum class UrlType {
  INVOICE,
  RECURRING_SERIES,
  ESTIMATE
}
