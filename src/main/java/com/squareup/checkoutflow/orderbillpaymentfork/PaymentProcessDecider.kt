/*
 * Decides per checkout whether a payment can go through Orders instead of Bills. It reads the
 * feature flags, tip, receipt and loyalty settings, and the current Transaction's cart and ticket
 * state. Orders is chosen only when the feature is on and the cart is a single plain custom amount
 * with no extras.
 */
package com.squareup.checkoutflow.orderbillpaymentfork

import com.squareup.loyalty.LoyaltySettings
import com.squareup.payment.Transaction
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings
import javax.inject.Inject

/**
 * Used to decide if the CheckoutFlow component should process the checkout using Orders or the
 * Bills endpoints
 */
internal class PaymentProcessDecider @Inject constructor(
  private val accountStatusSettings: AccountStatusSettings,
  private val skipReceiptScreenSettings: SkipReceiptScreenSettings,
  private val loyaltySettings: LoyaltySettings,
  private val transaction: Transaction,
  private val features: Features
) {

  fun shouldProcessPaymentUsingPaymentV2(): Boolean {
    // The && chain stops at the first failing check, so when the feature flag is off no settings
    // or transaction state is read.
    return features.isEnabled(Features.Feature.ORDERS_INTEGRATION_PROCESS_CNP_VIA_ORDERS) &&
      !isTippingEnabled() &&
      !isReceiptEnabled() &&
      !isLoyaltyEnabled() &&
      isSingleCustomAmountLineItem() &&
      !isSplitTender() &&
      !hasCustomer() &&
      !hasTax() &&
      !hasDiningOption() &&
      !isOpenTicket() &&
      !hasTicketName()
  }

  private fun isTippingEnabled(): Boolean {
    return with(accountStatusSettings) {
      tipSettings.isEnabled
    }
  }

  private fun isReceiptEnabled(): Boolean {
    // Receipts count as enabled unless both skip checks pass. If the screen can be skipped but
    // fast-checkout skipping is off, this returns true and the Bills path is used.
    return !(skipReceiptScreenSettings.canSkipReceiptScreen() &&
      skipReceiptScreenSettings.skipReceiptScreenForFastCheckout())
  }

  private fun isLoyaltyEnabled(): Boolean {
    return loyaltySettings.isLoyaltyProgramActive() &&
      loyaltySettings.isLoyaltyScreensEnabled
  }

  private fun isSingleCustomAmountLineItem(): Boolean {
    // The count is checked first, so getItem(0) is never reached on an empty cart. A null itemId
    // marks the one item as a custom amount, not a catalog item.
    return transaction.cartItemCount == 1 && transaction.order.getCart().getItem(0).itemId == null
  }

  private fun isSplitTender(): Boolean {
    // A single, unsplit tender gives numSplitsTotal 1, so only values above 1 count as split.
    return transaction.numSplitsTotal > 1
  }

  private fun hasCustomer(): Boolean {
    return transaction.hasCustomer()
  }

  private fun hasTax(): Boolean {
    return transaction.hasInterestingTaxState()
  }

  private fun hasDiningOption(): Boolean {
    return transaction.hasDiningOption()
  }

  private fun isOpenTicket(): Boolean {
    // Either a ticket name or a note is enough to count as an open ticket.
    return transaction.openTicketName != null || transaction.openTicketNote != null
  }

  private fun hasTicketName(): Boolean {
    return transaction.hasOrderTicketName()
  }
}
