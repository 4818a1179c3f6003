package com.squareup.ui.crm.v2.profile

import com.squareup.loyalty.LoyaltyStatusResponse

/**
 * Loading holds no response; only ViewData carries the status response along with the edit and
 * redeem flags.
 */
sealed class LoyaltySectionViewData {
  /**
   * Loading state for the loyalty section.
   */
  object Loading : LoyaltySectionViewData()

  /**
   * ViewData of the loyalty section.
   *
   * @param writeEnabled whether the user is allowed to edit on CRM.
   */
  data class ViewData(
    val loyaltyStatusResponse: LoyaltyStatusResponse,
    val writeEnabled: Boolean,
    val canRedeemPoints: Boolean
  ) : LoyaltySectionViewData()
}
