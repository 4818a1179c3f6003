package com.squareup.crm.groups.choose

import shadow.com.squareup.workflow.WorkflowViewFactory

/** Builds the views of the choose groups workflow and of the workflows it runs. */
interface ChooseGroupsViewFactory : WorkflowViewFactory
