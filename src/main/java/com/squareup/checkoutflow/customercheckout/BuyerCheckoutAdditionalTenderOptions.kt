package com.squareup.checkoutflow.customercheckout

import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption

/**
 * Returns any additional tender options, above and beyond the defaults.
 *
 * Return an empty list if no additional tender options should be included.
 */
interface BuyerCheckoutAdditionalTenderOptions {
  /**
   * Each read may return a different list, so read it when it is needed.
   */
  val additionalTenderOptions: List<TenderOption>
}
