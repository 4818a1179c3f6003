package com.squareup.ui.buyer.emoney

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.container.BootstrapTreeKey
import com.squareup.payment.BillPayment
import com.squareup.protos.common.Money
import com.squareup.ui.buyer.BuyerScope
import com.squareup.ui.buyer.BuyerScopeInput
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner
import shadow.mortar.MortarScope

/**
 * Bootstrap screen that starts the buyer flow in the e-money payment processing state
 * when the buyer scope is registered.
 */
class EmoneyPaymentProcessingBootstrapScreen(
  private val buyerScope: BuyerScope,
  val billPayment: BillPayment,
  val money: Money,
  val brand: EmoneyBrand
) : BootstrapTreeKey() {

  /**
   * Nests this screen under the buyer scope it was built with.
   */
  override fun getParentKey(): BuyerScope = buyerScope

  override fun doRegister(scope: MortarScope) {
    // The buyer flow starts straight in e-money processing, using the bill payment, amount and
    // brand given to this screen.
    val input = BuyerScopeInput.RunningEmoneyPaymentProcessing(billPayment, money, brand)
    BuyerFlowWorkflowRunner.get(scope).start(input)
  }
}
