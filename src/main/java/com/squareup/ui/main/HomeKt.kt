@file:JvmName("HomeKt")

package com.squareup.ui.main

import com.squareup.container.toList
import shadow.flow.History

fun Home.contains(key: Any, currentHistory: History?): Boolean {
  return key in getHomeScreens(currentHistory)
}

/**
 * True if the history holds exactly the home screens, with no
 * extra stuff in it.
 */
fun Home.isHome(navigationHistory: History): Boolean {
  // List equality: count and order must match, so extra or reordered frames give false.
  return getHomeScreens(navigationHistory) == navigationHistory.toList()
}

fun Home.buildUpon(currentHistory: History?): History.Builder {
  // Starts empty, so frames of currentHistory that are not home screens are dropped.
  return History.emptyBuilder()
      .addAll(getHomeScreens(currentHistory))
}

fun Home.getHomeHistory(currentHistory: History?): History {
  return buildUpon(currentHistory).build()
}
