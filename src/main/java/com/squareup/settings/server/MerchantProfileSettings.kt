package com.squareup.settings.server

import com.squareup.accountstatus.AccountStatusProvider

/** The merchant profile's receipt image choice. */
class MerchantProfileSettings(
  private val useCuratedImageForReceipt: Boolean,
  private val accountStatusProvider: AccountStatusProvider
) {
  /** Receipts show the curated image the merchant chose for them. */
  fun shouldUseCuratedImageForReceipt(): Boolean = useCuratedImageForReceipt
}
