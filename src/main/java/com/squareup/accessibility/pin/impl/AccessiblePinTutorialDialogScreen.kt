/*
 * Exit-dialog screen whose onEvent receives SkipTutorial or ResumeTutorial when the dialog's
 * buttons are tapped.
 */
package com.squareup.accessibility.pin.impl

import shadow.com.squareup.workflow.legacy.V2Screen

class AccessiblePinTutorialDialogScreen(
  val onEvent: (AccessiblePinTutorialDialogEvent) -> Unit
) : V2Screen {

  sealed class AccessiblePinTutorialDialogEvent {
    object SkipTutorial : AccessiblePinTutorialDialogEvent()
    object ResumeTutorial : AccessiblePinTutorialDialogEvent()
  }
}
