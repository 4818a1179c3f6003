package com.squareup.checkoutflow.installments

import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData
import com.squareup.protos.common.Money

/**
 * Helps to render the installments card entry screen.
 */
interface InstallmentsCardEntryScreenDataHelper {
  /**
   * Builds the manual card entry screen data for charging [amount].
   */
  fun getScreenData(amount: Money): ManualCardEntryScreenData
}
