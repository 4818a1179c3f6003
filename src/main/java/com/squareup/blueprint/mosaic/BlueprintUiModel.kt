/*
 * Mosaic UI model whose view is a ConstraintLayout laid out by a blueprint. It is also the
 * BlueprintContext that the DSL adds the root block to, and BlueprintViewRef reads blueprintModel
 * and the extend flags on each bind.
 */
package com.squareup.blueprint.mosaic

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.blueprint.Block
import com.squareup.blueprint.BlueprintContext
import com.squareup.mosaic.core.MosaicDslMarker
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef

@MosaicDslMarker
class BlueprintUiModel<P>(
  override val params: P,
  var extendHorizontally: Boolean,
  var extendVertically: Boolean,
  var blueprintModel: Block<MosaicUpdateContext, Unit>? = null
) : StandardUiModel<ConstraintLayout, P>(),
    BlueprintContext<MosaicUpdateContext, Unit> {
  override fun createParams() {}

  override fun createViewRef(context: Context): ViewRef<*, *> = BlueprintViewRef(context)

  /**
   * A later add replaces the earlier block, so only the last added block is kept as the root.
   */
  override fun add(element: Block<MosaicUpdateContext, Unit>) {
    blueprintModel = element
  }
}
