/*
 * Defines the screen key, data and output event of a progress dialog. The data is either an
 * in-progress or a complete state, each holding a string resource message. ProgressComplete is the
 * one event sent back.
 */
package com.squareup.progress

import androidx.annotation.StringRes
import shadow.com.squareup.workflow.legacy.Screen

object Progress {
  val KEY = Screen.Key<Progress.ScreenData, Progress.ProgressComplete>(Progress)

  sealed class ScreenData private constructor() {
    @get:StringRes abstract val message: Int

    class Progress internal constructor(@StringRes override val message: Int) : ScreenData()

    class Complete internal constructor(@StringRes override val message: Int) : ScreenData()
  }

  object ProgressComplete
}
