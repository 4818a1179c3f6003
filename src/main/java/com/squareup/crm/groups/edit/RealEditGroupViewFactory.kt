package com.squareup.crm.groups.edit

import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

/**
 * Shows the edit group rendering in its layout, run by [EditGroupLayoutRunner].
 */
internal class RealEditGroupViewFactory @Inject constructor() : EditGroupViewFactory,
    AbstractWorkflowViewFactory(
        AbstractWorkflowViewFactory.bindLayout(
            EditGroupRendering::class, R.layout.crm_groups_edit_group_view,
            runnerConstructor = EditGroupLayoutRunnerConstructor
        )
    )
