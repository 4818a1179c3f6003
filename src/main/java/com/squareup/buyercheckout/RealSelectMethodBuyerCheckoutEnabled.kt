/*
 * Decides whether buyer checkout is offered when choosing a payment method. The BUYER_CHECKOUT
 * feature must be on, and a reader condition gated by a second feature flag must also hold.
 */
package com.squareup.buyercheckout

import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.BUYER_CHECKOUT
import com.squareup.settings.server.Features.Feature.SPE_FWUP_WITHOUT_MATCHING_TMS
import javax.inject.Inject

class RealSelectMethodBuyerCheckoutEnabled @Inject constructor(
  private val cardReaderHubUtils: CardReaderHubUtils,
  private val features: Features
) : SelectMethodBuyerCheckoutEnabled {

  override fun isEnabled(): Boolean {
    // The reader hub is queried only when both flags are on. For example, with both on and no
    // payment-ready smart reader connected, the result is false. With
    // SPE_FWUP_WITHOUT_MATCHING_TMS off, the result is true whatever readers are present.
    return features.isEnabled(BUYER_CHECKOUT) && maybeCheckPaymentReadySmartReaderIsAvailable()
  }

  /**
   * Requires a payment-ready smart reader only when [SPE_FWUP_WITHOUT_MATCHING_TMS] is enabled.
   */
  private fun maybeCheckPaymentReadySmartReaderIsAvailable(): Boolean {
    return if (shouldCheckPaymentReadySmartReaderIsAvailable()) {
      cardReaderHubUtils.isPaymentReadySmartReaderConnected
    } else {
      true
    }
  }

  private fun shouldCheckPaymentReadySmartReaderIsAvailable(): Boolean {
    return features.isEnabled(SPE_FWUP_WITHOUT_MATCHING_TMS)
  }
}
