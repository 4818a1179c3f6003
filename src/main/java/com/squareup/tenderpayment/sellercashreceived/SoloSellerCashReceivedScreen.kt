/*
 * Screen data for the cash-received view: whether change is due, the total, the change amount and
 * a continue callback.
 */
package com.squareup.tenderpayment.sellercashreceived

import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.V2Screen

data class SoloSellerCashReceivedScreen(
  val hasChange: Boolean,
  val total: Money,
  val changeAmount: Money,
  val onContinue: () -> Unit
) : V2Screen
