/*
 * Provides an injectable, stateless SeparatedPrintoutsWorkflow whose rendering always fails, so it
 * can fill the workflow binding without producing any screens.
 */
package com.squareup.separatedprintouts.api

import com.squareup.container.PosLayering
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * An empty [SeparatedPrintoutsWorkflow] that must never be rendered.
 */
class NoSeparatedPrintoutsWorkflow @Inject constructor() :
    StatelessWorkflow<SeparatedPrintoutsInput, SeparatedPrintoutsResult, Map<PosLayering, Screen<*, *>>>(),
    SeparatedPrintoutsWorkflow {

  override fun render(
    props: SeparatedPrintoutsInput,
    context: RenderContext<Nothing, SeparatedPrintoutsResult>
  ): Map<PosLayering, Screen<*, *>> {
    // Throws on every render without reading props or context, so no layering map is ever
    // returned.
    throw UnsupportedOperationException("This workflow should never be launched!")
  }
}
