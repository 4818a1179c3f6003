/*
 * Binds a RowUiModel to a NohoRow: the kind of row is fixed at creation by whether the model has a
 * checkType, canUpdateTo returns false between a model with a checkType and one without, and
 * doBind copies only the fields that changed since the previous model.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.noho.NohoCheckableRow
import com.squareup.noho.NohoRow

/**
 * [com.squareup.mosaic.core.ViewRef] for [RowUiModel]: a [NohoCheckableRow] when the model has a
 * check type, a plain [NohoRow] otherwise.
 */
internal class RowViewRef(context: Context) : StandardViewRef<RowUiModel<*>, NohoRow>(context) {

  override fun createView(context: Context, model: RowUiModel<*>): NohoRow =
    if (model.checkType != null) NohoCheckableRow(context) else NohoRow(context)

  override fun canUpdateTo(currentModel: RowUiModel<*>, newModel: RowUiModel<*>): Boolean =
    super.canUpdateTo(currentModel, newModel) &&
        (currentModel.checkType == null) == (newModel.checkType == null)

  override fun doBind(oldModel: RowUiModel<*>?, newModel: RowUiModel<*>) {
    super.doBind(oldModel, newModel)
    val row = androidView
    val context = row.context

    newModel.run {
      if (oldModel?.icon != icon) {
        row.icon = when (val icon = icon) {
          is RowUiModel.IconModel.SimpleIcon -> NohoRow.Icon.SimpleIcon(icon.drawableId)
          is RowUiModel.IconModel.SimpleText -> NohoRow.Icon.TextIcon(icon.text, icon.color)
          null -> null
        }
      }
      if (oldModel?.label != label) row.label = label?.evaluate(context)
      if (oldModel?.value != value) row.value = value?.evaluate(context)
      if (oldModel?.description != description) row.description = description?.evaluate(context)
      row.accessory = accessory

      if (row is NohoCheckableRow) {
        // The assertion holds because a NohoCheckableRow is created only for a model with a
        // checkType, and canUpdateTo keeps it bound only to such models.
        row.type = checkType!!
        row.onCheckedChange = onChechedChange?.let {
          // The first bind has no older model.
          RowCheckedChangeHandler(it, row, this@RowViewRef, oldModel ?: newModel, newModel)
        }
        // Set on every bind, not only on change, so the row always shows the model's checked
        // state.
        row.isChecked = isChecked
      }

      row.setOnClickDebouncedIfChanged(oldModel?.onClick, onClick)
    }
  }
}
