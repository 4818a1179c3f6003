/*
 * Empty singleton used as the output type of OrderPaymentWorkflow.
 */
package com.squareup.checkoutflow.core.orderscnpspike

object OrderPaymentOutput
