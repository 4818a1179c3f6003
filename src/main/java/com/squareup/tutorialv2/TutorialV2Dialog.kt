/*
 * Builds a full-width tutorial dialog from a Prompt's resource ids and turns its button taps into
 * events on TutorialCore. The init block inflates the layout, fills the title, body, primary text
 * and icon, then wires the button listeners. Each listener dismisses the dialog and posts
 * PRIMARY_TAPPED or SECONDARY_TAPPED with the prompt's key, so core can tell which prompt was
 * answered and how.
 */
package com.squareup.tutorialv2

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.dialog.GlassDialog
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.widgets.MessageView

/**
 * Generic tutorial dialog. Pass [Prompt] to supply dialog-specific info.
 */
internal class TutorialV2Dialog(
  context: Context,
  core: TutorialCore,
  prompt: TutorialV2DialogScreen.Prompt
) : GlassDialog(context, R.style.Theme_Noho_Dialog_NoBackground) {
  init {
    setContentView(R.layout.tutorial2_dialog)
    // Back presses and outside touches don't close it, so the user leaves through a button that
    // reports to core.
    setCancelable(false)
    setCanceledOnTouchOutside(false)

    val window = window!!
    // MATCH_PARENT stretches the dialog across the screen width.
    window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
    val root: View = window.decorView
    val content: MessageView = root.findById(R.id.tutorial_dialog_content)
    val primaryButton: Button = root.findById(R.id.tutorial_dialog_primary)
    val secondaryButton: Button = root.findById(R.id.tutorial_dialog_secondary)
    val title: MessageView = root.findById(R.id.tutorial_dialog_title)
    val icon: ImageView = root.findById(R.id.tutorial_dialog_icon)

    title.setText(prompt.titleId)
    content.setText(prompt.contentId)
    primaryButton.setText(prompt.primaryButtonId)

    primaryButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(clickedView: View) {
        // Dismissing before posting means the dialog is already closing when core reacts to the
        // tap.
        dismiss()
        core.post(TutorialV2DialogScreen.PRIMARY_TAPPED, prompt.key)
      }
    })

    // -1 means there is no secondary button.
    when (prompt.secondaryButtonId) {
      -1 -> secondaryButton.visibility = View.GONE
      else -> {
        secondaryButton.setText(prompt.secondaryButtonId)
        secondaryButton.setOnClickListener(object : DebouncedOnClickListener() {
          override fun doClick(clickedView: View) {
            dismiss()
            core.post(TutorialV2DialogScreen.SECONDARY_TAPPED, prompt.key)
          }
        })
      }
    }

    icon.setImageResource(prompt.iconId)
  }
}
