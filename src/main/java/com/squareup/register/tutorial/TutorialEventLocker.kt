package com.squareup.register.tutorial

import javax.inject.Inject

/**
 * Holds tutorial events back until one of the awaited events is posted.
 */
internal class TutorialEventLocker @Inject constructor() {
  private var watchFor: List<String> = emptyList()

  /**
   * Returns true if any tutorial event must be posted before allowing the tutorial to continue.
   * Marks us unlocked the first time we check with a [watchFor] value.
   */
  fun isLocked(event: String): Boolean = when {
    // An awaited event clears the lock and is itself let through.
    event in watchFor -> {
      watchFor = emptyList()
      false
    }
    // While locked, every other event is held back.
    watchFor.isNotEmpty() -> true
    else -> false
  }

  /** Lock until one of the supplied [oneOfEvents] is posted. */
  fun lockUntil(vararg oneOfEvents: String) {
    // This replaces any earlier wait; calling it with no events unlocks.
    watchFor = oneOfEvents.toList()
  }
}
