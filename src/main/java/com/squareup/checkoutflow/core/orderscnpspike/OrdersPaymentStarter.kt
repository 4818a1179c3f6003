/*
 * Entry point that begins an order payment from the given OrderPaymentProps and returns nothing.
 */
package com.squareup.checkoutflow.core.orderscnpspike

interface OrdersPaymentStarter {
  fun start(orderPaymentProps: OrderPaymentProps)
}
