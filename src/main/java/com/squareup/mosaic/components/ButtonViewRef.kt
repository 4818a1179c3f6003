/*
 * Creates a NohoButton and copies a ButtonUiModel's fields onto it, diffing against the previously
 * bound model. Type, text and subText are reapplied only when they changed.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.noho.NohoButton

class ButtonViewRef(
  context: Context
) : StandardViewRef<ButtonUiModel<*>, NohoButton>(context) {

  override fun createView(context: Context, model: ButtonUiModel<*>): NohoButton =
    NohoButton(context, null)

  override fun doBind(oldModel: ButtonUiModel<*>?, newModel: ButtonUiModel<*>) {
    super.doBind(oldModel, newModel)

    val button = androidView

    newModel.run {

      // On the first bind oldModel is null, so each of these comparisons differs and every field
      // is applied.
      if (oldModel?.type != type) {
        button.apply(type)
      }

      if (oldModel?.text != text) {
        button.text = text.evaluate(button.context)
      }

      // isTwoLines and isEnabled are cheap to set, so they are assigned on every bind without
      // comparison.
      button.isTwoLines = isTwoLines

      if (oldModel?.subText != subText) {
        button.subText = subText?.evaluate(button.context)
      }

      button.isEnabled = isEnabled

      // Both old and new handlers are passed so the helper can decide whether the listener needs
      // replacing.
      button.setOnClickDebouncedIfChanged(
        oldModel?.onClick,
        onClick
      )
    }
  }
}
