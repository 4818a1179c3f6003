/*
 * Collects models and their sizes through addModel, then updateViewRefs binds them to viewList.
 * The change callbacks of viewList add or remove child views of the constraint layout and copy
 * each view's id into its model's params. Each model's width and height are then applied to
 * constraintSet. Structural changes clear canReuseConstraintSet until reset sets it back to true.
 */
package com.squareup.blueprint.mosaic

import android.os.Parcelable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.blueprint.UpdateContext
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.lists.IdParams
import com.squareup.mosaic.lists.ModelsList

/**
 * An update context that translates model position changes into view operations on a constraint
 * layout.
 */
class MosaicUpdateContext(
  constraintLayout: ConstraintLayout
) : UpdateContext(constraintLayout) {
  /**
   * Any insert, removal or clear sets this false, and only reset sets it true again.
   */
  var canReuseConstraintSet = true
      private set

  data class MosaicItemParams(override var itemId: Int) : IdParams {
    var viewId: Int = 0
    var width: Int = 0
    var height: Int = 0

    override fun toString(): String {
      return "MosaicItemParams itemId $itemId, viewId $viewId"
    }
  }

  /**
   * Keeps the layout's children in the same order as the bound models and stores the id of each
   * model's view in that model.
   */
  private val viewListChanges = object : ModelsList.Changes<UiModel<MosaicItemParams>> {
    override fun onInserted(
      i: Int,
      newItems: List<UiModel<MosaicItemParams>>,
      newAndroidViews: Sequence<View>
    ) {
      canReuseConstraintSet = false

      // Views go to consecutive child indexes starting at i, so three models inserted at i = 2
      // land at indexes 2, 3 and 4.
      var pos = i
      val newViews = newItems.asSequence().zip(newAndroidViews)
      newViews.forEach { (model, view) ->
        view.id = generateViewId()
        model.params.viewId = view.id
        constraintLayout.addView(view, pos)
        pos += 1
      }
    }

    override fun onChanged(
      i: Int,
      newItems: List<UiModel<MosaicItemParams>>
    ) {
      newItems.forEachIndexed { index, model ->
        val view = constraintLayout.getChildAt(i + index)
        model.params.viewId = view.id
      }
    }

    override fun onCleared() {
      constraintLayout.removeAllViews()
      canReuseConstraintSet = false
    }

    override fun onUnchanged(
      oldI: Int,
      oldItem: UiModel<MosaicItemParams>,
      newI: Int,
      newItem: UiModel<MosaicItemParams>
    ) {
      newItem.params.viewId = oldItem.params.viewId
    }

    override fun onRemoved(i: Int, count: Int) {
      canReuseConstraintSet = false
      constraintLayout.removeViews(i, count)
    }
  }

  override fun reset() {
    super.reset()
    canReuseConstraintSet = true
  }

  /**
   * Holds the models queued by addModel for the next updateViewRefs, which then swaps in an empty
   * list.
   */
  private var newModels = mutableListOf<UiModel<MosaicItemParams>>()

  fun addModel(
    uiModel: UiModel<MosaicItemParams>,
    width: Int,
    height: Int
  ) {
    uiModel.params.width = width
    uiModel.params.height = height
    newModels.add(uiModel)
  }

  fun updateViewRefs() {
    // Binding runs the callbacks that set every viewId, and constraintSizes needs those ids.
    viewList.bind(newModels)
    constraintSizes()
    newModels = mutableListOf()
  }

  /**
   * Declared after viewListChanges because initializers run in order, so viewListChanges is set
   * before it is passed here.
   */
  internal val viewList =
      ModelsList<UiModel<MosaicItemParams>, MosaicItemParams>(constraintLayout.context, viewListChanges)

  /**
   * Reads newModels, so it does nothing once updateViewRefs has cleared that list.
   */
  fun constraintSizes() {
    newModels.forEach {
      constraintSet.constrainWidth(it.params.viewId, it.params.width)
      constraintSet.constrainHeight(it.params.viewId, it.params.height)
    }
  }

  fun saveInstanceState(): Parcelable {
    return viewList.saveInstanceState() as Parcelable
  }

  fun restoreInstanceState(parcelable: Parcelable) {
    viewList.restoreInstanceState(parcelable)
  }
}
