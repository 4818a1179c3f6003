/*
 * Creates a LabelUiModel with new params, runs the block on it, then adds it.
 */
package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

/** A [NohoLabel]. */
public inline fun <P : Any> UiModelContext<P>.label(
  block: LabelUiModel<P>.() -> Unit
) {
  add(LabelUiModel<P>(createParams()).apply(block))
}
