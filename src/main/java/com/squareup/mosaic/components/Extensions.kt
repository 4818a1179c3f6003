package com.squareup.mosaic.components

import com.squareup.blueprint.BlueprintContext
import com.squareup.blueprint.mosaic.MosaicBlock
import com.squareup.blueprint.mosaic.MosaicUpdateContext

/**
 * Adds a block containing a horizontal hairline.
 */
inline fun <P: Any> BlueprintContext<MosaicUpdateContext, P>
  .horizontalHairline(): Unit = add(MosaicBlock(createParams(), false, true).apply {
  // The hairline is added inside the block, which is then added to this context.
  horizontalHairline()
})

/**
 * Adds a block containing a vertical hairline.
 */
inline fun <P: Any> BlueprintContext<MosaicUpdateContext, P>
  .verticalHairline(): Unit = add(MosaicBlock(createParams(), true, false).apply {
  verticalHairline()
})
