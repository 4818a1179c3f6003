/*
 * Renders a VerticalDividersStackUiModel as a vertical NohoLinearLayout whose children follow the
 * model's sub-models. On each bind, padding is applied and the sub-models are handed to a
 * ModelsList, which reports differences through the Changes callbacks. Those callbacks add, remove
 * and reconfigure child views at the reported positions, so each child's index matches its item's
 * list position. Every placed child gets layout params that carry its item's divider edges, and
 * saved state goes through the ModelsList.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.squareup.mosaic.components.VerticalDividersStackUiModel.Params
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.lists.ModelsList
import com.squareup.noho.NohoLinearLayout

class VerticalDividersStackViewRef(
  context: Context
) : StandardViewRef<VerticalDividersStackUiModel<*>, NohoLinearLayout>(context) {

  private val viewListChanges = object : ModelsList.Changes<UiModel<Params>> {
    override fun onCleared() {
      androidView.removeAllViews()
    }

    // Replaces the child's layout params outright with full width, wrapped height and the item's
    // edges.
    private fun configure(
      item: UiModel<Params>,
      androidView: View
    ) {
      // Whenever sub-views change, make sure to
      // update their appropriate edge information.
      androidView.layoutParams = FixedLayoutParams(edges = item.params.edges)
    }

    override fun onChanged(
      position: Int,
      newItems: List<UiModel<Params>>
    ) {
      // Children are offset by position, so position 2 with two items reconfigures children 2 and
      // 3.
      newItems.forEachIndexed { i, it ->
        val childView = androidView.getChildAt(i + position)
        configure(it, childView)
      }
    }

    override fun onInserted(
      position: Int,
      newItems: List<UiModel<Params>>,
      newAndroidViews: Sequence<View>
    ) {
      // Advances once per view so the batch keeps its order, for example position 1 with three
      // views fills indices 1, 2 and 3.
      var index = position

      newItems
          .asSequence()
          .zip(newAndroidViews)
          .forEach { (newItem, newAndroidView) ->
            configure(newItem, newAndroidView)
            androidView.addView(newAndroidView, index++)
          }
    }

    // Leaves the child view and its layout params as they are.
    override fun onUnchanged(
      oldPosition: Int,
      oldItem: UiModel<Params>,
      newPosition: Int,
      newItem: UiModel<Params>
    ) {
    }

    override fun onRemoved(
      position: Int,
      count: Int
    ) {
      androidView.removeViews(position, count)
    }
  }

  /**
   * Declared after viewListChanges, so the callbacks object is already initialized when it is
   * passed in.
   */
  private val viewList = ModelsList(context, viewListChanges)

  override fun createView(context: Context, model: VerticalDividersStackUiModel<*>) =
    NohoLinearLayout(context, null).apply {
      orientation = LinearLayout.VERTICAL
    }

  override val children: Sequence<ViewRef<*, *>>
    get() = viewList.subViews.asSequence()

  override fun doBind(
    oldModel: VerticalDividersStackUiModel<*>?,
    newModel: VerticalDividersStackUiModel<*>
  ) {
    super.doBind(oldModel, newModel)
    // Horizontal padding goes to left and right, and vertical padding goes to top and bottom.
    androidView.setPadding(
        newModel.horizontalPadding.toOffset(androidView.context),
        newModel.verticalPadding.toOffset(androidView.context),
        newModel.horizontalPadding.toOffset(androidView.context),
        newModel.verticalPadding.toOffset(androidView.context)
    )

    viewList.bind(newModel.subModels)
  }

  override fun saveInstanceState() = viewList.saveInstanceState()

  override fun restoreInstanceState(parcelable: Parcelable) {
    viewList.restoreInstanceState(parcelable)
  }

  /**
   * Layout params that fill the width, wrap the height and carry the divider edges of an item.
   */
  private class FixedLayoutParams(
    val edges: DividerEdge
  ) : NohoLinearLayout.DividerLinearLayoutParams(MATCH_PARENT, WRAP_CONTENT, edges)
}
