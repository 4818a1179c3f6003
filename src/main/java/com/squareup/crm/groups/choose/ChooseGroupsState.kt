package com.squareup.crm.groups.choose

import android.os.Parcelable
import com.squareup.protos.client.rolodex.Group
import kotlinx.android.parcel.Parcelize

/**
 * Every state carries the groups and current selection, so moving between states keeps both.
 */
internal sealed class ChooseGroupsState : Parcelable {

  abstract val groups: List<Group>
  /**
   * Selected groups are identified by token strings, not by Group objects.
   */
  abstract val selectedGroupsTokens: Set<String>

  /**
   * Shows a list of groups for the user to choose from.
   */
  @Parcelize
  data class ShowingList(
    override val groups: List<Group>,
    override val selectedGroupsTokens: Set<String>
  ) : ChooseGroupsState()

  /**
   * Creating a new group.
   */
  @Parcelize
  data class CreatingGroup(
    override val groups: List<Group>,
    override val selectedGroupsTokens: Set<String>
  ) : ChooseGroupsState()
}
