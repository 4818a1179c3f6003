/*
 * Drives a screen for naming a manual group and saving it through the rolodex service. Typed text
 * updates the name in state, and pressing save sets the saving flag. While that flag is set, each
 * render runs a worker that upserts the group. A successful reply becomes a Save output carrying
 * the returned group, while a failure clears the flag and stores a message to show. Close emits a
 * Close output directly, and the state is parceled into a snapshot so it can be restored.
 */
package com.squareup.crm.groups.edit

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.toSnapshot
import com.squareup.crm.RolodexServiceHelper
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupType
import com.squareup.protos.client.rolodex.UpsertGroupResponse
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import java.util.UUID
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.rx2.asWorker
import shadow.com.squareup.workflow.text.renderEditText

class RealEditGroupWorkflow @Inject constructor(
  private val rolodex: RolodexServiceHelper,
  private val res: Res
) : StatefulWorkflow<Unit, EditGroupState, EditGroupOutput, V2Screen>(), EditGroupWorkflow {

  private val close = action {
    setOutput(EditGroupOutput.Close)
  }

  override fun initialState(
    props: Unit,
    snapshot: Snapshot?
  ): EditGroupState {
    // Restore the parceled state when the snapshot holds any bytes.
    val restored = snapshot?.bytes
        ?.takeIf { it.size > 0 }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          val byteArray = bytes.toByteArray()
          parcel.unmarshall(byteArray, 0, byteArray.size)
          // unmarshall leaves the read position at the end of the data, so it is rewound before
          // the parcelable is read back.
          parcel.setDataPosition(0)
          // The class loader lets the parcel find the state class; a null read throws here.
          val parcelable = parcel.readParcelable<Parcelable>(Snapshot::class.java.classLoader)!!
          parcel.recycle()
          parcelable
        } as EditGroupState?
    return restored ?: EditGroupState()
  }

  /**
   * Produces the bytes that initialState parses back into state.
   */
  override fun snapshotState(state: EditGroupState) = state.toSnapshot()

  override fun render(
    props: Unit,
    state: EditGroupState,
    context: RenderContext<EditGroupState, in EditGroupOutput>
  ): V2Screen {
    if (state.saving) {
      // The worker already emits actions, so each one is passed through unchanged.
      context.runningWorker(saveGroup(state)) { it }
    }

    val groupNameValue = context.renderEditText(
        state.groupName,
        "groupName"
    ) { updateName(state, it) }

    // Save is enabled only when idle and the name has a non-blank character, so a name of three
    // spaces leaves it disabled.
    return EditGroupRendering(
        groupName = groupNameValue,
        busy = state.saving,
        saveEnabled = !state.saving && state.groupName.isNotBlank(),
        errorMessage = state.errorMessage,
        onClose = { context.actionSink.send(close) },
        onSave = { context.actionSink.send(startSave(state)) }
    )
  }

  private fun saveGroup(state: EditGroupState): Worker<WorkflowAction<EditGroupState, EditGroupOutput>> {
    val group = Group.Builder()
        .group_type(GroupType.MANUAL_GROUP)
        .display_name(state.groupName)
        .build()
    // A fresh client UUID is made on each call to saveGroup.
    val clientUuid = UUID.randomUUID()
    return rolodex.upsertManualGroup(group, clientUuid).map { result ->
      when (result) {
        is HandleSuccess -> {
          val responseData = result.response as UpsertGroupResponse
          completeSave(responseData.group)
        }
        is ShowFailure -> {
          val message =
            if (result.received is ReceivedResponse.Okay.Rejected) {
              // A rejected response carries the service's own status text, which is shown as it
              // is; any other failure falls back to the generic saving error string.
              val rejectResponse = (result.received as ReceivedResponse.Okay.Rejected).response as
                  UpsertGroupResponse
              rejectResponse.status.localized_description
            } else {
              res.getString(R.string.crm_groups_group_saving_error)
            }
          showError(state, message)
        }
      }
    }.asWorker()
  }

  private fun updateName(
    state: EditGroupState,
    newValue: String
  ) = action {
    // Only the name changes; the saving flag and any error message carry over.
    nextState = state.copy(groupName = newValue)
  }

  private fun startSave(
    state: EditGroupState
  ) = action {
    // The next render sees saving and starts the upsert worker; an old error message stays until a
    // new failure replaces it.
    nextState = state.copy(saving = true)
  }

  private fun completeSave(group: Group) = action {
    // State is left unchanged, so saving stays true after the output is emitted.
    setOutput(EditGroupOutput.Save(group))
  }

  private fun showError(
    state: EditGroupState,
    message: String
  ) = action {
    // Clearing saving stops the worker and allows another save; the message tells why this one
    // failed.
    nextState = state.copy(saving = false, errorMessage = message)
  }
}
