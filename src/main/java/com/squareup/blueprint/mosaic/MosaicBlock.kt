/*
 * Blueprint block that places one Mosaic sub model. The DSL adds that model through the
 * UiModelContext side, and buildView passes it with its sizes to MosaicUpdateContext.addModel. The
 * block's id is read from the model's params, so a model must be added before id or buildView is
 * used.
 */
package com.squareup.blueprint.mosaic

import com.squareup.blueprint.Block
import com.squareup.blueprint.ViewBlock
import com.squareup.blueprint.mosaic.MosaicUpdateContext.MosaicItemParams
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.UiModelContext

/** A [Block] that builds 1 mosaic sub view. */
class MosaicBlock<P> @PublishedApi internal constructor(
  override val params: P,
  override var wrapHorizontally: Boolean,
  override var wrapVertically: Boolean
) : ViewBlock<MosaicUpdateContext, P>(),
    UiModelContext<MosaicItemParams> {

  private lateinit var model: UiModel<MosaicItemParams>

  override fun createParams(): MosaicItemParams = MosaicItemParams(0)

  /**
   * A later add replaces the earlier model, so only one is kept.
   */
  override fun add(model: UiModel<MosaicItemParams>) {
    this.model = model
  }

  override val id: Int get() = model.params.viewId

  /**
   * The cast to MosaicBlock runs only after super.isSameLayoutAs has returned true.
   */
  override fun isSameLayoutAs(block: Block<*, *>): Boolean {
    return super.isSameLayoutAs(block) &&
        wrapHorizontally == (block as MosaicBlock<*>).wrapHorizontally &&
        wrapVertically == block.wrapVertically
  }

  override fun buildView(
    updateContext: MosaicUpdateContext,
    width: Int,
    height: Int
  ) {
    updateContext.addModel(model, width, height)
  }
}
