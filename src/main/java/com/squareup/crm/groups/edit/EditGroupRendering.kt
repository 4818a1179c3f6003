package com.squareup.crm.groups.edit

import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.text.WorkflowEditableText

/**
 * busy swaps the name input for a progress bar; saveEnabled gates Save; errorMessage, when set,
 * is shown under the name input.
 */
data class EditGroupRendering(
  val groupName: WorkflowEditableText,
  val busy: Boolean,
  val saveEnabled: Boolean,
  val errorMessage: String?,
  val onClose: () -> Unit,
  val onSave: () -> Unit
) : V2Screen
