/*
 * Binds a vertical stack model to a vertical LinearLayout. A ModelsList compares each new list of
 * sub-models with the previous one and reports inserts, changes, removals and clears through the
 * Changes callback. The callback applies those reports to the LinearLayout's children and sets
 * each child's height and top margin from its params. doBind sets the padding and then passes the
 * sub-models to the list, which also supplies the child refs and the saved state.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.squareup.mosaic.components.VerticalStackUiModel.Params
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.lists.ModelsList

/**
 * A LinearLayout showing a list of sub UiModels in a vertical fashion.
 */
class VerticalStackViewRef(
  context: Context
) : StandardViewRef<VerticalStackUiModel<*>, LinearLayout>(context) {
  /**
   * Applies list updates to androidView, treating each reported position as a child index of the
   * LinearLayout.
   */
  private val viewListChanges = object : ModelsList.Changes<UiModel<Params>> {
    override fun onInserted(
      position: Int,
      newItems: List<UiModel<Params>>,
      newAndroidViews: Sequence<View>
    ) {
      // zip stops at the shorter sequence, so only items that have a view are added; for example,
      // position 2 with three items adds children at 2, 3 and 4.
      newItems.asSequence()
        .zip(newAndroidViews)
        .forEachIndexed { index, (item, view) ->
          configure(item, view)
          androidView.addView(view, position + index)
        }
    }

    // Makes no change to the child view.
    override fun onUnchanged(
      oldPosition: Int,
      oldItem: UiModel<Params>,
      newPosition: Int,
      newItem: UiModel<Params>
    ) {
    }

    // Reuses the existing child views at position, position+1 and so on, and only updates their
    // layout params.
    override fun onChanged(position: Int, newItems: List<UiModel<Params>>) {
      newItems.forEachIndexed { index, item ->
        configure(item, androidView.getChildAt(index + position))
      }
    }

    override fun onCleared() {
      androidView.removeAllViews()
    }

    override fun onRemoved(position: Int, count: Int) {
      androidView.removeViews(position, count)
    }

    private fun configure(
      item: UiModel<Params>,
      androidView: View
    ) {
      // Keeps existing LinearLayout params so other settings survive; otherwise it starts from
      // full width and wrap-content height.
      val layoutParams =
        (androidView.layoutParams as? LinearLayout.LayoutParams) ?: verticalItemLayout()

      item.params.height.configure(layoutParams)
      layoutParams.topMargin = item.params.spacing.toOffset(context)

      // Assigning the params back makes the view use the changed height and margin.
      androidView.layoutParams = layoutParams
    }
  }

  /**
   * Declared after viewListChanges because property initializers run in order, and the callback
   * must already exist when it is passed here.
   */
  private val viewList: ModelsList<UiModel<Params>, Params> = ModelsList(
    context, viewListChanges
  )

  override fun createView(
    context: Context,
    model: VerticalStackUiModel<*>
  ) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
  }

  override fun doBind(
    oldModel: VerticalStackUiModel<*>?,
    newModel: VerticalStackUiModel<*>
  ) {
    super.doBind(oldModel, newModel)
    // Horizontal padding is applied to the left and right sides, and vertical padding to the top
    // and bottom.
    androidView.setPadding(
      newModel.horizontalPadding.toOffset(androidView.context), newModel.verticalPadding.toOffset(androidView.context),
      newModel.horizontalPadding.toOffset(androidView.context), newModel.verticalPadding.toOffset(androidView.context)
    )
    viewList.bind(newModel.subModels)
  }

  /**
   * Returns the child refs held by viewList, in list order.
   */
  override val children: Sequence<ViewRef<*, *>> get() = viewList.subViews.asSequence()

  override fun saveInstanceState(): ModelsList.State = viewList.saveInstanceState()
  override fun restoreInstanceState(parcelable: Parcelable) =
    viewList.restoreInstanceState(parcelable)

  private fun verticalItemLayout() =
    LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
}
