/*
 * Runs the tender-payment step of checkout. On each render it picks one child workflow from the
 * current state and turns that child's output into either a new state or an emitted
 * TenderPaymentResult. At start it goes to buyer checkout when every condition in
 * shouldEnterBuyerCheckout holds, and otherwise to select method. Every later move into select
 * method goes through enterSelectMethod, which first recreates the split tender when the bill is
 * split. Amounts are read live from the shared Transaction on every render, and a lifecycle worker
 * runs alongside every render.
 */
package com.squareup.tenderpayment

import android.os.Parcel
import com.squareup.api.ApiTransactionState
import com.squareup.buyercheckout.BuyerCheckoutSettings
import com.squareup.buyercheckout.BuyerCheckoutState
import com.squareup.buyercheckout.BuyerCheckoutV2Workflow
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.checkoutflow.payother.PayOtherInput
import com.squareup.checkoutflow.payother.PayOtherOutput
import com.squareup.checkoutflow.payother.PayOtherOutput.Cancel
import com.squareup.checkoutflow.payother.PayOtherOutput.RecordPayment
import com.squareup.checkoutflow.payother.PayOtherTenderCompleter
import com.squareup.checkoutflow.payother.PayOtherWorkflow
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionInput
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionMap
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult.Canceled
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult.DoNothing
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult.Finished.Successful
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionResult.Finished.Unsuccessful
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.container.toSnapshot
import com.squareup.dagger.getValue
import com.squareup.money.MoneyMath
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.SwedishRounding
import com.squareup.payment.Transaction
import com.squareup.payment.tender.BaseTender
import com.squareup.permissions.PasscodeEmployeeManagement
import com.squareup.protos.client.bills.OtherTender.OtherTenderType
import com.squareup.protos.common.Money
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.SPE_FWUP_WITHOUT_MATCHING_TMS
import com.squareup.settings.server.Features.Feature.USE_SELECT_METHOD_WORKFLOW
import com.squareup.tenderpayment.SelectMethodScreenWorkflow.StartArgs
import com.squareup.tenderpayment.TenderPaymentConfig.StartAtStep.PAYMENT_PROMPT
import com.squareup.tenderpayment.TenderPaymentResult.ShowSelectMethod
import com.squareup.tenderpayment.TenderPaymentResult.ShowSeparateTenders
import com.squareup.tenderpayment.TenderPaymentResult.TenderOptionSelected
import com.squareup.tenderpayment.TenderPaymentWorkflowState.InBuyerCheckout
import com.squareup.tenderpayment.TenderPaymentWorkflowState.InPayOther
import com.squareup.tenderpayment.TenderPaymentWorkflowState.InSelectMethod
import com.squareup.tenderpayment.TenderPaymentWorkflowState.InSellerQuickCash
import com.squareup.tenderpayment.TenderPaymentWorkflowState.InSeparateTender
import com.squareup.tenderpayment.TenderPaymentWorkflowState.InTenderOption
import com.squareup.tenderpayment.sellercashreceived.SellerCashReceivedInput
import com.squareup.tenderpayment.sellercashreceived.SoloSellerCashReceivedWorkflow
import com.squareup.tenderpayment.separatetender.SeparateTenderHandler
import com.squareup.tenderpayment.separatetender.SeparateTenderInput
import com.squareup.tenderpayment.separatetender.SeparateTenderResult
import com.squareup.tenderpayment.separatetender.SeparateTenderResult.CancelSplitTender
import com.squareup.tenderpayment.separatetender.SeparateTenderV2Workflow
import javax.inject.Inject
import javax.inject.Provider
import kotlin.math.max
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Companion.emitOutput
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.runningWorker

