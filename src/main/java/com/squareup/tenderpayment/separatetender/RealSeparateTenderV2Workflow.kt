/*
 * Runs a split-payment flow as a stateful workflow. It seeds state from props or restores it from
 * a snapshot, renders one of three screens chosen by state.screen, and turns each screen event
 * into an action. Each action either changes state or emits a SeparateTenderResult to the parent.
 * The custom-amount card is the hub: the even-split screen and the confirm-cancel dialog both
 * return to it when they don't finish the flow. Cancelled tenders build up in state and go out
 * with every result, so the parent learns about them.
 */
package com.squareup.tenderpayment.separatetender

import android.os.Parcel
import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterActionName
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.container.toSnapshot
import com.squareup.money.MoneyMath
import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money
import com.squareup.tenderpayment.events.SplitTenderEvenSplitEvent
import com.squareup.x2.MaybeX2SellerScreenRunner
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Mutator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * The injected runner and analytics are not used directly by render; they are handed to the action
 * instances that need them.
 */
class RealSeparateTenderV2Workflow @Inject constructor(
  private val x2SellerScreenRunner: MaybeX2SellerScreenRunner,
  private val analytics: Analytics
) : SeparateTenderV2Workflow,
    StatefulWorkflow<SeparateTenderInput, SeparateTenderState, SeparateTenderResult,
        Map<PosLayering, Screen<*, *>>>() {

  override fun initialState(
    props: SeparateTenderInput,
    snapshot: Snapshot?
  ): SeparateTenderState {
    // Restore the parcelled state from a non-empty snapshot, if there is one.
    return snapshot?.bytes
        ?.takeIf { it.size > 0 }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          // unmarshall copies the bytes but leaves the read position at the end, so the reset on
          // the next line is required or readParcelable would find nothing.
          val byteArray = bytes.toByteArray()
          parcel.unmarshall(byteArray, 0, byteArray.size)
          parcel.setDataPosition(0)
          // The class loader comes from Snapshot's class. The !! throws if the parcel holds a null
          // parcelable instead of a state.
          val restored =
            parcel.readParcelable<SeparateTenderState>(Snapshot::class.java.classLoader)!!
          // The parcel goes back to the pool only after the state has been read out of it.
          parcel.recycle()
          restored
        }
        ?: SeparateTenderState(
            props.amountRemaining,
            props.maxSplits,
            props.amountEntered,
            props.billAmount,
            props.maxSplitAmount,
            props.completedTenders,
            emptyList()
        )
  }

  override fun render(
    props: SeparateTenderInput,
    state: SeparateTenderState,
    context: RenderContext<SeparateTenderState, SeparateTenderResult>
  ): Map<PosLayering, Screen<*, *>> {
    // Done is enabled only for a positive entered amount. For example, 0 cents disables it and 1
    // cent enables it.
    val canSplitAgain = state.amountEntered.amount > 0
    return when (state.screen) {
      SeparateTenderState.SeparateTenderScreen.CustomAmountSplit -> {
        // Events sent to this sink become actions that the workflow runtime applies to state, and
        // any non-null result goes to the parent.
        val sink = context.makeActionSink<WorkflowAction<SeparateTenderState, SeparateTenderResult>>()
        createSeparateTenderScreen(
            SeparateTender.SeparateTenderData(
                state = SeparateTender.CustomScreenState.Splitting,
                amountEntered = state.amountEntered,
                amountRemainingAfterAmountEntered = state.amountRemaining,
                billAmount = state.billAmount,
                billAmountRemaining = state.maxSplitAmount,
                maxSplits = state.maxSplits,
                isDoneEnabled = canSplitAgain,
                completedTenders = state.completedTenders
            ), WorkflowInput { event: SeparateTenderEvent ->
          when (event) {
            SeparateTenderEvent.CustomAmountDoneSelected -> {
              sink.send(CustomAmountAction.CustomAmountDoneSelected(analytics))
            }
            SeparateTenderEvent.CustomSplitSelected -> {
              sink.send(CustomAmountAction.CustomSplitSelected)
            }
            SeparateTenderEvent.CancelSelected -> {
              sink.send(CustomAmountAction.CancelSelected(analytics))
            }
            is SeparateTenderEvent.CustomAmountChanged -> {
              sink.send(CustomAmountAction.CustomAmountChanged(event.newAmount))
            }
            is SeparateTenderEvent.EvenSplitSelected -> {
              sink.send(CustomAmountAction.EvenSplitSelected(analytics, event.numberOfSplits))
            }
            is SeparateTenderEvent.TenderToCancelSelected -> {
              sink.send(CustomAmountAction.TenderToCancelSelected(event.cancelledTender))
            }
            else -> {
              // Any event this screen does not handle throws IllegalStateException rather than
              // being ignored.
              error("Event of type $event not allowed.")
            }
          }
        }
        ).toPosLayer(PosLayering.CARD)
      }
      SeparateTenderState.SeparateTenderScreen.CustomEvenSplit -> {
        val sink = context.makeActionSink<WorkflowAction<SeparateTenderState, SeparateTenderResult>>()
        // The data is passed positionally here, so its argument order must match
        // SeparateTenderData's constructor.
        createSeparateTenderCustomEvenSplitScreen(
          SeparateTender.SeparateTenderData(
            SeparateTender.CustomScreenState.EvenSplit,
            state.amountEntered, state.amountRemaining, state.billAmount,
            state.maxSplitAmount, state.maxSplits, canSplitAgain, state.completedTenders
          ), WorkflowInput { event: SeparateTenderEvent ->
          when (event) {
            SeparateTenderEvent.CancelSelected -> {
              sink.send(CustomEvenSplitAction.CancelSelected)
            }
            is SeparateTenderEvent.EvenSplitSelected -> {
              sink.send(CustomEvenSplitAction.EvenSplitSelected(analytics, event.numberOfSplits))
            }
            else -> {
              error("Event of type $event not allowed.")
            }
          }
        }
        ).toPosLayer(PosLayering.CARD)
      }
      is SeparateTenderState.SeparateTenderScreen.ConfirmCancelSeparate -> {
        // The cast gives typed access to tenderToCancel, which the event lambda captures for the
        // Confirm action.
        val screen = state.screen as SeparateTenderState.SeparateTenderScreen.ConfirmCancelSeparate
        val sink = context.makeActionSink<WorkflowAction<SeparateTenderState, SeparateTenderResult>>()
        createSeparateTenderConfirmCancelScreen(
            WorkflowInput { event: SeparateTenderEvent ->
              when (event) {
                SeparateTenderEvent.ConfirmedCancelTender -> {
                  sink.send(
                      ConfirmCancelSeparateAction.Confirm(x2SellerScreenRunner, screen.tenderToCancel)
                  )
                }
                SeparateTenderEvent.CanceledCancelTender -> {
                  sink.send(ConfirmCancelSeparateAction.Cancel)
                }
                else -> {
                  error("Event of type $event not allowed.")
                }
              }
            }
        ).toPosLayer(PosLayering.DIALOG)
      }
    }
  }

  /**
   * initialState rebuilds state from these bytes by unparcelling them, so whatever is written here
   * must stay readable there.
   */
  override fun snapshotState(state: SeparateTenderState): Snapshot {
    return state.toSnapshot()
  }

  private sealed class CustomAmountAction :
      WorkflowAction<SeparateTenderState, SeparateTenderResult> {
    object CustomSplitSelected : CustomAmountAction() {

      /**
       * Only the screen changes. Amounts and tenders are kept, so cancelling the even split
       * returns to the same entry.
       */
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        state = state.copy(screen = SeparateTenderState.SeparateTenderScreen.CustomEvenSplit)

        return null
      }
    }

    data class EvenSplitSelected(private val analytics: Analytics, private val numberOfSplits: Long): CustomAmountAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        // check throws IllegalStateException when too many splits are requested. With maxSplits 4,
        // a value of 4 passes and 5 fails. No lower bound is checked.
        check(numberOfSplits <= state.maxSplits) {
          "Tried to enter $numberOfSplits when max is ${state.maxSplits}"
        }
        analytics.logEvent(SplitTenderEvenSplitEvent(numberOfSplits))
        return SeparateTenderResult.EvenSplitSelected(
            state.cancelledTenders,
            numberOfSplits
        )
      }

    }

    /**
     * Emits the entered amount as the custom split, together with every tender cancelled so far.
     */
    data class CustomAmountDoneSelected(private val analytics: Analytics): CustomAmountAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        analytics.logAction(RegisterActionName.SPLIT_TENDER_CUSTOM_SPLIT)
        return SeparateTenderResult.CustomSplitEntered(
            state.cancelledTenders,
            state.amountEntered
        )
      }
    }

    /**
     * Dismissing the flow still reports cancelled tenders, so the parent can act on tenders
     * removed before the dismissal.
     */
    data class CancelSelected(private val analytics: Analytics): CustomAmountAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        analytics.logAction(RegisterActionName.SPLIT_TENDER_DISMISS_SPLIT)
        return SeparateTenderResult.CancelSplitTender(state.cancelledTenders)
      }
    }

    data class CustomAmountChanged(private val newAmount: Money): CustomAmountAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        // The remaining amount is recomputed from maxSplitAmount on every change, not from the
        // previous remainder, so repeated edits don't compound. For example, with maxSplitAmount
        // at $30, entering $12 leaves $18, and then entering $5 leaves $25.
        state = state.copy(amountRemaining = MoneyMath.subtract(state.maxSplitAmount, newAmount), amountEntered = newAmount, screen = SeparateTenderState.SeparateTenderScreen.CustomAmountSplit)

        return null
      }
    }

    /**
     * Only opens the confirmation dialog. Nothing is removed until Confirm runs.
     */
    data class TenderToCancelSelected(private val cancelledTender: BaseTender): CustomAmountAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        state = state.copy(screen = SeparateTenderState.SeparateTenderScreen.ConfirmCancelSeparate(cancelledTender))
        return null
      }
    }

  }

  private sealed class CustomEvenSplitAction :
      WorkflowAction<SeparateTenderState, SeparateTenderResult> {

    /**
     * Backing out of even split keeps the entered amount and returns to the hub screen.
     */
    object CancelSelected : CustomEvenSplitAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        state = state.copy(screen = SeparateTenderState.SeparateTenderScreen.CustomAmountSplit)
        return null
      }
    }

    /**
     * This mirrors the hub's even-split action, with the same upper-bound check and the same
     * result.
     */
    data class EvenSplitSelected(private val analytics: Analytics, private val numberOfSplits: Long): CustomEvenSplitAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        check(numberOfSplits <= state.maxSplits) {
          "Tried to enter $numberOfSplits when max is ${state.maxSplits}"
        }
        analytics.logEvent(SplitTenderEvenSplitEvent(numberOfSplits))
        return SeparateTenderResult.EvenSplitSelected(
            state.cancelledTenders,
            numberOfSplits
        )

      }
    }

  }

  private sealed class ConfirmCancelSeparateAction :
      WorkflowAction<SeparateTenderState, SeparateTenderResult> {

    data class Confirm(private val x2SellerScreenRunner: MaybeX2SellerScreenRunner, private val tenderToCancel: BaseTender): ConfirmCancelSeparateAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        // List.minus removes only the first element equal to the tender, and returns the list
        // unchanged if none matches.
        val tendersWithoutTenderToCancel =
            state.completedTenders.minus(tenderToCancel)
        val cancelledTendersWithAddedTenderToCancel =
            state.cancelledTenders.plus(tenderToCancel)
        // The cancelled amount is added back to both totals. For example, with $18 remaining, a
        // $30 maximum and a $10 tender, the totals become $28 and $40.
        val amountRemaining =
            MoneyMath.sum(state.amountRemaining, tenderToCancel.amount)
        val maxSplitAmount = MoneyMath.sum(state.maxSplitAmount, tenderToCancel.amount)

        // inform x2 screen of cancelled tender
        x2SellerScreenRunner.removeCompletedTender(tenderToCancel.amount)

        // All fields are replaced in one copy, so the totals and tender lists change together and
        // the dialog closes back to the hub.
        state = state.copy(amountRemaining = amountRemaining, maxSplitAmount = maxSplitAmount, completedTenders = tendersWithoutTenderToCancel, cancelledTenders = cancelledTendersWithAddedTenderToCancel, screen = SeparateTenderState.SeparateTenderScreen.CustomAmountSplit)

        return null
      }
    }

    /**
     * Declining the dialog leaves tenders and amounts untouched and only returns to the
     * custom-amount screen.
     */
    object Cancel : ConfirmCancelSeparateAction() {
      override fun Mutator<SeparateTenderState>.apply(): SeparateTenderResult? {
        state = state.copy(screen = SeparateTenderState.SeparateTenderScreen.CustomAmountSplit)
        return null
      }
    }

  }

}
