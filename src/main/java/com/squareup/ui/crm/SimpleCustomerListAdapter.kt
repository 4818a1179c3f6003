/*
 * Displays customer list items in a RecyclerView, using each item's ordinal as its view type.
 * Assigning items redraws the list; onCreateViewHolder builds a holder for each ordinal, and
 * onBindViewHolder passes it the item at that position.
 */
package com.squareup.ui.crm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.squareup.sdk.reader.api.R
import com.squareup.ui.crm.BaseCustomerListViewHolder.ContactViewHolder
import com.squareup.ui.crm.BaseCustomerListViewHolder.CreateCustomerViewHolder
import com.squareup.ui.crm.BaseCustomerListViewHolder.ErrorViewHolder
import com.squareup.ui.crm.BaseCustomerListViewHolder.HeaderViewHolder
import com.squareup.ui.crm.BaseCustomerListViewHolder.LoadingViewHolder
import com.squareup.ui.crm.rows.CustomerUnitRow

class SimpleCustomerListAdapter : RecyclerView.Adapter<BaseCustomerListViewHolder>() {
  /**
   * The whole list is redrawn, since no per-item change is reported.
   */
  var items: List<BaseCustomerListItem> = listOf()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): BaseCustomerListViewHolder {
    // View types are the ordinals of the list items.
    return when (viewType) {
      // These cases must match the items' ordinals, or rows get the wrong holder.
      0 -> HeaderViewHolder(parent.inflate(R.layout.crm_customer_list_header_row))
      // Contact rows build a CustomerUnitRow in code rather than inflating a layout.
      1 -> ContactViewHolder(CustomerUnitRow(parent.context))
      2 -> LoadingViewHolder(parent.inflate(R.layout.crm_customer_list_loading_row))
      3 -> CreateCustomerViewHolder(
        parent.inflate(R.layout.crm_choose_customer_list_create_customer_row)
      )
      4 -> ErrorViewHolder(parent.inflate(R.layout.crm_customer_list_error_row))
      else -> throw IllegalStateException("Unexpected row type")
    }
  }

  /**
   * Passing false applies the parent's layout params without attaching the view.
   */
  private fun ViewGroup.inflate(@LayoutRes res: Int): View =
    LayoutInflater.from(context).inflate(res, this, false)

  override fun getItemViewType(position: Int): Int {
    // An item with ordinal 3, for example, gets a CreateCustomerViewHolder.
    return items[position].ordinal
  }

  override fun onBindViewHolder(
    holder: BaseCustomerListViewHolder,
    position: Int
  ) {
    holder.bind(items[position])
  }

  override fun getItemCount(): Int {
    return items.size
  }
}
