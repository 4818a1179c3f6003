package com.squareup.crm.groups.edit

import shadow.com.squareup.workflow.WorkflowViewFactory

/** Builds the views of the edit group workflow. */
interface EditGroupViewFactory : WorkflowViewFactory
