/*
 * Keeps a NohoEditRow in step with an EditUiModel: createView builds the row once with a watcher
 * that forwards typed text to the current model's onChange, and doBind applies only the fields
 * that differ from the previous model.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.noho.IconPlugin
import com.squareup.noho.NohoEditRow
import com.squareup.noho.SimpleTextWatcher
import com.squareup.sdk.reader.api.R

/**
 * [com.squareup.mosaic.core.ViewRef] for [EditUiModel], backed by a [NohoEditRow].
 */
internal class EditViewRef(context: Context) :
  StandardViewRef<EditUiModel<*>, NohoEditRow>(context) {

  /**
   * The plugin added for the current leftIcon, kept so a later icon change can remove it.
   */
  private var leftIconPlugin: IconPlugin? = null

  override fun createView(context: Context, model: EditUiModel<*>): NohoEditRow =
    NohoEditRow(context).apply {
      // Text set while binding is the model's own, so only the user's edits are reported.
      addTextChangedListener(SimpleTextWatcher { text ->
        if (!isBinding) this@EditViewRef.model?.onChange?.invoke(text?.toString().orEmpty())
      })
    }

  override fun doBind(oldModel: EditUiModel<*>?, newModel: EditUiModel<*>) {
    super.doBind(oldModel, newModel)
    val edit = androidView
    val context = edit.context

    newModel.run {
      if (oldModel?.hint != hint) edit.hint = hint.evaluate(context)
      if (oldModel?.text != text) {
        val newText = text.evaluate(context)
        // Skips setText when the row already shows this text, so a model echoing the user's typing
        // does not rewrite the field.
        if (edit.text?.toString() != newText) edit.setText(newText)
      }
      if (oldModel?.position != position) position?.let { edit.positionInList = it }
      if (oldModel?.leftIcon != leftIcon) {
        leftIconPlugin?.let { edit.removePlugin(it) }
        // A leftIcon of 0 means no icon: the old plugin is removed and none replaces it.
        leftIconPlugin = if (leftIcon == 0) null else IconPlugin(
            context, NohoEditRow.Side.START, leftIcon, R.dimen.noho_edit_default_margin
        ).also { edit.addPlugin(it) }
      }
    }
  }
}
