/*
 * Carries the customer edit rows, save availability and save callback as a screen.
 */
package com.squareup.ui.crm.edit

import shadow.com.squareup.workflow.legacy.V2Screen

data class EditorRendering(
  val data: List<EditCustomerRow>,
  val saveEnabled: Boolean,
  val onSave: () -> Unit
) : V2Screen
