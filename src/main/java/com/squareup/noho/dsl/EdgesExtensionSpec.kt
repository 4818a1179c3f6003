/*
 * Holds the Recycler-wide default edges and the style that EdgesExtension reads divider width,
 * color and padding from. Each create call builds a new EdgesExtension around this same spec.
 */
package com.squareup.noho.dsl

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.cycler.Extension
import shadow.com.squareup.cycler.ExtensionSpec

class EdgesExtensionSpec<T : Any> : ExtensionSpec<T> {
  /** Edges value to use unless overridden by individual [RowSpec]. */
  var default: Int = 0

  @AttrRes
  var defStyleAttr: Int = R.attr.sqRecyclerEdgesStyle

  @StyleRes
  var defStyleRes: Int = R.style.Widget_Noho_RecyclerEdges

  override fun create(): Extension<T> {
    return EdgesExtension(this)
  }
}
