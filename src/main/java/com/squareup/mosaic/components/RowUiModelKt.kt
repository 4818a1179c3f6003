@file:JvmName("RowUiModelKt")

package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

/**
 * Add to receiver the model produced from inside [block].
 *
 * Example:
 *
 *     row {
 *       icon = RowUiModel.IconModel.SimpleIcon(R.drawable.icon)
 *       onClick { goToSomething() }
 *     }
 */
public fun <P> UiModelContext<P>.row(block: RowUiModel<P>.() -> Unit) {
  // The block fills in the model before add, so the receiver only ever gets the configured model.
  val model = RowUiModel(createParams())
  block(model)
  add(model)
}
