/*
 * Holds a switcher entry's title and screen extra and round-trips them through a Bundle, and value
 * equality makes a rebuilt applet equal its source.
 */
package com.squareup.statusbar.event

import android.os.Bundle

abstract class SwitcherApplet(
  val title: String,
  val intentScreenExtra: String
) {

  companion object {
    const val TITLE_KEY = "TITLE"
    const val INTENT_SCREEN_EXTRA_KEY = "INTENT_SCREEN_EXTRA"

    /**
     * A missing key fails the !! with NullPointerException, and an empty value fails check with
     * IllegalStateException.
     */
    fun fromBundle(bundle: Bundle): SwitcherApplet {
      return object : SwitcherApplet(
          bundle.getString(TITLE_KEY)!!,
          bundle.getString(INTENT_SCREEN_EXTRA_KEY)!!
      ) {}.apply {
        check(title.isNotEmpty()) { "TITLE should not be empty." }
        check(intentScreenExtra.isNotEmpty()) { "INTENT_SCREEN_EXTRA should not be empty." }
      }
    }
  }

  fun toBundle(): Bundle {
    return Bundle().apply {
      putString(TITLE_KEY, title)
      putString(INTENT_SCREEN_EXTRA_KEY, intentScreenExtra)
    }
  }

  /**
   * Compares only the two strings and not the subclass, so an anonymous applet from fromBundle
   * equals a named one.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SwitcherApplet) return false

    if (title != other.title) return false
    if (intentScreenExtra != other.intentScreenExtra) return false

    return true
  }

  override fun hashCode(): Int {
    var result = title.hashCode()
    result = 31 * result + intentScreenExtra.hashCode()
    return result
  }
}
