package com.squareup.accessibility.pin

/**
 * Where the accessible PIN tutorial is: on a page ([DisplayingTutorial]), asking to quit
 * ([DisplayingQuitDialog]), or finished ([DisplayingTutorialDone]).
 */
sealed class AccessiblePinTutorialState

/** The tutorial's last screen: it has been shown to its end. */
object DisplayingTutorialDone : AccessiblePinTutorialState()
