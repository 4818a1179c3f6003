/*
 * Provides the checked drawable-state array and a helper that styles a NohoLabel.
 */
@file:JvmName("NohoSelectableKt")

package com.squareup.noho

import androidx.annotation.StyleRes

internal val SELECTABLE_CHECKED_STATES = intArrayOf(android.R.attr.state_checked)

internal fun NohoLabel.setAppearanceId(@StyleRes appearance: Int) {
  // A resource id of 0 means no style, so nothing is loaded.
  if (appearance != 0) {
    apply(SquareTextAppearance.loadFromStyle(context, appearanceId = appearance))
  }
}
