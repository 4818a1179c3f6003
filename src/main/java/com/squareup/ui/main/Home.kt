package com.squareup.ui.main

import com.squareup.container.ContainerTreeKey
import shadow.flow.History

/**
 * Provides the current home screens.
 */
interface Home {
  /**
   * Callers may pass null when there is no current history.
   */
  fun getHomeScreens(currentHistory: History?): List<ContainerTreeKey>
}
