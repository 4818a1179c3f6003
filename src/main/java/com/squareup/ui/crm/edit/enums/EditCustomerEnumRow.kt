/*
 * One option row; onCheckedChange receives the row's new checked state.
 */
package com.squareup.ui.crm.edit.enums

data class EditCustomerEnumRow(
  val value: String,
  val checked: Boolean,
  val allowMultiple: Boolean,
  val onCheckedChange: (Boolean) -> Unit
)
