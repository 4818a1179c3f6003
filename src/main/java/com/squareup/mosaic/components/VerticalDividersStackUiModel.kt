package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.lists.IdParams
import com.squareup.noho.NohoLinearLayout
import com.squareup.resources.DimenModel
import com.squareup.resources.dp

/**
 * A vertical layout whose items carry Noho divider edges. Items added through this
 * [UiModelContext] get the edges set with [edges]; an item following one with a bottom
 * edge drops its own top edge, so no divider is drawn twice.
 */
data class VerticalDividersStackUiModel<P : Any>(
  override val params: P,
  var verticalPadding: DimenModel = 0.dp,
  var horizontalPadding: DimenModel = 0.dp,
  internal val subModels: MutableList<UiModel<Params>> = mutableListOf()
) : StandardUiModel<NohoLinearLayout, P>(), UiModelContext<VerticalDividersStackUiModel.Params> {
  private var currentEdges: DividerEdge = DividerEdge.NONE

  /**
   * Whether the last added item has a bottom edge, in which case the next
   * added item loses its top edge.
   */
  private var hasEdgeBefore = false

  override fun createViewRef(context: Context): ViewRef<*, *> {
    return VerticalDividersStackViewRef(context)
  }

  /**
   * Sets the edges given to the params of items created from now on.
   */
  fun edges(value: DividerEdge) {
    currentEdges = value
  }

  /**
   * Edges are copied when params are created, so edges() affects only items whose params are
   * created later.
   */
  override fun createParams(): Params {
    return Params(edges = currentEdges)
  }

  override fun add(model: UiModel<Params>) {
    // This changes the added model's params in place.
    model.params.run {
      // The top edge is dropped after a bottom edge. For example, two items both set to TOP and
      // BOTTOM: the second keeps only BOTTOM.
      edges = if (hasEdgeBefore) edges - DividerEdge.TOP else edges
      // This reads the edges after the adjustment above, so a dropped TOP never counts here.
      hasEdgeBefore = edges.contains(DividerEdge.BOTTOM)
    }

    subModels += model
  }

  data class Params(
    override var itemId: Int = 0,
    var edges: DividerEdge
  ) : IdParams
}
