/*
 * Immutable rendering for the record-payment screen: amount and tender label to show, two string
 * resource ids, and back and record callbacks.
 */
package com.squareup.checkoutflow.payother

import androidx.annotation.StringRes
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.V2Screen

data class PayOtherScreen(
  val amountDue: Money,
  val tenderTypeDisplayName: String,
  @StringRes val disclaimerTextId: Int,
  @StringRes val helperTextId: Int,
  val onBackSelected: (Unit) -> Unit,
  val onChargeSelected: (note: String) -> Unit
) : V2Screen
