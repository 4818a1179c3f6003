/*
 * Checks RealChooseGroupsWorkflow's initial state. From the groups in its props it keeps only
 * manual groups, ordered by display name. It carries the selected tokens over as given, even one
 * that matches no group. A snapshot of that state restores an equal state.
 */
package com.squareup.crm.groups.choose

import com.squareup.crm.groups.choose.ChooseGroupsState.ShowingList
import com.squareup.crm.groups.edit.EditGroupWorkflow
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealChooseGroupsWorkflowTest {
  private fun group(token: String, name: String, type: GroupType) =
    Group.Builder().group_token(token).display_name(name).group_type(type).build()

  @Test fun offersManualGroupsByNameAndRestoresTheSelectionFromItsSnapshot() {
    // The edit child throws if reached; building and restoring the initial state must not touch
    // it.
    val workflow = RealChooseGroupsWorkflow(object : EditGroupWorkflow {
      override fun asStatefulWorkflow() = throw UnsupportedOperationException()
    })
    val bravo = group("b", "Bravo", GroupType.MANUAL_GROUP)
    val alpha = group("a", "Alpha", GroupType.MANUAL_GROUP)
    val props = ChooseGroupsProps(
        listOf(bravo, group("s", "Audience", GroupType.AUDIENCE_GROUP), alpha), setOf("b", "gone")
    )

    val state = workflow.initialState(props, null)
    assertEquals(ShowingList(listOf(alpha, bravo), setOf("b", "gone")), state)
    assertEquals(state, workflow.initialState(props, workflow.snapshotState(state)))
  }
}
