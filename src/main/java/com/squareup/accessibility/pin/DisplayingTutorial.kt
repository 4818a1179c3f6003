package com.squareup.accessibility.pin

/** Keep track of what page of the tutorial we're on.*/
data class DisplayingTutorial(val page: Int) : AccessiblePinTutorialState()
