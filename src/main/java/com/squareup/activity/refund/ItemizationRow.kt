/*
 * Builds one selectable row of the refund itemization list. The constructor inflates the row
 * layout into the row itself and binds the name, note, amount and checkbox views. The nested
 * factory then fills those views from an ItemizationDetails. Selection state lives in checked,
 * whose setter pushes each change to the checkbox, so toggle and direct assignment both keep the
 * view in step.
 */
package com.squareup.activity.refund

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.findById

/**
 * A row in the refund itemization list.
 */
internal class ItemizationRow(
  val parentLayout: LinearLayout,
  val formatter: Formatter<Money>
) : LinearLayout(parentLayout.context) {

  /**
   * The initializer writes the backing field directly, so the setter never touches checkbox before
   * init has bound it.
   */
  var checked = false
    set(checked) {
      field = checked
      checkbox.isChecked = checked
    }

  private val nameField: TextView
  private val noteField: TextView
  private val amountField: TextView
  private val checkbox: CompoundButton

  init {
    minimumHeight = resources.getDimensionPixelSize(R.dimen.marin_title_subtitle_row_height)
    View.inflate(parentLayout.context, R.layout.itemization_row, this)
    nameField = findById(R.id.name)
    noteField = findById(R.id.note)
    amountField = findById(R.id.amount)
    checkbox = findById(R.id.checkbox)
    checkbox.setBackgroundResource(R.drawable.marin_selector_button_check)
  }

  fun toggle() {
    checked = !checked
  }


  class Factory(
    val parent: LinearLayout,
    val formatter: Formatter<Money>
  ) {
    /**
     * Creates a new itemization row based on the given detail.
     */
    fun newRow(
      details: ItemizationDetails,
      hide_amount: Boolean = false
    ): ItemizationRow {
      val newRow = ItemizationRow(parent, formatter)
      newRow.nameField.text = details.name
      newRow.noteField.text = details.note
      // With hide_amount set, the amount view is left blank instead of showing the formatted
      // total.
      newRow.amountField.text = when (hide_amount) {
        true -> ""
        false -> newRow.formatter.format(details.totalMoney)
      }

      return newRow
    }
  }

}
