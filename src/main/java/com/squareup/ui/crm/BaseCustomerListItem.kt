/*
 * Models the rows of a customer list. Each subclass passes its view type constant from
 * BaseCustomerListViewHolder as ordinal, so an adapter can match items to holders.
 */
package com.squareup.ui.crm

import com.squareup.ui.crm.BaseCustomerListViewHolder.Companion.CONTACT_ROW
import com.squareup.ui.crm.BaseCustomerListViewHolder.Companion.CREATE_CUSTOMER_ROW
import com.squareup.ui.crm.BaseCustomerListViewHolder.Companion.ERROR_ROW
import com.squareup.ui.crm.BaseCustomerListViewHolder.Companion.HEADER_ROW
import com.squareup.ui.crm.BaseCustomerListViewHolder.Companion.LOADING_ROW
import com.squareup.ui.crm.rows.CustomerUnitRow

sealed class BaseCustomerListItem(val ordinal: Int) {

  data class HeaderItem(val str: String) : BaseCustomerListItem(HEADER_ROW)
  data class ContactItem(
    val viewData: CustomerUnitRow.ViewData,
    val clickEvent: () -> Unit
  ) : BaseCustomerListItem(CONTACT_ROW)

  /**
   * Loading, error and create rows are plain classes, so two instances are equal only if they are
   * the same object.
   */
  class LoadingItem : BaseCustomerListItem(LOADING_ROW)
  class ErrorItem : BaseCustomerListItem(ERROR_ROW)
  class CreateCustomerItem(
    val buttonText: String,
    val clickEvent: () -> Unit
  ) : BaseCustomerListItem(CREATE_CUSTOMER_ROW)
}
