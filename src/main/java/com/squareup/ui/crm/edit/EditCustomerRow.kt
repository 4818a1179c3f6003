/*
 * Describes the rows of a customer edit form as a sealed set, so a `when` over them can cover
 * every variant; each row has a key and holds editable text or callbacks.
 */
package com.squareup.ui.crm.edit

import shadow.com.squareup.workflow.text.WorkflowEditableText

/**
 * Input options for editable fields of a customer.
 */
sealed class EditCustomerRow {
  /* Identifies the row. */
  abstract val key: String

  /**
   * The toggle's state is the value field, and changes are passed out through the onUpdate
   * callback.
   */
  data class BooleanRow(
    override val key: String,
    val title: String?,
    val value: Boolean,
    val onUpdate: (Boolean) -> Unit
  ) : EditCustomerRow()

  data class EmailRow(
    override val key: String,
    val title: String?,
    val email: WorkflowEditableText
  ) : EditCustomerRow()

  data class TextRow(
    override val key: String,
    val title: String?,
    val singleLine: Boolean,
    val value: WorkflowEditableText
  ) : EditCustomerRow()

  data class NumberRow(
    override val key: String,
    val title: String?,
    val value: WorkflowEditableText
  ) : EditCustomerRow()

  /**
   * Pairs two inputs in one row, each with its own optional title.
   */
  data class NameRow(
    override val key: String,
    val firstInputTitle: String?,
    val firstInputValue: WorkflowEditableText,
    val secondInputTitle: String?,
    val secondInputValue: WorkflowEditableText
  ) : EditCustomerRow()

  /**
   * onClick takes no argument, so the row only shows the selected list.
   */
  data class EnumRow(
    override val key: String,
    val title: String?,
    val selected: List<String>,
    val onClick: () -> Unit
  ) : EditCustomerRow()

  data class GroupsRow(
    override val key: String,
    val title: String?,
    val groups: List<String>,
    val onClick: () -> Unit
  ) : EditCustomerRow()
}
