/*
 * Declares a scoped notifier that removes a support messaging notification, plus an injectable
 * implementation whose removal and scope callbacks all do nothing.
 */
package com.squareup.ui.help

import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

interface SupportMessagingNotifier : Scoped {
  fun removeNotification()
  class NoSupportMessagingNotifier @Inject constructor() : SupportMessagingNotifier {
    override fun removeNotification() {
    }

    override fun onEnterScope(scope: MortarScope?) {
    }

    override fun onExitScope() {
    }
  }
}
