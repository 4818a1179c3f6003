/*
 * Declares the renderer that turns buyer checkout states and events into screens.
 */
package com.squareup.buyercheckout

import com.squareup.buyercheckout.BuyerCheckoutState.StartTipping
import com.squareup.buyercheckout.BuyerCheckoutState.Starting
import com.squareup.buyercheckout.BuyerCheckoutState.Stopping
import shadow.com.squareup.workflow.legacy.Renderer
import shadow.com.squareup.workflow.legacy.Screen

interface BuyerCheckoutRenderer :
  Renderer<
      BuyerCheckoutState,
      BuyerCheckoutEvent,
      Screen<*, *>> {

  companion object {
    /**
     * False only for Starting, Stopping and StartTipping states; any other state counts as
     * renderable.
     */
    fun BuyerCheckoutState.isRenderable() =
        this !is Starting && this !is Stopping && this !is StartTipping
  }
}
