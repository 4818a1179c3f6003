package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.payment.BillPayment
import com.squareup.protos.common.Money

/**
 * Input for processing an emoney payment.
 */
public data class EmoneyPaymentProcessingInput(
  val billPayment: BillPayment,

  /** The amount of money being charged in this transaction. */
  val money: Money,

  /** The emoney brand used to pay. */
  val brand: EmoneyBrand
)
