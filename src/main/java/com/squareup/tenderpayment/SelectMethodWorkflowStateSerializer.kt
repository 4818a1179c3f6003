/*
 * Converts SelectMethodWorkflowState values to and from workflow Snapshot bytes. snapshotState
 * writes the state's Java class name, then that state's fields. fromSnapshot reads the name back,
 * picks a branch by matching the Kotlin class, and must read the same fields in the same order. A
 * wrapped previous select-method state is kept only as its showSecondaryMethods flag. On restore,
 * the rest of that state comes from the caller's initialSelectMethodStateProvider.
 */
package com.squareup.tenderpayment

import com.squareup.protos.common.Money
import com.squareup.tenderpayment.SelectMethodWorkflowState.CancellingBillCheckingPermissionsState
import com.squareup.tenderpayment.SelectMethodWorkflowState.CancellingBillState
import com.squareup.tenderpayment.SelectMethodWorkflowState.ConfirmingChargeCardOnFileState
import com.squareup.tenderpayment.SelectMethodWorkflowState.SelectMethodState
import com.squareup.tenderpayment.SelectMethodWorkflowState.ShowingCashDialogState
import com.squareup.tenderpayment.SelectMethodWorkflowState.SplitTenderWarningState
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.BufferedSource

@Suppress("IMPLICIT_CAST_TO_ANY")
internal object SelectMethodWorkflowStateSerializer {

  /**
   * Turn a [SelectMethodWorkflowState] into a serialized snapshot.
   *
   * State equivalence is determined by fully qualified class names, so those must remain
   * constant through refactoring.
   */
  @Suppress("EXPERIMENTAL_API_USAGE")
  fun snapshotState(state: SelectMethodWorkflowState) = Snapshot.write { sink ->
    sink.writeUtf8WithLength(state.javaClass.name)
    // The class name goes first because fromSnapshot uses it to choose which fields to read next,
    // so renaming or moving a state class makes older snapshots fail to restore.
    when (state) {
      is SelectMethodState -> {
        sink.writeBooleanAsInt(state.showSecondaryMethods)
      }
      is ConfirmingChargeCardOnFileState -> {
        // Only the flag of the wrapped SelectMethodState is stored, not the whole state, and the
        // other four wrapping states below do the same.
        sink.writeBooleanAsInt(state.previousSelectMethodState.showSecondaryMethods)
        // The Money proto is length-prefixed so the reader knows where it ends before the two
        // strings that follow.
        sink.writeProtoWithLength(state.tenderedAmount)
        sink.writeUtf8WithLength(state.instrumentToken)
        sink.writeUtf8WithLength(state.cardNameAndNumber)
      }
      is CancellingBillState -> {
        sink.writeBooleanAsInt(state.previousSelectMethodState.showSecondaryMethods)
      }
      is CancellingBillCheckingPermissionsState -> {
        sink.writeBooleanAsInt(state.previousSelectMethodState.showSecondaryMethods)
      }
      is SplitTenderWarningState -> {
        sink.writeBooleanAsInt(state.previousSelectMethodState.showSecondaryMethods)
      }
      is ShowingCashDialogState -> {
        sink.writeBooleanAsInt(state.previousSelectMethodState.showSecondaryMethods)
      }
    }
  }

  fun fromSnapshot(
    snapshot: Snapshot,
    initialSelectMethodStateProvider: () -> SelectMethodState
  ): SelectMethodWorkflowState {
    // The Buffer is a sequential reader in which each read consumes bytes, so the reads below must
    // mirror the write order exactly.
    val source: BufferedSource = Buffer().write(snapshot.bytes)
    val type = source.readUtf8WithLength()
    // Class.forName throws if the stored name no longer names a loadable class, and a loadable
    // class matching no branch below reaches the error in else.
    return when (Class.forName(type).kotlin) {
      SelectMethodState::class -> {
        val showSecondaryMethods = source.readBooleanFromInt()
        // copy takes every other field from a fresh provider state and restores only the saved
        // flag.
        initialSelectMethodStateProvider().copy(showSecondaryMethods = showSecondaryMethods)
      }
      ConfirmingChargeCardOnFileState::class -> {
        val showSecondaryMethods = source.readBooleanFromInt()
        // ProtoAdapter.get supplies the Wire adapter that decodes the Money bytes written by
        // writeProtoWithLength.
        val tenderedAmount = source.readProtoWithLength(ProtoAdapter.get(Money::class.java))
        val instrumentToken = source.readUtf8WithLength()
        val cardNameAndNumber = source.readUtf8WithLength()
        // The state is built only after all four values are read, in the order snapshotState wrote
        // them: flag, amount, token, then card name.
        val previousSelectMethodState =
          initialSelectMethodStateProvider().copy(showSecondaryMethods = showSecondaryMethods)
        ConfirmingChargeCardOnFileState(
            previousSelectMethodState, tenderedAmount, instrumentToken, cardNameAndNumber)
      }
      CancellingBillState::class -> {
        val showSecondaryMethods = source.readBooleanFromInt()
        CancellingBillState(
            initialSelectMethodStateProvider().copy(showSecondaryMethods = showSecondaryMethods))
      }
      CancellingBillCheckingPermissionsState::class -> {
        val showSecondaryMethods = source.readBooleanFromInt()
        CancellingBillCheckingPermissionsState(
            initialSelectMethodStateProvider().copy(showSecondaryMethods = showSecondaryMethods))
      }
      SplitTenderWarningState::class -> {
        val showSecondaryMethods = source.readBooleanFromInt()
        SplitTenderWarningState(
            initialSelectMethodStateProvider().copy(showSecondaryMethods = showSecondaryMethods))
      }
      ShowingCashDialogState::class -> {
        val showSecondaryMethods = source.readBooleanFromInt()
        initialSelectMethodStateProvider().copy(showSecondaryMethods = showSecondaryMethods)
      }
      else -> error("Unrecognized state $type while deserializing SelectMethodWorkflowState")
    }
  }
}
