package com.squareup.crm.groups.choose

import com.squareup.crm.groups.edit.EditGroupViewFactory
import javax.inject.Inject
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory

/**
 * Knows how to show all the workflows for choosing groups.
 */
internal class RealChooseGroupsViewFactory @Inject constructor(
  chooseGroupsInternalViewFactory: ChooseGroupsInternalViewFactory,
  editGroupViewFactory: EditGroupViewFactory
) : ChooseGroupsViewFactory,
    CompoundWorkflowViewFactory(
        chooseGroupsInternalViewFactory,
        editGroupViewFactory
    )
