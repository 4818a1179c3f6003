/*
 * ContainerPresenter's default fallback: finishes the activity, letting its return transition run.
 */
package com.squareup.container

import android.app.Activity

internal val FinishAfterTransition: (Activity) -> Unit = { activity ->
  activity.finishAfterTransition()
}
