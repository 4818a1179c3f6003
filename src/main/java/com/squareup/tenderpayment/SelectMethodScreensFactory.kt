/*
 * Builds the screens that the tender select-method flow shows: SelectMethod screens keyed through
 * SelectMethodScreenKeys, and confirmation dialogs whose events are passed on to caller lambdas.
 * The primary and secondary builders number the key by the next tender, completedTenders.size + 1,
 * so with two finished tenders the key's value is "3". The background builder instead uses the
 * bare PRIMARY or SECONDARY key with WorkflowInput.disabled(), so events from that screen are not
 * handled. Each dialog builder wraps its lambda in a WorkflowInput that forwards every event
 * unchanged.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.Analytics
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialogScreen
import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import javax.inject.Inject
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

class SelectMethodScreensFactory @Inject constructor(
  private val analytics: Analytics,
  private val moneyFormatter: Formatter<Money>
) {

  /**
   * Assigns keys to [Screen]s.
   */
  fun createPrimarySelectMethodScreen(
    selectMethodData: SelectMethod.ScreenData,
    completedTenders: List<BaseTender>,
    selectMethodInput: WorkflowInput<SelectMethod.Event>
  ): Screen<SelectMethod.ScreenData, SelectMethod.Event> =
    SelectMethod.createScreen(
      SelectMethodScreenKeys.primaryScreenKey(completedTenders.size + 1),
      selectMethodData, selectMethodInput)

  /**
   * Assigns keys to [Screen]s.
   */
  fun createSecondarySelectMethodScreen(
    selectMethodData: SelectMethod.ScreenData,
    completedTenders: List<BaseTender>,
    selectMethodInput: WorkflowInput<SelectMethod.Event>
  ): Screen<SelectMethod.ScreenData, SelectMethod.Event> =
    SelectMethod.createScreen(
      SelectMethodScreenKeys.secondaryScreenKey(completedTenders.size + 1),
      selectMethodData, selectMethodInput)

  /**
   * Assigns keys to [Screen]s.
   */
  fun createSelectMethodScreenForBackground(
    selectMethodData: SelectMethod.ScreenData,
    showSecondaryMethods: Boolean
  ): Screen<SelectMethod.ScreenData, SelectMethod.Event> =
    SelectMethod.createScreen(
      if (showSecondaryMethods) SelectMethodScreenKeys.SECONDARY else SelectMethodScreenKeys.PRIMARY,
      selectMethodData, WorkflowInput.disabled())

  /**
   * The dialog's button labels, title and message come from fixed string resources. Only the
   * amount varies, rendered through the injected money formatter and stored as a String.
   */
  fun createCancelSplitTenderTransactionDialogScreen(
    amountDue: Money,
    onEventHandler: (CancelSplitTenderTransactionDialog.Event) -> Unit
  ): Screen<CancelSplitTenderTransactionDialog.ScreenData, CancelSplitTenderTransactionDialog.Event> =
    CancelSplitTenderTransactionDialogScreen(
      CancelSplitTenderTransactionDialog.ScreenData(
        R.string.cancel_transaction,
        R.string.keep,
        R.string.cancel_split_tender_transaction_title,
        R.string.cancel_split_tender_transaction_message,
        moneyFormatter.format(amountDue).toString()
      ),
      WorkflowInput { onEventHandler(it) }
    )

  /**
   * The caller builds the ScreenData, and this method only pairs it with an input that forwards
   * each event to onEventHandler.
   */
  fun createConfirmCollectCashDialogScreen(
    dialogData: ConfirmCollectCashDialog.ScreenData,
    onEventHandler: (ConfirmCollectCashDialog.Event) -> Unit
  ): Screen<ConfirmCollectCashDialog.ScreenData, ConfirmCollectCashDialog.Event> =
    ConfirmCollectCashDialogScreen(
      dialogData,
      WorkflowInput { onEventHandler(it) }
    )

  /**
   * Follows the same pattern as the collect-cash dialog: the caller supplies the data, and events
   * go unchanged to onEventHandler.
   */
  fun createConfirmChargeCardOnFileDialogScreen(
    confirmData: ConfirmChargeCardOnFileDialog.ScreenData,
    onEventHandler: (ConfirmChargeCardOnFileDialog.Event) -> Unit
  ): Screen<ConfirmChargeCardOnFileDialog.ScreenData, ConfirmChargeCardOnFileDialog.Event> =
    ConfirmChargeCardOnFileDialogScreen(
      confirmData,
      WorkflowInput { onEventHandler(it) }
    )

  /**
   * The warning carries no data (Unit) and its only event is a dismissal. The event value is
   * dropped, and onDismissed is called with no arguments.
   */
  fun createSplitTenderWarningDialogScreen(
    onDismissed: () -> Unit
  ): Screen<Unit, SplitTenderWarningDialog.SplitTenderWarningDismissed> =
    SplitTenderWarningDialogScreen(
      WorkflowInput { onDismissed() }
    )
}
