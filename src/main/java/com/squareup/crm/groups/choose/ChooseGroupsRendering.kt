package com.squareup.crm.groups.choose

import shadow.com.squareup.workflow.legacy.V2Screen

internal data class ChooseGroupsRendering(
  val rows: List<Row>,
  val onClose: () -> Unit
) : V2Screen {

  sealed class Row {
    /**
     * checked is the value to display; onCheckedChange receives the value the user picks.
     */
    data class GroupRow(
      val title: String,
      val checked: Boolean,
      val onCheckedChange: (Boolean) -> Unit
    ) : Row()

    data class CreateGroupRow(
      val onClick: () -> Unit
    ) : Row()

    object NoGroupsRow : Row()
  }
}
