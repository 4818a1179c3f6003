/*
 * Empty singleton with no fields, used as the props type of OrderPaymentWorkflow.
 */
package com.squareup.checkoutflow.core.orderscnpspike

object OrderPaymentProps
