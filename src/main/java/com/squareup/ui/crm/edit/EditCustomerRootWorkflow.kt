package com.squareup.ui.crm.edit

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Creates or edits a customer: loads the merchant's attribute schema, then shows the editor and the
 * screens it opens, each on its layer.
 */
interface EditCustomerRootWorkflow :
    Workflow<EditCustomerRootProps, EditCustomerOutput, Map<PosLayering, Screen<*, *>>>
