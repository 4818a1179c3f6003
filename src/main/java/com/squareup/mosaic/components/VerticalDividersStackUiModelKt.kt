package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

/**
 * Adds a [VerticalDividersStackUiModel], configured by [block], to this context.
 */
inline fun <P : Any> UiModelContext<P>.verticalDividersStack(
  crossinline block: VerticalDividersStackUiModel<P>.() -> Unit
) {
  // The stack's own params come from the enclosing context, created before block runs.
  add(VerticalDividersStackUiModel<P>(params = createParams()).apply(block))
}
