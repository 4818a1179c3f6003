package com.squareup.accessibility.pin

/**
 * Keep track of what page of the tutorial we were viewing in case we resume from quitting.
 */
data class DisplayingQuitDialog(val page: Int) : AccessiblePinTutorialState()
