package com.squareup.noho.dsl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import shadow.com.squareup.cycler.Extension
import shadow.com.squareup.cycler.ExtensionSpec
import shadow.com.squareup.cycler.RecyclerApiMarker

@RecyclerApiMarker
class StickyHeadersSpec<I : Any, H, V : View> @PublishedApi internal constructor() : ExtensionSpec<I> {

  private lateinit var createBlock: Creator<H, V>.(Context) -> Unit
  internal lateinit var groupByBlock: I.() -> H

  /**
   * Associate each data item with a header object, typically a string used for a text label.
   */
  fun groupBy(block: I.() -> H) {
    groupByBlock = block
  }

  /**
   * @see Creator
   */
  fun create(block: Creator<H, V>.(Context) -> Unit) {
    createBlock = block
  }

  /**
   * Provide an inflatable view with [layoutId] which is inflated with root [root]. The
   * [block] is run using the [Creator] as a receiver, allowing declaration of data binding
   * rules in a functional style.
   */
  fun create(
    @LayoutRes layoutId: Int,
    root: ViewGroup? = null,
    block: Creator<H, V>.() -> Unit
  ) {
    create {
      @Suppress("UNCHECKED_CAST")
      val view = View.inflate(it, layoutId, root) as V
      this.view = view
      block()
    }
  }

  fun createViewHolder(context: Context): ViewHolder<H, V> {
    // The create block must set view and call bind, or the property reads here throw.
    val holder = Creator<H, V>().also { createBlock(it, context) }
    // This replaces any inflated params so the header spans the full width and wraps its height.
    holder.view.layoutParams = RECYCLER_ITEM_LAYOUT
    return ViewHolder(holder.view, holder.bindBlock)
  }

  @RecyclerApiMarker
  class Creator<H, V : View> {
    lateinit var view: V
    internal lateinit var bindBlock: (H) -> Unit

    /**
     * Set [block] to run when binding the view to item [H].
     */
    fun bind(block: (H) -> Unit) {
      bindBlock = block
    }
  }

  class ViewHolder<H, V : View>(
    val view: V,
    val bindBlock: (H) -> Unit
  ) : RecyclerView.ViewHolder(view) {
    fun bind(headerData: H) {
      bindBlock(headerData)
    }
  }

  override fun create(): Extension<I> = StickyHeadersExtension(this)
}
