/*
 * Defines a dialog-layer workflow key whose dialog is built by a runner found by service name in
 * the Mortar scope of a Context. Unlike the layout keys, it extends WorkflowTreeKey directly,
 * always passes false as the last superclass argument and declares no Parcelable CREATOR.
 */
package com.squareup.container

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import com.squareup.container.layer.WorkflowDialogScreen
import io.reactivex.Single
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.mortar.MortarScope

@WorkflowDialogScreen
@SuppressLint("ParcelCreator")
class WorkflowDialogKey : WorkflowTreeKey {

  constructor(
    runnerServiceName: String,
    parent: ContainerTreeKey?,
    screenKey: Screen.Key<*, *>,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint
  ) : super(runnerServiceName, parent, screenKey, snapshot, props, hint, false)

  /**
   * The copy keeps every field but the parent, and the superclass flag is again false.
   */
  override fun reparent(newParent: ContainerTreeKey): WorkflowDialogKey {
    return WorkflowDialogKey(runnerServiceName, newParent, screenKey, snapshot, props, hint)
  }

  /**
   * Delegates the construction of the dialog to the [AbstractPosWorkflowRunner] looked up with
   * [android.content.Context] using [MortarScope.getScope].
   */
  fun buildDialog(contextForNewDialog: Context): Single<out Dialog> {
    val runner =
      MortarScope.getScope(contextForNewDialog).getService<AbstractPosWorkflowRunner<*, *, *>>(
          runnerServiceName
      )
    return runner.buildDialog(this, contextForNewDialog)
  }
}
