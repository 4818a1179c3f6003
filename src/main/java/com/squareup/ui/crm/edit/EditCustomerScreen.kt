/*
 * Defines the two screens the edit-customer workflow renders; both carry an optional title and a
 * close callback, and only the edit screen adds editor data.
 */
package com.squareup.ui.crm.edit

import com.squareup.resources.TextModel
import shadow.com.squareup.workflow.legacy.V2Screen

/**
 * Sealed, so a `when` over Busy and Edit can be exhaustive.
 */
sealed class EditCustomerScreen : V2Screen {
  /**
   * Nullable, so a screen may show no title.
   */
  abstract val title: TextModel<String>?
  abstract val onClose: () -> Unit

  /**
   * Shown while the editor is busy.
   */
  data class Busy(
    override val title: TextModel<String>?,
    override val onClose: () -> Unit,
  ) : EditCustomerScreen()

  /**
   * Shown when editing a customer.
   */
  data class Edit(
    override val title: TextModel<String>?,
    override val onClose: () -> Unit,
    val editorData: EditorRendering,
  ) : EditCustomerScreen()
}
