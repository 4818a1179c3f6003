/*
 * Defines the fixed set of analytics events logged during buyer checkout. Each one pairs an
 * event-stream category (action, tap or view) with a register name string and passes both up to
 * EventStreamEvent. Only the enter event carries data; the others are singletons with no fields of
 * their own.
 */
package com.squareup.buyercheckout

import com.squareup.analytics.RegisterActionName.CUSTOMER_CHECKOUT_ENTER
import com.squareup.analytics.RegisterTapName.CUSTOMER_CHECKOUT_CONFIRM_AND_PAY
import com.squareup.analytics.RegisterTapName.CUSTOMER_CHECKOUT_X_BUYER_CART
import com.squareup.analytics.RegisterTapName.CUSTOMER_CHECKOUT_X_PAYMENT_PROMPT
import com.squareup.analytics.RegisterViewName.CUSTOMER_CHECKOUT_BUYER_CART
import com.squareup.analytics.RegisterViewName.CUSTOMER_CHECKOUT_PAYMENT_PROMPT
import com.squareup.comms.protos.seller.DisplayItem
import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStream.Name.ACTION
import com.squareup.eventstream.v1.EventStream.Name.TAP
import com.squareup.eventstream.v1.EventStream.Name.VIEW
import com.squareup.eventstream.v1.EventStreamEvent

/**
 * Sealed, so every buyer checkout event is one of the six subclasses below.
 */
internal sealed class BuyerCheckoutEventStreamEvent(
  name: EventStream.Name,
  value: String
) : EventStreamEvent(name, value) {

  /**
   * The private snake-case properties record the checkout settings and cart contents at entry; as
   * a data class, two entries with equal values compare equal.
   */
  data class EnterBuyerCheckout(
    private val is_default_to_customer_checkout_enabled: Boolean,
    private val is_skip_cart_screen_enabled: Boolean,
    private val cart_items: String
  ) : BuyerCheckoutEventStreamEvent(
    name = ACTION,
    value = CUSTOMER_CHECKOUT_ENTER.value
  ) {
    companion object {
      /**
       * Builds the enter event from the settings and joins the cart into one string using each
       * item's toString, so items A and B give "A, B".
       */
      @JvmStatic
      fun of(
        customerCheckoutSettings: CustomerCheckoutSettings,
        displayItems: List<DisplayItem>
      ) = EnterBuyerCheckout(
        customerCheckoutSettings.isDefaultCustomerCheckoutEnabled,
        customerCheckoutSettings.isSkipCartScreenEnabled,
        displayItems.joinToString(", ")
      )
    }
  }

  object ExitBuyerCart : BuyerCheckoutEventStreamEvent(
    name = TAP,
    value = CUSTOMER_CHECKOUT_X_BUYER_CART.value
  )

  object ExitPaymentPrompt : BuyerCheckoutEventStreamEvent(
    name = TAP,
    value = CUSTOMER_CHECKOUT_X_PAYMENT_PROMPT.value
  )

  object ViewBuyerCart : BuyerCheckoutEventStreamEvent(
    name = VIEW,
    value = CUSTOMER_CHECKOUT_BUYER_CART.value
  )

  object ViewPaymentPrompt : BuyerCheckoutEventStreamEvent(
    name = VIEW,
    value = CUSTOMER_CHECKOUT_PAYMENT_PROMPT.value
  )

  object ConfirmAndPayClicked : BuyerCheckoutEventStreamEvent(
    name = TAP,
    value = CUSTOMER_CHECKOUT_CONFIRM_AND_PAY.value
  )
}
