package com.squareup.crm.groups.edit

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.V2Screen

/** Edits a new customer group and outputs it when saved, or closes without one. */
interface EditGroupWorkflow : Workflow<Unit, EditGroupOutput, V2Screen>
