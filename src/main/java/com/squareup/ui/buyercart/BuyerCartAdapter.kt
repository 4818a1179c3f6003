/*
 * Adapter for the buyer cart list. setDisplayItems replaces the whole list. Each item's layoutId
 * serves as both its view type and the layout to inflate. onCreateViewHolder maps that layout to
 * one of six holders, and onBindViewHolder has the holder bind the item.
 */
package com.squareup.ui.buyercart

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyercart.BuyerCartViewHolder.BranCartFooterViewHolder
import com.squareup.ui.buyercart.BuyerCartViewHolder.BranCartHeaderViewHolder
import com.squareup.ui.buyercart.BuyerCartViewHolder.BranSectionHeaderViewHolder
import com.squareup.ui.buyercart.BuyerCartViewHolder.BuyerCartHeaderViewHolder
import com.squareup.ui.buyercart.CartItemViewHolder.BranCartItemViewHolder
import com.squareup.ui.buyercart.CartItemViewHolder.BuyerCartItemViewHolder

/**
 * The buyer cart's rows: each [BuyerCartAdapterItem] is drawn from its own layout (the view type)
 * by the holder of that layout, and keeps its id across updates.
 */
class BuyerCartAdapter : RecyclerView.Adapter<BuyerCartViewHolder>() {
  private var items: List<BuyerCartAdapterItem> = emptyList()

  init {
    // Stable ids let RecyclerView match rows by getItemId across notifyDataSetChanged. Each item's
    // id should therefore be distinct.
    setHasStableIds(true)
  }

  /** Shows [items] in place of the rows shown so far. */
  fun setDisplayItems(items: List<BuyerCartAdapterItem>) {
    this.items = items
    // Every row is rebound, since no finer change is reported.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = items.size

  override fun getItemId(position: Int): Long = items[position].id.toLong()

  override fun getItemViewType(position: Int): Int = items[position].layoutId

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): BuyerCartViewHolder {
    // viewType is a layout resource id, so it is inflated directly. A layout with no matching
    // holder below throws.
    val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
    return when (viewType) {
      R.layout.buyer_cart_list_header -> BuyerCartHeaderViewHolder(view)
      R.layout.bran_cart_list_header -> BranCartHeaderViewHolder(view)
      R.layout.bran_cart_list_footer -> BranCartFooterViewHolder(view)
      R.layout.bran_cart_section_header -> BranSectionHeaderViewHolder(view)
      R.layout.buyer_cart_list_item -> BuyerCartItemViewHolder(view)
      R.layout.bran_cart_list_item -> BranCartItemViewHolder(view)
      else -> throw IllegalArgumentException("No cart row of layout $viewType")
    }
  }

  override fun onBindViewHolder(
    holder: BuyerCartViewHolder,
    position: Int
  ) {
    holder.bind(items[position])
  }
}
