/*
 * Pairs a traversal with a flag telling whether it was redirected.
 */
package com.squareup.container

import shadow.flow.Traversal

internal data class RedirectPipelineResult(
  val traversal: Traversal,
  val redirected: Boolean
)
