/*
 * Registers how each receipt-flow screen is shown: five screens are bound to layouts and one error
 * screen is bound to a dialog. The constructor receives one injected factory per screen and hands
 * a create reference for each to the AbstractWorkflowViewFactory base constructor, so the set of
 * bindings is fixed when an instance is built. Screens bound by KEY get a coordinator and an
 * explicit BUYER_RIGHT spot hint. The SMS marketing spinner is bound by its class to a layout
 * runner and passes no ScreenHint.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.checkoutflow.receipt.receiptcomplete.ReceiptCompleteCoordinator
import com.squareup.checkoutflow.receipt.receiptcomplete.ReceiptCompleteScreen
import com.squareup.checkoutflow.receipt.receipterrordialog.ReceiptErrorDialogFactory
import com.squareup.checkoutflow.receipt.receipterrordialog.ReceiptErrorDialogScreen
import com.squareup.checkoutflow.receipt.receiptinput.ReceiptInputCoordinator
import com.squareup.checkoutflow.receipt.receiptinput.ReceiptInputScreen
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionCoordinator
import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt.ReceiptSmsMarketingPromptCoordinator
import com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt.ReceiptSmsMarketingPromptScreen
import com.squareup.checkoutflow.receipt.receiptsmsmarketingspinner.ReceiptSmsMarketingSpinnerLayoutRunner
import com.squareup.checkoutflow.receipt.receiptsmsmarketingspinner.ReceiptSmsMarketingSpinnerScreen
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyer.BuyerSpots
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint

/**
 * The factory methods are passed as references (create) and are not called here.
 * ReceiptInputScreen reuses the shared buyer_input_view layout rather than a receipt-specific one.
 * To add a receipt screen, add a constructor parameter for its factory and a matching bindLayout
 * or bindDialog entry in this list, since a screen with no entry gets no view from this factory.
 */
class ReceiptScreenViewFactory @Inject constructor(
  receiptSelectionFactory: ReceiptSelectionCoordinator.Factory,
  receiptInputFactory: ReceiptInputCoordinator.Factory,
  receiptCompleteFactory: ReceiptCompleteCoordinator.Factory,
  receiptSmsMarketingSpinnerLayoutRunnerFactory: ReceiptSmsMarketingSpinnerLayoutRunner.Factory,
  receiptSmsMarketingPromptFactory: ReceiptSmsMarketingPromptCoordinator.Factory,
  receiptErrorDialogFactoryFactory: ReceiptErrorDialogFactory.Factory
) : AbstractWorkflowViewFactory(
    bindLayout(
        ReceiptSelectionScreen.KEY,
        R.layout.receipt_selection_view,
        ScreenHint(
            spot = BuyerSpots.BUYER_RIGHT
        ),
        coordinatorForScreens = receiptSelectionFactory::create
    ),
    bindLayout(
        ReceiptInputScreen.KEY,
        R.layout.buyer_input_view,
        ScreenHint(
            spot = BuyerSpots.BUYER_RIGHT
        ),
        coordinatorForScreens = receiptInputFactory::create
    ),
    bindLayout(
        ReceiptCompleteScreen.KEY,
        R.layout.receipt_complete_view,
        ScreenHint(
            spot = BuyerSpots.BUYER_RIGHT
        ),
        coordinatorForScreens = receiptCompleteFactory::create
    ),
    bindLayout(
        ReceiptSmsMarketingSpinnerScreen::class,
        R.layout.receipt_sms_marketing_spinner_view,
        runnerConstructor = receiptSmsMarketingSpinnerLayoutRunnerFactory::create
    ),
    bindLayout(
        ReceiptSmsMarketingPromptScreen.KEY,
        R.layout.receipt_sms_marketing_prompt_view,
        ScreenHint(
            spot = BuyerSpots.BUYER_RIGHT
        ),
        coordinatorForScreens = receiptSmsMarketingPromptFactory::create
    ),
    bindDialog(
        ReceiptErrorDialogScreen.KEY,
        dialogForScreen = receiptErrorDialogFactoryFactory::create
    )
)
