/*
 * Turns the order manager on only when use_order_hub is set, with missing treated as false, and
 * the applet rollout flag is enabled.
 */
package com.squareup.settings.server

import com.squareup.server.account.protos.Preferences
import com.squareup.settings.server.Features.Feature.ORDERHUB_APPLET_ROLLOUT

class RstOrderManagerSettings(
  private val preferences: Preferences,
  private val features: Features,
) {

  fun isOrderManagerEnabled(): Boolean {
    return (preferences.use_order_hub ?: false) &&
      features.isEnabled(ORDERHUB_APPLET_ROLLOUT)
  }
}
