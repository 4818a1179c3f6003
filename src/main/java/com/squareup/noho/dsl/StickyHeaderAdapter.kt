package com.squareup.noho.dsl

import android.view.View
import android.view.ViewGroup
import com.squareup.noho.dsl.StickyHeadersSpec.ViewHolder
import kotlin.properties.Delegates
import shadow.com.squareup.cycler.RecyclerData

class StickyHeaderAdapter<I : Any, H, V : View>(
  val config: StickyHeadersSpec<I, H, V>
) : shadow.ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter<ViewHolder<H, V>> {

  /**
   * The recycler data for the entire adapter, to allow accurate counting.
   */
  var data: RecyclerData<I> by Delegates.observable(RecyclerData.empty()) { _, old, new ->
    if (old.data != new.data) {
      // Header ids are indexes into headers, so both must reset together whenever the items
      // change, or old ids would point at the wrong groups.
      headers.clear()
      positionMap.clear()
    }
  }

  /**
   * Map of group-by value to the index of the corresponding location in [headers].
   * Provides fast lookup of index values.
   */
  private val positionMap = mutableMapOf<H, Long>()

  /**
   * List of header objects in order of first appearance. The index of a header object is
   * used as its header id.
   */
  private val headers = mutableListOf<H>()

  override fun getHeaderId(position: Int): Long {
    val data = data
    if (position == data.extraItemIndex) {
      // The extra item has no header, but it must be present when the data claims to have one.
      if (data.hasExtraItem) {
        data.extraItem!!
      }
      return -1L
    }

    // Positions outside the item list, other than the extra item, get -1 and so show no header.
    if (position < 0 || position >= data.data.size) {
      return -1L
    }

    val dataItem = data.data[position]
    val headerObj = config.groupByBlock(dataItem)
    // Ids follow the order groups are first looked up, and items with equal group values share one
    // id. For example, groups A, B, A give ids 0, 1, 0.
    return positionMap.getOrPut(headerObj) {
      headers.add(headerObj)
      headers.lastIndex.toLong()
    }
  }

  override fun onCreateHeaderViewHolder(parent: ViewGroup): ViewHolder<H, V> {
    return config.createViewHolder(parent.context)
  }

  override fun onBindHeaderViewHolder(
    holder: ViewHolder<H, V>,
    position: Int
  ) {
    val data = data
    if (position == data.extraItemIndex) {
      if (data.hasExtraItem) {
        data.extraItem!!
      }
      return
    }

    // Out-of-range positions leave the holder unbound.
    if (position < 0 || position >= data.data.size) {
      return
    }

    val dataItem = data.data[position]
    holder.bind(config.groupByBlock(dataItem))
  }
}
