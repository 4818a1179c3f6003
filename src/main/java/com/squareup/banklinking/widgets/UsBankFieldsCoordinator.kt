/*
 * Binds the US layout's routing and account number fields and exposes them by field type. attach
 * must run before any other override: it binds both fields, registers each with the base class's
 * change handling and attaches routing-number validation to routing changes. Field types other
 * than ROUTING and ACCOUNT read as an empty string and are ignored on write.
 */
package com.squareup.banklinking.widgets

import android.view.View
import android.widget.EditText
import com.squareup.banklinking.RoutingNumberUtil
import com.squareup.banklinking.widgets.BankAccountFieldsView.FieldType.ACCOUNT
import com.squareup.banklinking.widgets.BankAccountFieldsView.FieldType.ROUTING
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.util.getEmptyView
import com.squareup.util.value

class UsBankFieldsCoordinator : BankFieldsCoordinator(R.layout.bank_account_fields_us) {

  private lateinit var routingField: EditText
  private lateinit var accountField: EditText

  override fun attach(view: View) {
    super.attach(view)
    // Binding comes before registration because the lateinit fields throw if read before they are
    // assigned.
    bindViews(view)
    registerFieldChange(routingField, ROUTING)
    registerFieldChange(accountField, ACCOUNT)
    fieldChanged(ROUTING) { value: String ->
      RoutingNumberUtil.validateRoutingNumber(value, routingField)
    }
  }

  override fun emptyField(): View? {
    return getEmptyView(routingField, accountField)
  }

  override fun getField(fieldType: BankAccountFieldsView.FieldType): String {
    return when (fieldType) {
      ROUTING -> routingField.value
      ACCOUNT -> accountField.value
      else -> ""
    }
  }

  override fun setField(fieldType: BankAccountFieldsView.FieldType, fieldText: String) {
    when (fieldType) {
      ROUTING -> routingField.setText(fieldText)
      ACCOUNT -> accountField.setText(fieldText)
      else -> {}
    }
  }

  private fun bindViews(view: View) {
    routingField = view.findById(R.id.routing_number_field)
    accountField = view.findById(R.id.account_number_field)
  }
}
