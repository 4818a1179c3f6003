/*
 * Renders a LabelUiModel as a NohoLabel: a non-zero styleRes selects the four-argument constructor
 * at creation, and each bind reapplies type and text only when they differ from the previous
 * model.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.noho.NohoLabel

public class LabelViewRef(
  context: Context
) : StandardViewRef<LabelUiModel<*>, NohoLabel>(context) {

  override fun createView(context: Context, model: LabelUiModel<*>): NohoLabel =
    if (model.styleRes == 0) NohoLabel(context) else NohoLabel(context, null, 0, model.styleRes)

  override fun doBind(
    oldModel: LabelUiModel<*>?,
    newModel: LabelUiModel<*>
  ) {
    super.doBind(oldModel, newModel)
    // Type is skipped entirely while styleRes is non-zero, and a null type is never applied.
    if (newModel.styleRes == 0 && oldModel?.type != newModel.type) {
      newModel.type?.let { androidView.apply(it) }
    }
    if (oldModel?.text != newModel.text) {
      androidView.text = newModel.text.evaluate(androidView.context)
    }
  }
}
