package com.squareup.noho.dsl

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.RecyclerApiMarker

/**
 * One instance is shared by every header view, so changing it would affect all of them.
 */
internal val RECYCLER_ITEM_LAYOUT = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

/**
 * Exercise sticky header decorations with the properties in the [block]. The block receives
 * an instance of the [StickyHeadersSpec] receiver that allows declaration of core sticky header
 * concerns, such as with [StickyHeadersSpec.groupBy] and [StickyHeadersSpec.create].
 *
 * @see StickyHeadersSpec
 */
@RecyclerApiMarker
inline fun <I : Any, H, V : View> Recycler.Config<I>.stickyHeaders(
  block: StickyHeadersSpec<I, H, V>.() -> Unit
) {
  // The block must call groupBy and create. Otherwise the lateinit fields throw when headers are
  // first requested.
  val spec = StickyHeadersSpec<I, H, V>().apply(block)
  extension(spec)
}
