/*
 * Shows an end-side icon on a NohoEditRow that toggles its text between masked and visible on each
 * click. attach must run before onClick, because the row is only stored there. The accessibility
 * description fills the phrase's "edit" key with the row's own description.
 */
package com.squareup.noho

import android.content.Context
import android.text.method.PasswordTransformationMethod
import com.squareup.noho.NohoEditRow.Side.END
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R

/** Supports toggling visibility of text-password input type edits. */
class ViewPasswordPlugin(context: Context) :
    IconPlugin(END, passwordIcon(context), context.resources.getDimensionPixelOffset(R.dimen.noho_edit_default_margin)) {
  private val description = Phrase.from(context, R.string.noho_editrow_plugin_view_password)

  private lateinit var editText: NohoEditRow

  override val isClickable = true

  override fun attach(editText: NohoEditRow) {
    super.attach(editText)
    this.editText = editText
  }

  override fun onClick(): Boolean {
    // A row with no transformation, or any transformation other than password masking, becomes
    // masked; a masked row becomes plain.
    editText.transformationMethod = if (editText.transformationMethod is PasswordTransformationMethod) {
      null
    } else {
      PasswordTransformationMethod()
    }
    return true
  }

  override fun description(editDescription: CharSequence): String {
    return description
        .put("edit", editDescription)
        .format()
        .toString()
  }
}
