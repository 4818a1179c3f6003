/*
 * Declares the navigation the Activity Applet offers: opening its first screen, and, given the
 * refund's RegisterTreeKey scope, going to the restock-on-itemized-refund screen or to the dialog
 * that disallows the inventory API. NoActivityAppletGateway implements all three calls by
 * throwing.
 */
package com.squareup.ui.activity

import com.squareup.ui.main.RegisterTreeKey
import javax.inject.Inject

interface ActivityAppletGateway {
  fun activateInitialScreen()

  fun goToRestockOnItemizedRefundScreen(issueRefundScope: RegisterTreeKey)

  fun goToDisallowInventoryApiDialog(issueRefundScope: RegisterTreeKey)

  /** Used on devices without an Activity Applet; every call throws. */
  class NoActivityAppletGateway @Inject constructor() : ActivityAppletGateway {
    override fun activateInitialScreen() {
      noActivityAppletAccess()
    }

    override fun goToRestockOnItemizedRefundScreen(issueRefundScope: RegisterTreeKey) {
      noActivityAppletAccess()
    }

    override fun goToDisallowInventoryApiDialog(issueRefundScope: RegisterTreeKey) {
      noActivityAppletAccess()
    }

    // Returns Nothing, so each caller ends with this UnsupportedOperationException.
    private fun noActivityAppletAccess(): Nothing =
      throw UnsupportedOperationException(
          "Cannot launch the Activity Applet from device without an Activity Applet"
      )
  }
}
