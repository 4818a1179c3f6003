/*
 * DSL entry that builds a BlueprintUiModel, runs block on it so the root block gets set, and only
 * then adds the model to this context.
 */
@file:JvmName("BlueprintUiModelKt")

package com.squareup.blueprint.mosaic

import com.squareup.mosaic.core.UiModelContext

fun <P> UiModelContext<P>.blueprint(
  extendHorizontally: Boolean = true,
  extendVertically: Boolean = true,
  block: BlueprintUiModel<P>.() -> Unit
) {
  val model = BlueprintUiModel(createParams(), extendHorizontally, extendVertically)
      .apply(block)
  add(model)
}
