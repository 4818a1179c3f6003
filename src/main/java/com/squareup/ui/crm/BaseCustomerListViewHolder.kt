/*
 * Holds one RecyclerView view holder per customer list row type, keyed by the companion's view
 * type constants that BaseCustomerListItem also uses. bind casts the item to the type its holder
 * expects, so a mismatched item throws ClassCastException. The clickable holders set a new
 * debounced listener on every bind, replacing the old one, so a recycled view invokes the newest
 * item's callback.
 */
package com.squareup.ui.crm

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.sdk.reader.api.R
import com.squareup.ui.crm.BaseCustomerListItem.ContactItem
import com.squareup.ui.crm.BaseCustomerListItem.CreateCustomerItem
import com.squareup.ui.crm.BaseCustomerListItem.HeaderItem
import com.squareup.ui.crm.rows.CustomerUnitRow

sealed class BaseCustomerListViewHolder(itemView: View) :
  RecyclerView.ViewHolder(itemView) {

  abstract fun bind(item: BaseCustomerListItem)

  class HeaderViewHolder(view: View) : BaseCustomerListViewHolder(view) {
    // The header layout must contain this TextView; the !! throws during construction otherwise.
    private val rowText: TextView = view.findViewById<TextView>(R.id.crm_list_header_row_text)!!

    override fun bind(item: BaseCustomerListItem) {
      rowText.text = (item as HeaderItem).str
    }
  }

  class ContactViewHolder(customerUnitRow: CustomerUnitRow) :
    BaseCustomerListViewHolder(customerUnitRow) {
    private val customerUnitRow: CustomerUnitRow = customerUnitRow

    override fun bind(item: BaseCustomerListItem) {
      customerUnitRow.setViewData((item as ContactItem).viewData)

      customerUnitRow.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(v: View) {
          (item as ContactItem).clickEvent.invoke()
        }
      })
    }
  }

  class LoadingViewHolder(view: View) : BaseCustomerListViewHolder(
      view) {
    /**
     * These rows carry no data, so binding does nothing.
     */
    override fun bind(item: BaseCustomerListItem) {}
  }

  class ErrorViewHolder(view: View) : BaseCustomerListViewHolder(view) {
    override fun bind(item: BaseCustomerListItem) {}
  }

  class CreateCustomerViewHolder(view: View) : BaseCustomerListViewHolder(view) {
    private val button: Button = view.findViewById<Button>(R.id.crm_create_new_customer)!!

    override fun bind(item: BaseCustomerListItem) {
      button.text = (item as CreateCustomerItem).buttonText

      button.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(v: View) {
          item.clickEvent.invoke()
        }
      })
    }
  }

  /**
   * View type ids; each must be unique so the adapter can tell row kinds apart.
   */
  companion object {
    const val HEADER_ROW = 0
    const val CONTACT_ROW = 1
    const val LOADING_ROW = 2
    const val CREATE_CUSTOMER_ROW = 3
    const val ERROR_ROW = 4
  }
}
