/*
 * DSL function that builds a MosaicBlock with this context's params, lets block add its Mosaic
 * model, then adds the block to this context.
 */
@file:JvmName("MosaicBlockKt")

package com.squareup.blueprint.mosaic

import com.squareup.blueprint.BlueprintContext

fun <P> BlueprintContext<MosaicUpdateContext, P>.model(
  wrapHorizontally: Boolean = true,
  wrapVertically: Boolean = true,
  block: MosaicBlock<P>.() -> Unit
) {
  val model = MosaicBlock(createParams(), wrapHorizontally, wrapVertically)
      .apply(block)
  add(model)
}
