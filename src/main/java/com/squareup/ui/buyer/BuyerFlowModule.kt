/*
 * A Dagger module made only of @Binds methods, so injecting each buyer flow interface yields its
 * Real implementation (or the named class), with no instances built here. Two bindings add view
 * factories into a set qualified with @ForBuyer rather than binding a single type; the buyer
 * flow's views draw on that set to show screens that the tip and receipt workflows render.
 */
package com.squareup.ui.buyer

import com.squareup.checkoutflow.core.tip.TipViewFactory
import com.squareup.checkoutflow.receipt.RealReceiptWorkflow
import com.squareup.checkoutflow.receipt.ReceiptScreenViewFactory
import com.squareup.checkoutflow.receipt.ReceiptWorkflow
import com.squareup.checkoutflow.receipttutorial.ReceiptTutorial
import com.squareup.register.tutorial.TutorialPresenter
import com.squareup.ui.buyer.receipt.BillReceiptWorkflow
import com.squareup.ui.buyer.receipt.RealBillReceiptWorkflow
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager
import com.squareup.ui.buyer.receiptlegacy.RealBuyerFlowReceiptManager
import com.squareup.ui.buyer.tip.BillTipWorkflow
import com.squareup.ui.buyer.tip.RealBillTipWorkflow
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner
import com.squareup.ui.buyer.workflow.RealBuyerFlowWorkflowRunner
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import shadow.com.squareup.workflow.WorkflowViewFactory

/** The buyer flow's bindings. */
@Module
abstract class BuyerFlowModule {
  @Binds
  abstract fun bindBuyerFlowWorkflowRunner(
    runner: RealBuyerFlowWorkflowRunner
  ): BuyerFlowWorkflowRunner

  /**
   * Anything asking for a FormattedTotalProvider gets the BuyerAmountTextProvider, the same text
   * provider the EMV progress presenters take.
   */
  @Binds
  abstract fun bindFormattedTotalProvider(provider: BuyerAmountTextProvider): FormattedTotalProvider

  @Binds
  abstract fun bindBillTipWorkflow(workflow: RealBillTipWorkflow): BillTipWorkflow

  /** The tip screens the bill tip workflow renders are shown by the buyer flow's views. */
  @Binds @IntoSet @ForBuyer
  abstract fun bindTipViewFactoryIntoBuyer(viewFactory: TipViewFactory): WorkflowViewFactory

  /** The receipt screens the receipt workflow renders are shown by the buyer flow's views. */
  @Binds @IntoSet @ForBuyer
  abstract fun bindReceiptViewFactoryIntoBuyer(viewFactory: ReceiptScreenViewFactory): WorkflowViewFactory

  /**
   * Receipt tutorial requests are served by the TutorialPresenter.
   */
  @Binds
  abstract fun bindReceiptTutorial(tutorialPresenter: TutorialPresenter): ReceiptTutorial

  @Binds
  abstract fun bindBillReceiptWorkflow(workflow: RealBillReceiptWorkflow): BillReceiptWorkflow

  /**
   * Internal, so this binding method is visible only inside its Kotlin module.
   */
  @Binds
  internal abstract fun bindReceiptWorkflow(workflow: RealReceiptWorkflow): ReceiptWorkflow

  @Binds
  abstract fun bindBuyerFlowStarter(starter: RealBuyerFlowStarter): BuyerFlowStarter

  @Binds
  abstract fun bindBuyerFlowReceiptManager(
    manager: RealBuyerFlowReceiptManager
  ): BuyerFlowReceiptManager
}
