package com.squareup.noho

internal val CHECK_TYPES_FROM_XML = arrayOf(CheckType.RADIO, CheckType.CHECK, CheckType.SWITCH)

/**
 * Drawable state set holding only state_checked, for marking a view checked.
 */
val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
