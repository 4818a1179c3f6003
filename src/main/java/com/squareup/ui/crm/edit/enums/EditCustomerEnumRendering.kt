/*
 * Screen model for the enum picker: an optional title, the rows to list, and the callback that
 * both back and the up arrow invoke.
 */
package com.squareup.ui.crm.edit.enums

import com.squareup.resources.TextModel
import shadow.com.squareup.workflow.legacy.V2Screen

data class EditCustomerEnumRendering(
  val title: TextModel<String>?,
  val options: List<EditCustomerEnumRow>,
  val onClose: () -> Unit
) : V2Screen
