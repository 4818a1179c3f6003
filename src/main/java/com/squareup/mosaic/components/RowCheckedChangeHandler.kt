/*
 * Adapts a boolean callback into a listener for a checkable row that forwards the new checked
 * state.
 */
package com.squareup.mosaic.components

import com.squareup.noho.NohoCheckableRow

internal class RowCheckedChangeHandler(
  private val handler: (Boolean) -> Unit,
  private val checkableRow: NohoCheckableRow,
  private val ref: RowViewRef,
  private val oldModel: RowUiModel<*>,
  private val newModel: RowUiModel<*>
) : (NohoCheckableRow, Boolean) -> Unit {
  override fun invoke(row: NohoCheckableRow, isChecked: Boolean) {
    // Changes that arrive while ref is binding are dropped, so only changes made outside binding
    // reach handler.
    if (!ref.isBinding) {
      this@RowCheckedChangeHandler.handler.invoke(isChecked)
    }
  }
}
