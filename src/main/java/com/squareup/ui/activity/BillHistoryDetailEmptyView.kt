/*
 * Builds the bill history detail's empty state on a Mosaic Root: an illustration above a heading
 * taken from a string resource, stacked vertically and centered both ways. Each helper creates its
 * block from the parent's createParams(), fills it, and then adds it to that same parent. As a
 * result, a child's params always come from the block it is added to.
 */
package com.squareup.ui.activity

import android.view.Gravity
import androidx.annotation.StringRes
import com.squareup.blueprint.BlueprintContext
import com.squareup.blueprint.CenterBlock
import com.squareup.blueprint.LinearBlock
import com.squareup.blueprint.UpdateContext
import com.squareup.blueprint.VerticalBlock
import com.squareup.blueprint.dimen
import com.squareup.blueprint.mosaic.BlueprintUiModel
import com.squareup.blueprint.mosaic.MosaicBlock
import com.squareup.blueprint.mosaic.MosaicUpdateContext
import com.squareup.mosaic.components.ImageUiModel
import com.squareup.mosaic.components.label
import com.squareup.mosaic.core.Root
import com.squareup.mosaic.core.string
import com.squareup.mosaic.drawables.resource
import com.squareup.noho.NohoLabel

/**
 * Shows the empty-state icon above the given label, centered in the view.
 */
fun Root.updateEmptyView(@StringRes labelResId: Int) {
  update {
    val model = BlueprintUiModel(createParams(), true, true)
    val verticalCenter = CenterBlock<MosaicUpdateContext, Unit>(model.createParams(), CenterBlock.Type.VERTICALLY)
    val column = VerticalBlock<MosaicUpdateContext, Unit>(verticalCenter.createParams())
    // Only the image is wrapped in horizontal centering; the label is centered by its own gravity
    // instead.
    val horizontalCenter = CenterBlock<MosaicUpdateContext, LinearBlock.Params>(column.createParams(), CenterBlock.Type.HORIZONTALLY)
    horizontalCenter.cardImageModel()
    column.add(horizontalCenter)
    // The image, this spacing and the label are added in that order, which sets their
    // top-to-bottom order in the column.
    column.smallSpacing()
    column.cardLabelModel(labelResId)
    verticalCenter.add(column)
    // Each block is added to its parent only after its own children are in place, innermost first.
    model.add(verticalCenter)
    add(model)
  }
}

/** An empty-state illustration for the empty view. */
private fun <P> BlueprintContext<MosaicUpdateContext, P>.cardImageModel() {
  val block = MosaicBlock(createParams(), true, true)
  val image = ImageUiModel(block.createParams())
  image.resource(com.squareup.sdk.reader.api.R.drawable.bill_details_empty_state_icon)
  block.add(image)
  add(block)
}

private fun <C : UpdateContext, P> LinearBlock<C, P>.smallSpacing() {
  spacing(dimen(com.squareup.sdk.reader.api.R.dimen.bill_history_detail_empty_view_spacing_between_icon_and_text))
}

/** Displays the given text as a centered heading. */
private fun <P> BlueprintContext<MosaicUpdateContext, P>.cardLabelModel(@StringRes resId: Int) {
  val block = MosaicBlock(createParams(), true, true)
  block.label {
    // Gravity.CENTER centers the text within the label's own bounds.
    custom { gravity = Gravity.CENTER }
    text = string(resId)
    type = NohoLabel.Type.HEADING_2
  }
  add(block)
}
