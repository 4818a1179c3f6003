/*
 * Builds a preview of the primary select method screen from the given tender options and the
 * current transaction. Both initialState and onPropsChanged go through previewState. previewState
 * reads the amount due, the transaction limits, connectivity and offline mode once, and turns off
 * every reader, split and contactless input. render only wraps the stored screen data in a card
 * layer. The state is rebuilt only when the tender options change, so a later change in amount due
 * or network shows up only with new options.
 */
package com.squareup.tenderpayment

import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.container.PosLayering
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.Transaction
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.tenderpayment.PreviewSelectMethodScreenWorkflow.InitEvent
import com.squareup.tenderpayment.RealSelectMethodWorkflow.NfcState
import com.squareup.tenderpayment.SelectMethodScreenWorkflow.StartArgs
import com.squareup.util.Device
import java.util.EnumSet
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * Shows the primary select method screen as it would look for the given tender options and the
 * sale in progress: no events are taken, no reader is listened to, and nothing is paid.
 */
class RealPreviewSelectMethodWorkflow @Inject constructor(
  private val screenDataRenderer: SelectMethodWorkflowScreenDataRenderer,
  private val transaction: Transaction,
  private val settings: AccountStatusSettings,
  private val connectivityMonitor: ConnectivityMonitor,
  private val offlineModeMonitor: OfflineModeMonitor,
  private val device: Device
) : StatefulWorkflow<InitEvent, RealPreviewSelectMethodWorkflowState, Unit,
    Map<PosLayering, Screen<*, *>>>(),
  PreviewSelectMethodScreenWorkflow {

  override fun initialState(
    props: InitEvent,
    snapshot: Snapshot?
  ): RealPreviewSelectMethodWorkflowState = previewState(props.tenderOptions)

  /**
   * Equal tender options keep the old state as it is, including the amount due and connectivity
   * that were read when it was built.
   */
  override fun onPropsChanged(
    old: InitEvent,
    new: InitEvent,
    state: RealPreviewSelectMethodWorkflowState
  ): RealPreviewSelectMethodWorkflowState =
    if (old.tenderOptions == new.tenderOptions) state else previewState(new.tenderOptions)

  /**
   * Props and context are not used: the key and data come from state, and the screen gets a
   * disabled input, just as its data did.
   */
  override fun render(
    props: InitEvent,
    state: RealPreviewSelectMethodWorkflowState,
    context: RenderContext<RealPreviewSelectMethodWorkflowState, in Unit>
  ): Map<PosLayering, Screen<*, *>> = SelectMethod.onlyCard(
      SelectMethod.createScreen(state.screenKey, state.screenData, WorkflowInput.disabled())
  )

  // The preview is made again from its props, so nothing is saved.
  override fun snapshotState(state: RealPreviewSelectMethodWorkflowState): Snapshot = Snapshot.EMPTY

  /**
   * The amount due serves as the displayed amount, the full amount and the zero check. The minimum
   * and maximum are built from the transaction limits in the account's currency.
   */
  private fun previewState(tenderOptions: TenderOptionLists): RealPreviewSelectMethodWorkflowState {
    val amountDue = transaction.amountDue
    val currency = settings.userSettings.currency
    // With reader payments, split tender and the restart flag all false, the arguments describe a
    // first visit to an unsplit bill.
    val startArgs = StartArgs(
        tenderOptions = tenderOptions,
        readerPaymentsEnabled = false,
        splitTenderEnabled = false,
        amountDue = amountDue,
        restartSelectMethodData = RestartSelectMethodWorkflowData(false),
        hasEditedSplit = false
    )
    // nextTender 1 of numSplitsTotal 1, with the split tender state hidden, draws the screen for
    // the only tender of the bill. No reader capabilities and NFC disabled keep card reader
    // prompts off.
    val screenData = screenDataRenderer.createSelectMethodScreenData(
        startArgs = startArgs,
        events = WorkflowInput.disabled(),
        nfcState = NfcState.DISABLED,
        displayedAmount = amountDue,
        isConnectedToNetwork = connectivityMonitor.isConnected,
        toastData = SelectMethod.ToastData(SelectMethod.ToastDataType.NONE),
        readerCapabilities = EnumSet.noneOf(ConnectedReaderCapabilities::class.java),
        buyerCheckoutEnabled = false,
        fullAmount = amountDue,
        maxAmount = MoneyBuilder.of(transaction.transactionMaximum, currency),
        minAmount = MoneyBuilder.of(transaction.transactionMinimum, currency),
        amountDueIsZero = MoneyMath.isZero(amountDue),
        hasMultipleSplits = false,
        showContactless = false,
        showGiftCard = false,
        hasSplitTenderBillPayment = false,
        nextTender = 1,
        numSplitsTotal = 1,
        splitTenderState = SelectMethod.SplitTenderState.HIDDEN,
        splitTenderLabel = SelectMethod.TextData(R.string.split_tender, null, null, null, null),
        creditCardOption = transaction.cardOption(),
        isHodor = false,
        countryCode = settings.userSettings.countryCode,
        isTablet = device.isTablet,
        savedGiftCard = null,
        savedNonGiftCard = null,
        isInOfflineMode = offlineModeMonitor.isInOfflineMode
    )
    // The key for tender 1 matches the nextTender passed to the screen data.
    return RealPreviewSelectMethodWorkflowState(
        tenderOptions, screenData, SelectMethodScreenKeys.primaryScreenKey(1)
    )
  }
}
