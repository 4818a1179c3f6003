/*
 * Maps the server's string preference for what happens after adding an item to an enum.
 */
package com.squareup.settings.server

import com.squareup.server.account.protos.Preferences
import com.squareup.settings.server.RstMenuBehaviorSettings.BehaviorAfterAddingItem.REMAIN_ON_CURRENT_SCREEN
import com.squareup.settings.server.RstMenuBehaviorSettings.BehaviorAfterAddingItem.RETURN_TO_HOME_SCREEN

class RstMenuBehaviorSettings(
  private val preferences: Preferences,
) {
  val behaviorAfterAddingItem: BehaviorAfterAddingItem
    get() {
      // Missing or unrecognized values fall back to RETURN_TO_HOME_SCREEN, so an unknown option
      // string still yields a valid behavior.
      return when (preferences.behavior_after_adding_item) {
        "RETURN_TO_HOME_SCREEN" -> RETURN_TO_HOME_SCREEN
        "REMAIN_ON_CURRENT_SCREEN" -> REMAIN_ON_CURRENT_SCREEN
        else -> RETURN_TO_HOME_SCREEN
      }
    }

  enum class BehaviorAfterAddingItem {
    RETURN_TO_HOME_SCREEN,
    REMAIN_ON_CURRENT_SCREEN
  }
}
