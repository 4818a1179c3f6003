package com.squareup.crm.groups.choose

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.V2Screen

/** Lets the user pick customer groups, creating new ones on the way; outputs the chosen groups. */
internal interface ChooseGroupsWorkflow : Workflow<ChooseGroupsProps, ChooseGroupsOutput, V2Screen>
