package com.squareup.container

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.reactivex.Single

interface ContainerViewFactory {
  /** True for screen objects for which this factory can [viewForKey]. */
  fun canRender(key: Any): Boolean

  fun viewForKey(
    key: Any,

    contextForNewView: Context,

    containerView: ViewGroup
  ): View

  /**
   * The dialog comes as a `Single`, so it may be ready only after asynchronous work.
   */
  fun dialogForKey(
    key: Any,

    contextForNewDialog: Context
  ): Single<out Dialog>
}
