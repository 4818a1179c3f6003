/*
 * Shows the offline-mode toggle only when payment settings allow opting in to store-and-forward
 * payments and the DEVICE_SETTINGS feature is turned off.
 */
package com.squareup.payment.offline

import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import javax.inject.Inject

class RealOfflineModeToggleIsDisplayable @Inject constructor(
  private val settings: AccountStatusSettings,
  private val features: Features
) : OfflineModeToggleIsDisplayable {
  override fun value() =
    settings.paymentSettings.canOptInToStoreAndForwardPayments() &&
        !features.isEnabled(Features.Feature.DEVICE_SETTINGS)
}
