/*
 * Base class for workflow keys shown as views: it picks their container spot and builds their
 * views through a runner. getSpot takes the spot from the hint. buildView resolves the runner by
 * runnerServiceName from the Mortar scope of the given Context and hands it this key.
 */
package com.squareup.container

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.squareup.container.spot.HasSpot
import com.squareup.container.spot.Spot
import com.squareup.container.spot.Spots
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.mortar.MortarScope

/**
 * @see WorkflowTreeKey
 * @see HasSpot
 */
abstract class WorkflowLayoutKey : WorkflowTreeKey, HasSpot {
  constructor(
    runnerServiceName: String,
    parent: ContainerTreeKey?,
    screenKey: Screen.Key<*, *>,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint,
    attached: Boolean
  ) : super(runnerServiceName, parent, screenKey, snapshot, props, hint, attached)

  /**
   * A hint with no spot falls back to Spots.RIGHT_STABLE_ACTION_BAR, and the context is never
   * consulted.
   */
  override fun getSpot(context: Context): Spot = hint.spot ?: Spots.RIGHT_STABLE_ACTION_BAR

  /**
   * Delegates the construction of the view to the [AbstractPosWorkflowRunner] looked up with
   * [android.content.Context] using [MortarScope.getScope].
   */
  fun buildView(
    contextForNewView: Context,
    containerView: ViewGroup
  ): View {
    return getRunner(contextForNewView).buildView(this, contextForNewView, containerView)
  }

  private fun getRunner(context: Context): AbstractPosWorkflowRunner<*, *, *> {
    val service: Any = MortarScope.getScope(context).getService<Any>(runnerServiceName)
    // The service is fetched untyped and then cast, so a service of another type under this name
    // throws ClassCastException.
    return service as AbstractPosWorkflowRunner<*, *, *>
  }
}
