/*
 * Each builder creates a hairline model from the context's createParams(), sets its orientation
 * and adds it to the context.
 */
package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

public fun <P> UiModelContext<P>.horizontalHairline() {
  val model = HairlineUiModel(createParams(), horizontal = true)
  add(model)
}

public fun <P> UiModelContext<P>.verticalHairline() {
  val model = HairlineUiModel(createParams(), horizontal = false)
  add(model)
}
