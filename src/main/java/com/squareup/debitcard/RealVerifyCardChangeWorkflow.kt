/*
 * Runs a card-change verification flow in three states. It starts in VerifyingCardChange and
 * renders the verifying child workflow. That child's verified or not-verified output becomes an
 * action that moves to the success or failure message state, and either message child's output
 * becomes Finish, which emits Unit to the parent. Each state's child rendering is wrapped in a
 * legacy Screen with disabled input and placed in the CARD layer. State is saved as a snapshot and
 * read back as a Parcelable on restore.
 */
package com.squareup.debitcard

import android.os.Parcel
import com.squareup.container.PosLayering
import com.squareup.container.PosLayering.CARD
import com.squareup.container.toPosLayer
import com.squareup.container.toSnapshot
import com.squareup.debitcard.RealVerifyCardChangeWorkflow.Action.Finish
import com.squareup.debitcard.RealVerifyCardChangeWorkflow.Action.ShowFailureMessage
import com.squareup.debitcard.RealVerifyCardChangeWorkflow.Action.ShowSuccessMessage
import com.squareup.debitcard.VerifyCardChangeState.ShowingFailureMessage
import com.squareup.debitcard.VerifyCardChangeState.ShowingSuccessMessage
import com.squareup.debitcard.VerifyCardChangeState.VerifyingCardChange
import com.squareup.debitcard.VerifyingCardChangeOutput.CardChangeNotVerified
import com.squareup.debitcard.VerifyingCardChangeOutput.CardChangeVerified
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.renderChild

class RealVerifyCardChangeWorkflow @Inject constructor(
  private val verifyingCardChangeWorkflow: VerifyingCardChangeWorkflow,
  private val verifyCardChangeSuccessWorkflow: VerifyCardChangeSuccessWorkflow,
  private val verifyCardChangeFailureWorkflow: VerifyCardChangeFailureWorkflow
) : StatefulWorkflow<VerifyCardChangeProps,
    VerifyCardChangeState, Unit, Map<PosLayering, Screen<*, *>>>(),
    VerifyCardChangeWorkflow {

  /**
   * Actions are the only way this workflow changes state. Finish leaves the state unchanged and
   * only emits output.
   */
  sealed class Action : WorkflowAction<VerifyCardChangeState, Unit> {
    object ShowSuccessMessage : Action()
    data class ShowFailureMessage(val title: String, val message: String) : Action()
    object Finish : Action()

    override fun Updater<VerifyCardChangeState, in Unit>.apply() {
      when (val action = this@Action) {
        ShowSuccessMessage -> nextState = ShowingSuccessMessage
        is ShowFailureMessage -> nextState = ShowingFailureMessage(action.title, action.message)
        Finish -> setOutput(Unit)
      }
    }
  }

  override fun initialState(
    props: VerifyCardChangeProps,
    snapshot: Snapshot?
  ): VerifyCardChangeState {
    // Restores the state parcelled into the snapshot, if there is one.
    val state = snapshot?.bytes
        ?.takeIf { it.size > 0 }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          val byteArray = bytes.toByteArray()
          parcel.unmarshall(byteArray, 0, byteArray.size)
          // Unmarshalling leaves the position at the end of the data, so it must be rewound before
          // reading.
          parcel.setDataPosition(0)
          // The !! throws if the parcel holds no state. Empty snapshots are already filtered out
          // by takeIf above.
          val restored =
            parcel.readParcelable<VerifyCardChangeState>(Snapshot::class.java.classLoader)!!
          // The Parcel is recycled only after the state has been read out of it.
          parcel.recycle()
          restored
        }
    // With no snapshot, or an empty one, the flow starts at the verifying step.
    return state ?: VerifyingCardChange
  }

  override fun render(
    props: VerifyCardChangeProps,
    state: VerifyCardChangeState,
    context: RenderContext<VerifyCardChangeState, in Unit>
  ): Map<PosLayering, Screen<*, *>> {
    val screen = when (state) {
      VerifyingCardChange -> {
        // Props pass straight through. For example, CardChangeNotVerified("T", "M") becomes
        // ShowFailureMessage("T", "M"), which stores both strings in ShowingFailureMessage.
        val screen = context.renderChild(verifyingCardChangeWorkflow, props) { output ->
          when (output) {
            CardChangeVerified -> ShowSuccessMessage
            is CardChangeNotVerified -> ShowFailureMessage(output.title, output.message)
          }
        }
        Screen(
            VerifyingCardChangeScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        )
      }
      ShowingSuccessMessage -> {
        // Any output of the success child ends the flow, and its value is ignored.
        val screen = context.renderChild(verifyCardChangeSuccessWorkflow) {
          Finish
        }
        Screen(
            VerifyCardChangeSuccessScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        )
      }
      is ShowingFailureMessage -> {
        // The title and message come from state, so they survive a snapshot restore.
        val screen = context.renderChild(
            verifyCardChangeFailureWorkflow,
            VerifyCardChangeFailureProps(state.title, state.message)
        ) {
          Finish
        }
        Screen(
            VerifyCardChangeFailureScreen::class.asLegacyScreenKey(""),
            screen,
            WorkflowInput.disabled()
        )
      }
    }
    // The result map has one entry, the current step's screen under CARD.
    return screen.toPosLayer(CARD)
  }
  /**
   * The snapshot written here must be readable by the parcel-based restore in initialState.
   */
  override fun snapshotState(state: VerifyCardChangeState): Snapshot = state.toSnapshot()
}
