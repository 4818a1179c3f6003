package com.squareup.ui.buyer.receipt

import com.squareup.CountryCode
import com.squareup.cardreader.CardReaderId
import com.squareup.payment.PaymentReceipt
import com.squareup.util.Res

/**
 * All the inputs to the appropriate [BillReceiptWorkflow] implementation.
 */
data class BillReceiptInput(
  val receipt: PaymentReceipt,
  val getRemainingBalanceText: (Res) -> String,
  val countryCode: CountryCode,
  val showLanguageSelection: Boolean,
  val displayName: String?,
  val mostRecentActiveCardReaderId: CardReaderId?,
  val supportsSms: Boolean,
  val autoReceiptCompleteTimeout: Long?,
  val showSmsMarketing: Boolean,
  val businessName: String
)
