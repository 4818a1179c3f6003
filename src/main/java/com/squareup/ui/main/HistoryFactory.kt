package com.squareup.ui.main

import com.squareup.permissions.Permission
import shadow.flow.History

/** Creates the history to navigate to. */
interface HistoryFactory {
  /**
   * Builds a history on top of the given [Home]'s screens.
   */
  fun createHistory(
    home: Home,
    currentHistory: History?
  ): History

  /**
   * The permissions this factory depends on, or `null` by default.
   */
  val permissions: Set<Permission>?
    get() = null

  /** A factory that puts the given `History` on top of the home screens.  */
  class Simple(private val history: History) : HistoryFactory {

    /**
     * currentHistory only picks the home screens; none of its frames are kept.
     */
    override fun createHistory(
      home: Home,
      currentHistory: History?
    ): History {
      // Home screens form the bottom, and the stored frames are pushed on top from bottom to top,
      // keeping their order.
      val builder = home.buildUpon(currentHistory)
      for (key in history.framesFromBottom<Any>()) {
        builder.push(key)
      }

      return builder.build()
    }
  }
}
