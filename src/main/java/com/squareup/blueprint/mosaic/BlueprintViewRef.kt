/*
 * Mosaic view ref for a BlueprintUiModel. createView makes the ConstraintLayout together with its
 * MosaicUpdateContext and MosaicBlueprint, and each bind reruns the blueprint with the new model's
 * root block. createView must run before any other member, because the lateinit fields are set
 * only there.
 */
package com.squareup.blueprint.mosaic

import android.content.Context
import android.os.Parcelable
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.mosaic.core.ViewRef

class BlueprintViewRef(context: Context) :
  StandardViewRef<BlueprintUiModel<*>, ConstraintLayout>(context) {
  private lateinit var blueprint: MosaicBlueprint
  private lateinit var updateContext: MosaicUpdateContext
  override fun createView(
    context: Context,
    model: BlueprintUiModel<*>
  ): ConstraintLayout {
    val constraintLayout = ConstraintLayout(context)
    updateContext = MosaicUpdateContext(constraintLayout)
    blueprint = MosaicBlueprint(updateContext)
    return constraintLayout
  }

  override fun doBind(
    oldModel: BlueprintUiModel<*>?,
    newModel: BlueprintUiModel<*>
  ) {
    super.doBind(oldModel, newModel)

    // Throws NullPointerException if the model had no block added through the blueprint DSL.
    blueprint.update(newModel.blueprintModel!!, newModel.extendHorizontally, newModel.extendVertically)
  }

  /**
   * Child view refs are the sub views that the update context has built.
   */
  override val children: Sequence<ViewRef<*, *>>
    get() = updateContext.viewList.subViews.asSequence()

  override fun saveInstanceState(): Parcelable {
    return blueprint.updateContext.saveInstanceState()
  }

  override fun restoreInstanceState(parcelable: Parcelable) {
    blueprint.updateContext.restoreInstanceState(parcelable)
  }
}
