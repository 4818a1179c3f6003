package com.squareup.buyercheckout

import com.squareup.buyercheckout.BuyerCheckoutState.BuyerCheckoutStateData
import com.squareup.buyercheckout.BuyerCheckoutState.InBuyerCart
import com.squareup.buyercheckout.BuyerCheckoutState.InPaymentPrompt
import com.squareup.buyercheckout.BuyerCheckoutState.WaitingForCancelPermission
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Buyer checkout restores from its snapshot: a state comes back with its flags, and a pending
 * cancel comes back as the state it would return to.
 */
@RunWith(RobolectricTestRunner::class)
class BuyerCheckoutStateTest {
  private val data = BuyerCheckoutStateData(inOfflineMode = true, showBuyerLanguageButton = false)

  @Test fun paymentPromptComesBackWithItsFlags() {
    val state = InPaymentPrompt(data)
    assertEquals(state, BuyerCheckoutState.fromSnapshot(state.toSnapshot().bytes))
  }

  @Test fun pendingCancelComesBackAsTheStateItLeft() {
    val waiting = WaitingForCancelPermission(fromState = InBuyerCart(data), toState = InPaymentPrompt(data))
    assertEquals(InBuyerCart(data), BuyerCheckoutState.fromSnapshot(waiting.toSnapshot().bytes))
  }
}
