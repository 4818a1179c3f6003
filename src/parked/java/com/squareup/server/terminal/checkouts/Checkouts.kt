package com.squareup.server.terminal.checkouts

import com.squareup.protos.connect.v2.CancelCheckoutRequest
import com.squareup.protos.connect.v2.Checkout

/**
 * Returns the status of the [Checkout], represented as a [CheckoutState], if
 * it is set.
 */
val Checkout.state : CheckoutState?
  get() { return status?.let { CheckoutState.valueOf(status) } }

/**
 * Returns the status of the [Checkout], represented as a [CheckoutState].
 */
var Checkout.Builder.state : CheckoutState?
  get() { return status?.let { CheckoutState.valueOf(status) } }
  set(value) { status = value?.name }

/**
 * Returns the [CancelCheckoutRequest.cancel_reason] of the request, represented
 * as a [CancelReason], if it is set.
 */
val CancelCheckoutRequest.cancel_state : CancelReason?
  get() { return cancel_reason?.let { CancelReason.valueOf(cancel_reason) } }

/**
 * Returns the [CancelCheckoutRequest.cancel_reason] of the request, represented
 * as a [CancelReason].
 */
var CancelCheckoutRequest.Builder.cancel_state : CancelReason?
  get() { return cancel_reason?.let { CancelReason.valueOf(cancel_reason) } }
  set(value) { cancel_reason = value?.name }
