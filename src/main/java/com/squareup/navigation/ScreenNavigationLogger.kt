package com.squareup.navigation

import com.squareup.container.ContainerTreeKey
import io.reactivex.Observable
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope
import shadow.timber.log.Timber
import javax.inject.Inject

/** Logs each screen a container lands on, for as long as the container's scope lives. */
class ScreenNavigationLogger @Inject constructor() {
  fun init(scope: MortarScope, screens: Observable<ContainerTreeKey>, containerName: String) {
    screens.subscribeWith(scope) { screen ->
      Timber.d("%s showing %s", containerName, screen)
    }
  }
}
