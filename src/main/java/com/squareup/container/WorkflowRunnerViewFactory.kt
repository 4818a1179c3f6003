/*
 * Builds views and dialogs for workflow tree keys by calling each key's own build method.
 */
package com.squareup.container

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.reactivex.Single

class WorkflowRunnerViewFactory : ContainerViewFactory {

  override fun canRender(key: Any) = key is WorkflowTreeKey

  override fun viewForKey(
    key: Any,
    contextForNewView: Context,
    containerView: ViewGroup
  ): View {
    // canRender accepts any WorkflowTreeKey, but only layout keys can build views. Any other key
    // fails here with a message naming its class.
    if (key !is WorkflowLayoutKey) {
      throw IllegalArgumentException(
          "Expected a ${WorkflowLayoutKey::class.java.simpleName}, got a ${key.javaClass.name}"
      )
    }
    @Suppress("UnnecessaryVariable")
    val layoutKey = key
    return layoutKey.buildView(contextForNewView, containerView)
  }

  override fun dialogForKey(
    key: Any,
    contextForNewDialog: Context
  ): Single<out Dialog> {
    // A key that is not a WorkflowDialogKey throws ClassCastException at this cast.
    val dialogKey = key as WorkflowDialogKey
    return dialogKey.buildDialog(contextForNewDialog)
  }
}
