/*
 * Lets a user pick a set of manual groups from a checklist that starts with a create-group entry,
 * and hands off to the edit-group child workflow to make a new group. The first state comes from a
 * parcelled snapshot when one is present, or else from the props, keeping only MANUAL_GROUP
 * entries sorted by display name. Every action builds its next state from the groups and selected
 * tokens held in the current state, so both survive each switch between the list and group
 * creation. Closing emits only the groups whose tokens are selected.
 */
package com.squareup.crm.groups.choose

import android.os.Parcel
import com.squareup.container.toSnapshot
import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row.CreateGroupRow
import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row.GroupRow
import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row.NoGroupsRow
import com.squareup.crm.groups.choose.ChooseGroupsState.CreatingGroup
import com.squareup.crm.groups.choose.ChooseGroupsState.ShowingList
import com.squareup.crm.groups.edit.EditGroupOutput
import com.squareup.crm.groups.edit.EditGroupWorkflow
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupType.MANUAL_GROUP
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.V2Screen

internal class RealChooseGroupsWorkflow @Inject constructor(
  private val editGroupWorkflow: EditGroupWorkflow
) : StatefulWorkflow<ChooseGroupsProps, ChooseGroupsState, ChooseGroupsOutput, V2Screen>(),
    ChooseGroupsWorkflow {

  override fun initialState(
    props: ChooseGroupsProps,
    snapshot: Snapshot?
  ): ChooseGroupsState {
    // Restores the parcelled state from a non-empty snapshot.
    snapshot?.bytes
        ?.takeIf { it.size > 0 }
        ?.let { bytes ->
          val parcel = Parcel.obtain()
          // unmarshall leaves the parcel's read position at the end of the data, so the position
          // must go back to 0 before readParcelable or nothing would be read.
          val byteArray = bytes.toByteArray()
          parcel.unmarshall(byteArray, 0, byteArray.size)
          parcel.setDataPosition(0)
          // The `!!` throws if the non-empty bytes do not decode to a state.
          val restored =
            parcel.readParcelable<ChooseGroupsState>(Snapshot::class.java.classLoader)!!
          parcel.recycle()
          return restored
        }
    // With no snapshot or zero bytes, the list is built fresh from the props, along with their
    // selected tokens.
    return ShowingList(
        props.groups.filter { it.group_type == MANUAL_GROUP }.sortedBy { it.display_name },
        props.selectedGroupsTokens
    )
  }

  override fun snapshotState(state: ChooseGroupsState): Snapshot = state.toSnapshot()

  override fun render(
    props: ChooseGroupsProps,
    state: ChooseGroupsState,
    context: RenderContext<ChooseGroupsState, in ChooseGroupsOutput>
  ): V2Screen {
    return when (state) {
      is ShowingList -> {
        return ChooseGroupsRendering(
            rows = listOf(
                CreateGroupRow(onClick = {
                  context.actionSink.send(showCreateGroupAction(state))
                })
            ) + (state.groups.map {
              // Each row's checked flag and callback close over this render's state, so a toggle
              // builds its next state from this snapshot of the list.
              GroupRow(
                  title = it.display_name,
                  checked = state.selectedGroupsTokens.contains(it.group_token),
                  onCheckedChange = { selected ->
                    context.actionSink.send(updateCheckedStateAction(state, it, selected))
                  }
              )
            }.ifEmpty { listOf(NoGroupsRow) }),
            onClose = { context.actionSink.send(closeAction(state)) }
        )
      }
      is CreatingGroup -> context.renderChild(
          editGroupWorkflow,
          Unit
      ) {
        // Save returns to the list with the new group added, while Close returns to the list with
        // the prior selection unchanged.
        when (it) {
          is EditGroupOutput.Save -> addGroupAction(state, it.group)
          is EditGroupOutput.Close -> showListAction(state)
        }
      }
    }
  }

  private fun updateCheckedStateAction(
    state: ChooseGroupsState,
    group: Group,
    checked: Boolean
  ) = action {
    nextState = ShowingList(
        state.groups,
        if (checked) state.selectedGroupsTokens + group.group_token
        else state.selectedGroupsTokens - group.group_token
    )
  }

  private fun showCreateGroupAction(state: ChooseGroupsState) = action {
    nextState = CreatingGroup(state.groups, state.selectedGroupsTokens)
  }

  private fun showListAction(state: ChooseGroupsState) = action {
    nextState = ShowingList(state.groups, state.selectedGroupsTokens)
  }

  private fun addGroupAction(
    state: ChooseGroupsState,
    group: Group
  ) = action {
    // The new group is selected at once and the list is re-sorted, so groups "A" and "C" plus a
    // new "B" show as A, B, C with B checked.
    nextState = ShowingList(
        (state.groups + group).sortedBy { it.display_name },
        state.selectedGroupsTokens + group.group_token
    )
  }

  private fun closeAction(state: ChooseGroupsState) = action {
    // The output follows the sorted order of state.groups, not the order in which groups were
    // checked.
    setOutput(ChooseGroupsOutput(
        state.groups.filter { group ->
          state.selectedGroupsTokens.contains(group.group_token)
        }
    ))
  }
}