class TenderPaymentWorkflow @Inject constructor(
  private val apiTransactionState: ApiTransactionState,
  private val transaction: Transaction,
  private val settings: AccountStatusSettings,
  private val offlineModeMonitor: OfflineModeMonitor,
  private val connectivityMonitor: ConnectivityMonitor,
  private val cardReaderHubUtils: CardReaderHubUtils,
  private val features: Features,
  private val separateTenderHandler: SeparateTenderHandler,
  private val tenderOptionMap: TenderOptionMap,
  private val payOtherTenderCompleter: PayOtherTenderCompleter,
  private val buyerCheckoutWorkflow: BuyerCheckoutV2Workflow,
  private val legacySelectMethodWorkflow: LegacySelectMethodV2Workflow,
  selectMethodWorkflowProvider: Provider<SelectMethodV2Workflow>,
  private val payOtherWorkflow: PayOtherWorkflow,
  private val sellerQuickCashWorkflow: SoloSellerCashReceivedWorkflow,
  private val separateTenderWorkflow: SeparateTenderV2Workflow,
  passcodeEmployeeManagement: PasscodeEmployeeManagement
) : StatefulWorkflow<
    TenderPaymentConfig,
    TenderPaymentWorkflowState,
    TenderPaymentResult,
    Map<PosLayering, Screen<*, *>>
    >(),
  TenderPaymentV2Workflow {

  /**
   * Built once per workflow instance from the passcode employee management. It is passed to
   * runningWorker on every render, so it keeps running for as long as this workflow keeps
   * rendering.
   */
  private val lifecycleWorker = TenderPaymentWorkflowLifecycleWorker(passcodeEmployeeManagement)

  /**
   * Construction only stores the provider. Each read of this property goes through the imported
   * getValue operator on that provider.
   */
  private val selectMethodWorkflow by selectMethodWorkflowProvider

  /**
   * For a split-tender bill this is the bill payment's remaining amount due. Otherwise it is the
   * whole amount due, so render and maxSplits can use one value in both cases.
   */
  private val splitTenderTotalAmountRemaining
    get() = if (transaction.hasSplitTenderBillPayment()) {
      transaction.requireBillPayment().remainingAmountDue
    } else {
      billAmount
    }

  private val billAmount
    get() = transaction.amountDue

  /**
   * Integer division, so the result rounds down: a remaining 1050 with a transaction minimum of
   * 100 gives 10 splits. A minimum of zero or less is clamped to 1, so 1050 then gives 1050 splits
   * and the division by zero never happens.
   */
  private val maxSplits: Long
    get() = splitTenderTotalAmountRemaining.amount / max(1L, transaction.transactionMinimum)

  /**
   * Null values represent a start state
   */
  override fun initialState(
    props: TenderPaymentConfig,
    snapshot: Snapshot?
  ): TenderPaymentWorkflowState {
    // A null or empty snapshot gives null, which means a fresh start. Otherwise the bytes are
    // unmarshalled into a Parcel and read back as the parcelable state written by snapshotState.
    // The !! throws if the parcel holds no state.
    val testDisplayState = snapshot?.bytes
        ?.takeIf { it.size > 0 }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          val byteArray = bytes.toByteArray()
          parcel.unmarshall(byteArray, 0, byteArray.size)
          // unmarshall leaves the read position at the end of the data. It must be rewound to 0,
          // or readParcelable would find nothing to read.
          parcel.setDataPosition(0)
          val restored =
            parcel.readParcelable<TenderPaymentWorkflowState>(Snapshot::class.java.classLoader)!!
          parcel.recycle()
          restored
        }

    // Only a fresh start or a restored tender option chooses a start screen again. Any other
    // restored state resumes unchanged.
    val restoredState = when (testDisplayState) {
      // A restored tender option always starts over.
      null, is InTenderOption -> if (
        shouldEnterBuyerCheckout(props)
      ) {
        // The buyer checkout settings flag is true only when the config asks to start at the
        // payment prompt.
        InBuyerCheckout(BuyerCheckoutSettings(props.startAtStep == PAYMENT_PROMPT))
      } else {
        InSelectMethod(defaultSelectMethodStartArgs(props.tenderOptions))
      }

      else -> testDisplayState
    }

    // Re-creates the split tender when starting at the select method screen.
    val returnState = if (restoredState is InSelectMethod) {
      // This does the same work as enterSelectMethod. It is repeated here because initialState
      // returns a state, not a WorkflowAction.
      if (transaction.hasSplitTenderBillPayment()) {
        val amountRemaining = transaction.tenderAmountDue
        separateTenderHandler.createSplitTender(amountRemaining)
      }
      restoredState
    } else {
      restoredState
    }
    return returnState
  }

  override fun render(
    props: TenderPaymentConfig,
    state: TenderPaymentWorkflowState,
    context: RenderContext<TenderPaymentWorkflowState, in TenderPaymentResult>
  ): Map<PosLayering, Screen<*, *>> {
    context.runningWorker(lifecycleWorker)

    val layeredScreens = when (state) {
      is InTenderOption -> context.renderChild(
          tenderOptionMap.getTenderOption(
              state.key
          ).workflow,
          state.input
      ) {
        // The tender option workflow is looked up by the state's key on every render. Its result
        // is mapped by handleTenderOptionResult.
        handleTenderOptionResult(props, it)
      }
      is InSelectMethod -> {
        // The feature flag chooses between the new and the legacy select-method workflow. Both
        // send their output to the same handleSelectMethodResult.
        if (features.isEnabled(USE_SELECT_METHOD_WORKFLOW)) {

          context.renderChild(
              selectMethodWorkflow,
              state.input
          ) {
            handleSelectMethodResult(it)
          }
        } else {
          // The legacy rendering is cast to the layered-screen map and may be null. A null
          // rendering ends up as an empty map at the return.
          context.renderChild(legacySelectMethodWorkflow, state.input) {
            handleSelectMethodResult(it)
          }.rendering as Map<PosLayering, Screen<*, *>>?
        }
      }
      is InPayOther -> context.renderChild(
          payOtherWorkflow,
          state.input
      ) {
        // The restart data is passed along with the input, so a Cancel from pay-other brings back
        // the select-method screen as it was.
        handlePayOtherResult(props, state.input, it, state.restartSelectMethodWorkflowData)
      }
      is InSellerQuickCash -> context.renderChild(
          sellerQuickCashWorkflow,
          state.input
      ) {
        // The output of seller quick cash is ignored. Any output returns to select method, and the
        // screen is shown on the SHEET layer.
        handleSellerQuickCash(props)
      }.toPosLayer(PosLayering.SHEET)
      is InBuyerCheckout -> {
        // Buyer checkout is started from BuyerCheckoutState.startingState with the stored settings
        // and shown on the CARD layer. A null rendering makes this branch null.
        context.renderChild(buyerCheckoutWorkflow, BuyerCheckoutState.startingState(state.input)) {
          handleBuyerCheckoutResult(props, it)
        }.rendering?.toPosLayer(PosLayering.CARD)
      }
      // The first input value is the split total left minus the tender amount due. For example,
      // 1000 left and 400 due gives 600. The same live values also feed maxSplits and the list of
      // captured tenders.
      InSeparateTender -> context.renderChild(
          separateTenderWorkflow,
          SeparateTenderInput(
              MoneyMath.subtract(splitTenderTotalAmountRemaining, amountRemaining()),
              maxSplits,
              amountRemaining(),
              transaction.amountDue,
              splitTenderTotalAmountRemaining,
              completedTenders
          )
      ) { result -> handleSeparateTenderResult(props, result) }
    }

    // Any branch that produced no rendering falls back to showing no screens.
    return layeredScreens ?: emptyMap()
  }

  /**
   * The whole state is written out through toSnapshot. initialState reads it back as a parcelable.
   */
  override fun snapshotState(state: TenderPaymentWorkflowState): Snapshot = state.toSnapshot()

  private fun enterSelectMethod(
    state: InSelectMethod
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> {
    // For a split-tender bill, a split tender is created from the current tender amount due before
    // the state changes.
    if (transaction.hasSplitTenderBillPayment()) {
      val amountRemaining = transaction.tenderAmountDue
      separateTenderHandler.createSplitTender(amountRemaining)
    }
    return enterState(state)
  }

  /**
   * Whatever seller quick cash emits, it returns to select method with the default start
   * arguments.
   */
  private fun handleSellerQuickCash(
    config: TenderPaymentConfig
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> = enterSelectMethod(
      InSelectMethod(
          defaultSelectMethodStartArgs(
              config.tenderOptions
          )
      )
  )

  private fun handleTenderOptionResult(
    config: TenderPaymentConfig,
    result: TenderOptionResult
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> = when (result) {
    // Only a Canceled result stays inside this workflow, by going back to select method. Every
    // other result ends the step with a matching output.
    DoNothing -> emitOutput(TenderPaymentResult.DoNothing)
    Canceled -> enterSelectMethod(InSelectMethod(defaultSelectMethodStartArgs(config.tenderOptions)))
    Successful -> emitOutput(TenderPaymentResult.SuccessfullyComplete)
    Unsuccessful -> emitOutput(TenderPaymentResult.UnsuccessfullyComplete)
  }

  /**
   * Quick cash expects the last added tender to return change, since the cast reads its tendered
   * amount. PayOther and a selected tender option both start from amountRemaining. Any result not
   * handled here is emitted unchanged to the parent.
   */
  private fun handleSelectMethodResult(
    result: TenderPaymentResult
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> {
    return when (result) {
      is TenderPaymentResult.QuickCashReceived -> {
        val lastAddedTender = transaction.asBillPayment().requireLastAddedTender()
        enterState(
            InSellerQuickCash(
                SellerCashReceivedInput(
                    lastAddedTender.amount,
                    (lastAddedTender as BaseTender.ReturnsChange).tendered
                )
            )
        )
      }
      is TenderPaymentResult.PayOther -> enterState(
          InPayOther(
              PayOtherInput(
                  amountRemaining(),
                  OtherTenderType.fromValue(result.tender.legacy_other_tender_type_id),
                  result.tenderName
              ),
              result.restartSelectMethodData
          )
      )
      is TenderOptionSelected -> enterState(
          InTenderOption(
              TenderOptionInput(
                  amountRemaining(),
                  transaction.hasSplitTenderBillPayment(),
                  transaction.order.getCartProto(
                      transaction.amountDue,
                      transaction.tip,
                      if (transaction.hasBillPayment()) {
                        // The rounding difference is taken from the unbounded remaining amount due
                        // only when a bill payment exists. Without one, null is passed.
                        SwedishRounding.getDifference(
                            transaction.asBillPayment().unboundedRemainingAmountDue
                        )
                      } else {
                        null
                      },
                      transaction.hasTicket(),
                      true
                  )
              ),
              result.tenderOption
          )
      )
      is ShowSeparateTenders -> enterState(InSeparateTender)
      else -> emitOutput(result)
    }
  }

  /**
   * The separate-tender result is pushed into the transaction before the start arguments are
   * built, so enterSelectMethod sees the updated split. hasEditedSplit is true for any result
   * except CancelSplitTender.
   */
  private fun handleSeparateTenderResult(
    config: TenderPaymentConfig,
    result: SeparateTenderResult
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> {
    separateTenderHandler.pushToTransaction(result)
    val startArgs = defaultSelectMethodStartArgs(config.tenderOptions)
        .copy(
            hasEditedSplit = result !is CancelSplitTender
        )
    return enterSelectMethod(
        InSelectMethod(
            startArgs
        )
    )
  }

  private fun handleBuyerCheckoutResult(
    config: TenderPaymentConfig,
    result: TenderPaymentResult
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> = if (
    result == ShowSelectMethod
  ) {
    enterSelectMethod(InSelectMethod(defaultSelectMethodStartArgs(config.tenderOptions)))
  } else {
    emitOutput(result)
  }

  private fun handlePayOtherResult(
    config: TenderPaymentConfig,
    input: PayOtherInput,
    result: PayOtherOutput,
    restartSelectMethodWorkflowData: RestartSelectMethodWorkflowData
  ): WorkflowAction<TenderPaymentWorkflowState, TenderPaymentResult> {
    val defaultStartArgs = defaultSelectMethodStartArgs(config.tenderOptions)
    // RecordPayment completes the tender with the stored amount and type plus the note the user
    // entered. A ShowSelectMethod result from it means more is owed, so a split tender is created
    // for the remaining amount before going back. Cancel returns with the restart data kept.
    return when (result) {
      is RecordPayment -> {
        val tenderPaymentResult = payOtherTenderCompleter.completeTender(
            input.amount,
            input.type,
            result.note
        )

        if (tenderPaymentResult == ShowSelectMethod) {
          separateTenderHandler.createSplitTender(amountRemaining())
          enterSelectMethod(InSelectMethod(defaultStartArgs))
        } else {
          emitOutput(tenderPaymentResult)
        }
      }
      is Cancel -> enterSelectMethod(
          InSelectMethod(
              defaultStartArgs.copy(
                  restartSelectMethodData = restartSelectMethodWorkflowData
              )
          )
      )
    }
  }

  /**
   * These are the bill payment's captured tenders, or an empty list when there is no bill payment.
   */
  private val completedTenders: List<BaseTender>
    get() {
      if (transaction.hasBillPayment()) {
        val billPayment = transaction.requireBillPayment()
        return billPayment.capturedTenders
      } else {
        return listOf()
      }
    }

  /**
   * When the feature flag is off this returns true, so the reader check never blocks buyer
   * checkout.
   */
  private fun maybeCheckPaymentReadySmartReaderIsAvailable(): Boolean =
    if (shouldCheckPaymentReadySmartReaderIsAvailable()) {
      cardReaderHubUtils.isPaymentReadySmartReaderConnected()
    } else {
      true
    }

  /**
   * All conditions must hold: cards accepted, the config defaults to buyer checkout, the bill is
   * not split, the device is not offline outside offline mode, the payment is within range, and
   * the reader check passes.
   */
  private fun shouldEnterBuyerCheckout(input: TenderPaymentConfig): Boolean =
    settings.onboardingSettings.acceptsCards() &&
        input.defaultToBuyerCheckout && !isSplitTender() && !offlineButNotInOfflineMode() &&
        transaction.paymentIsWithinRange() &&
        maybeCheckPaymentReadySmartReaderIsAvailable()

  private fun shouldCheckPaymentReadySmartReaderIsAvailable(): Boolean {
    return features.isEnabled(SPE_FWUP_WITHOUT_MATCHING_TMS)
  }

  private fun isSplitTender() = transaction.hasSplitTenderBillPayment()

  /**
   * True when there is no connection but offline mode is not on. In that case buyer checkout is
   * skipped.
   */
  private fun offlineButNotInOfflineMode() =
    !connectivityMonitor.isConnected && !offlineModeMonitor.isInOfflineMode

  private fun amountRemaining(): Money = transaction.tenderAmountDue

  /**
   * For an API transaction request, card and split-tender support come from the API state.
   * Otherwise card support comes from payment settings and split tender is always allowed. Both
   * cases start with secondary methods hidden and no edited split.
   */
  private fun defaultSelectMethodStartArgs(
    tenderOptions: TenderOptionLists
  ): StartArgs = if (apiTransactionState.isApiTransactionRequest()) {
    StartArgs(
        tenderOptions,
        apiTransactionState.cardSupported(),
        apiTransactionState.splitTenderSupported(),
        amountRemaining(),
        RestartSelectMethodWorkflowData(
            showSecondaryMethods = false
        ),
        hasEditedSplit = false
    )
  } else {
    StartArgs(
        tenderOptions,
        settings.paymentSettings.eligibleForSquareCardProcessing(),
        true,
        amountRemaining(),
        RestartSelectMethodWorkflowData(
            showSecondaryMethods = false
        ),
        hasEditedSplit = false
    )
  }
}
