/*
 * Wires a sticky header adapter into a decoration added to the recycler's view, and passes each
 * new data set to the adapter while clearing the decoration's cached headers.
 */
package com.squareup.noho.dsl

import android.view.View
import kotlin.properties.Delegates
import shadow.ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import shadow.com.squareup.cycler.Extension
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.RecyclerData

class StickyHeadersExtension<I : Any, H, V : View>(
  val config: StickyHeadersSpec<I, H, V>
) : Extension<I> {
  private val adapter = StickyHeaderAdapter(config)
  private val decoration = StickyHeaderDecoration(adapter)

  /**
   * The adapter gets new data before the cache is cleared, so rebuilt headers read current items.
   */
  override var data: RecyclerData<I> by Delegates.observable(RecyclerData.empty()) { _, _, new ->
    adapter.data = new
    decoration.clearHeaderCache()
  }

  override fun attach(recycler: Recycler<I>) {
    recycler.view.addItemDecoration(decoration)
  }
}
