/*
 * Adds one divider decoration to a Recycler and decides, per adapter position, which edges get
 * dividers and how the divider is inset. attach reads divider width, color and base padding from
 * the theme through the spec's style attr and res, then installs the decoration. Provider looks up
 * the first row spec (or extra-item spec) that matches the item at a position. It uses that spec's
 * edges extension if present, otherwise spec.default and the theme padding. data must be assigned
 * before the decoration queries Provider.
 */
package com.squareup.noho.dsl

import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.noho.NohoEdgeDecoration
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.cycler.Extension
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.RecyclerData

class EdgesExtension<I : Any> @PublishedApi internal constructor(
  private val spec: EdgesExtensionSpec<I>
) : Extension<I> {
  override lateinit var data: RecyclerData<I>

  override fun attach(recycler: Recycler<I>) {
    // Theme fallbacks: a 1px divider, the hairline color resource, and zero padding on every side.
    val a = recycler.view.context.obtainStyledAttributes(
        null, R.styleable.NohoRecyclerEdges, spec.defStyleAttr, spec.defStyleRes)

    val decoration = try {
      NohoEdgeDecoration(
          dividerWeightPx = a.getDimensionPixelSize(R.styleable.NohoRecyclerEdges_sqEdgeWidth, 1),
          dividerColor = a.getColor(
              R.styleable.NohoRecyclerEdges_sqEdgeColor,
              ContextCompat.getColor(recycler.view.context, R.color.noho_divider_hairline)),
          edgeProvider = Provider(
              spec.default,
              Rect(
                  a.getDimensionPixelSize(R.styleable.NohoRecyclerEdges_android_paddingLeft, 0),
                  a.getDimensionPixelSize(R.styleable.NohoRecyclerEdges_android_paddingTop, 0),
                  a.getDimensionPixelSize(R.styleable.NohoRecyclerEdges_android_paddingRight, 0),
                  a.getDimensionPixelSize(R.styleable.NohoRecyclerEdges_android_paddingBottom, 0)
              )))
    } finally {
      // Recycled in finally so the typed array is released even if building the decoration throws.
      a.recycle()
    }

    recycler.view.addItemDecoration(decoration)
  }

  inner class Provider(
    private val defaultEdges: Int,
    private val defaultPadding: Rect
  ) : NohoEdgeDecoration.EdgeProvider {
    override fun edges(vh: RecyclerView.ViewHolder?, position: Int): Int {
      // A position is tested against extraItemIndex first, then the item range; anything else
      // yields no spec. first throws if no row spec matches the item.
      val rowSpec = data.run {
        when (position) {
          extraItemIndex -> {
            if (hasExtraItem) {
              val extraItem = extraItem!!
              config.extraItemSpecs.first { it.matches(extraItem) }
                  .extensions[EdgesExtensionRowSpec::class.java] as EdgesExtensionRowSpec<Any>?
            } else null
          }
          in 0 until data.size -> {
            val item = data[position]
            config.rowSpecs.first { it.matches(item) }
                .extensions[EdgesExtensionRowSpec::class.java] as EdgesExtensionRowSpec<Any>?
          }
          else -> null
        }
      }

      // A missing extension falls back to defaultEdges, but an extension whose edges were never
      // set yields 0. For example, with default 5 and a row that only set a style res, the row
      // gets 0.
      return rowSpec?.run {
        data.run {
          when (position) {
            extraItemIndex -> {
              if (hasExtraItem) {
                val item = extraItem!!
                edgesFor(position, item)
              } else {
                0
              }
            }
            in 0 until data.size -> {
              val item = data[position]
              edgesFor(position, item)
            }
            else -> 0
          }
        }
      } ?: defaultEdges
    }

    override fun dividerPadding(
      vh: RecyclerView.ViewHolder,
      padding: Rect
    ) {
      val rowSpec = data.run {
        // An adapterPosition outside both the extra item and the item range gives no spec, so the
        // default padding is used.
        when (vh.adapterPosition) {
          extraItemIndex -> {
            if (hasExtraItem) {
              val extraItem = extraItem!!
              config.extraItemSpecs.first { it.matches(extraItem) }
                  .extensions[EdgesExtensionRowSpec::class.java] as EdgesExtensionRowSpec<Any>?
            } else null
          }
          in 0 until data.size -> {
            val item = data[vh.adapterPosition]
            config.rowSpecs.first { it.matches(item) }
                .extensions[EdgesExtensionRowSpec::class.java] as EdgesExtensionRowSpec<Any>?
          }
          else -> null
        }
      }

      // Copies into the caller's Rect rather than replacing it, because the decoration supplies
      // the Rect as an output.
      padding.set(rowSpec?.padding(vh.itemView.context, defaultPadding) ?: defaultPadding)
    }
  }
}
