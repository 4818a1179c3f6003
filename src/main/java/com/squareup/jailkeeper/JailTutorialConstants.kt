/*
 * Holds one string constant naming the shown jail screen.
 */
package com.squareup.jailkeeper

object JailTutorialConstants {
  const val SHOWN_JAILSCREEN = "Shown JailScreen"
}
