/*
 * Shows a Prompt through ConfirmDialog, maps its choices onto the confirm and dismiss buttons, and
 * posts each tap with the prompt's key to TutorialCore.
 */
package com.squareup.tutorialv2

import android.content.Context
import com.squareup.sqwidgets.ConfirmDialog

/**
 * Tutorial dialog built on [ConfirmDialog]. Pass [Prompt] to supply dialog-specific info.
 */
internal class X2TutorialV2Dialog(
  context: Context,
  core: TutorialCore,
  prompt: TutorialV2DialogScreen.Prompt
) : ConfirmDialog(context) {
  init {
    showLogo()
    setTitle(prompt.titleId)
    setMessage(prompt.contentId)

    // -1 means there is no secondary button.
    when (prompt.secondaryButtonId) {
      -1 -> {
        // With one choice, the primary text takes the blue confirm button and cancel is hidden.
        setOnConfirmedBeforeDialogDismiss { core.post(TutorialV2DialogScreen.PRIMARY_TAPPED, prompt.key) }
        setBlueConfirmButtonAndText(prompt.primaryButtonId)
        hideCancelButton()
      }
      else -> {
        // With two choices, the primary text moves to the white dismiss button, which posts
        // PRIMARY_TAPPED, and the secondary text takes confirm.
        setOnDismissedBeforeDialogDismiss { core.post(TutorialV2DialogScreen.PRIMARY_TAPPED, prompt.key) }
        setWhiteDismissButtonAndText(prompt.primaryButtonId)

        setOnConfirmedBeforeDialogDismiss { core.post(TutorialV2DialogScreen.SECONDARY_TAPPED, prompt.key) }
        setBlueConfirmButtonAndText(prompt.secondaryButtonId)
      }
    }
  }
}
