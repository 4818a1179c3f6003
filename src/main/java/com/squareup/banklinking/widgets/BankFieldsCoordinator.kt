package com.squareup.banklinking.widgets

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.LayoutRes
import shadow.com.squareup.coordinators.Coordinator

/** One country's bank account fields, inflated from [layoutId]; reports each field's edits by type. */
abstract class BankFieldsCoordinator(@LayoutRes val layoutId: Int) : Coordinator() {
  private val handlers = mutableMapOf<BankAccountFieldsView.FieldType, MutableList<(String) -> Unit>>()

  /** The first field left blank, or null when all are set. */
  abstract fun emptyField(): View?

  abstract fun getField(fieldType: BankAccountFieldsView.FieldType): String

  abstract fun setField(fieldType: BankAccountFieldsView.FieldType, fieldText: String)

  /** Runs [handler] with the new text each time the field of [fieldType] changes. */
  fun fieldChanged(fieldType: BankAccountFieldsView.FieldType, handler: (String) -> Unit) {
    handlers.getOrPut(fieldType) { mutableListOf() } += handler
  }

  protected fun registerFieldChange(field: EditText, fieldType: BankAccountFieldsView.FieldType) {
    field.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
      override fun afterTextChanged(s: Editable) {
        handlers[fieldType]?.forEach { it(s.toString()) }
      }
    })
  }
}
