/*
 * Bundles a payment receipt, its money amounts, customer and card reader details and display flags
 * into one immutable value. It has no logic of its own beyond what a Kotlin data class generates.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.CountryCode
import com.squareup.cardreader.CardReaderId
import com.squareup.payment.PaymentReceipt
import com.squareup.protos.common.Money
import com.squareup.util.Res

/**
 * Generated equality and copy cover every property, including getRemainingBalanceText, which
 * builds its String only once a Res is passed in.
 */
data class ReceiptInput(
  val receipt: PaymentReceipt,
  val change: Money?,
  val totalMoney: Money,
  val remainingAmountDue: Money?,
  val cashTenderedAmount: Money?,
  val tenderedAmount: Money,
  val getRemainingBalanceText: (Res) -> String,
  val tip: Money?,
  val returnsChange: Boolean,
  val remainingBalance: Money?,
  val isPaymentComplete: Boolean,
  val canClickToContinue: Boolean,
  val shouldHideCustomerButton: Boolean,
  val billServerId: String?,
  val hasCustomer: Boolean,
  val showAddCardButton: Boolean,
  val countryCode: CountryCode,
  val showLanguageSelection: Boolean,
  val displayName: String?,
  val mostRecentActiveCardReaderId: CardReaderId?,
  val supportsSms: Boolean,
  val autoReceiptCompleteTimeout: Long?,
  val showSmsMarketing: Boolean,
  val businessName: String
)
