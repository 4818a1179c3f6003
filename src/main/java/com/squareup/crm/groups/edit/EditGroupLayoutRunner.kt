/*
 * Binds an EditGroupRendering to the edit-group view. Each showRendering call rebuilds the back
 * handler and the action bar's up and Save buttons from that rendering. It also refreshes the name
 * input and the progress bar. Closing and saving both hide the soft keyboard before calling the
 * rendering's callback. The input's error checker reads the errorMessage field, so that field is
 * set before checkAll runs.
 */
package com.squareup.crm.groups.edit

import android.view.View
import android.widget.ProgressBar
import com.squareup.noho.ClearPlugin
import com.squareup.noho.NohoActionBar
import com.squareup.noho.NohoActionButtonStyle
import com.squareup.noho.NohoInputBox
import com.squareup.noho.UpIcon
import com.squareup.resources.ResourceString
import com.squareup.sdk.reader.api.R
import com.squareup.util.hideSoftKeyboard
import com.squareup.util.setVisibleOrGone
import shadow.com.squareup.workflow.text.setWorkflowText
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class EditGroupLayoutRunner(private val view: View) : LayoutRunner<EditGroupRendering> {
  private val actionBar = NohoActionBar.findIn(view)
  /** The latest rendering's error message, which the input's error checker shows. */
  private var errorMessage: String? = null
  /**
   * ClearPlugin and the error checker are added once here, because showRendering runs on every
   * rendering and would add them again.
   */
  private val input = view.findViewById<NohoInputBox>(R.id.crm_group_name_input)!!.apply {
    edit.addPlugin(ClearPlugin(edit.context))
    error { _, _ -> errorMessage?.let { NohoInputBox.Error(it) } }
  }
  private val progress = view.findViewById<ProgressBar>(R.id.crm_progress_bar)!!

  override fun showRendering(
    rendering: EditGroupRendering,
    containerHints: ContainerHints
  ) {
    // The handler is replaced on each rendering so that back calls the latest rendering's onClose,
    // not one captured earlier.
    view.setBackHandler { doClose(rendering) }

    // Built from the current config, so only the title, up button and action button are changed;
    // saveEnabled is passed along with the Save button.
    actionBar.config = (
        actionBar.config
            .buildUpon()
            .setTitle(ResourceString(R.string.crm_groups_create_group_label))
            .setUpButton(UpIcon.BACK_ARROW) { doClose(rendering) }
            .setActionButton(
                NohoActionButtonStyle.PRIMARY, ResourceString(R.string.save), rendering.saveEnabled
            ) {
              doSave(rendering)
            }
            .build()
    )

    // busy hides the input here and shows the progress bar below, so only one of the two is
    // visible.
    input.setVisibleOrGone(rendering.busy.not())
    input.title = view.resources.getString(R.string.crm_groups_group_name_label)
    input.edit.setWorkflowText(rendering.groupName)
    // Must come before checkAll, which runs the error checker that reads this field; null leaves
    // no error shown.
    errorMessage = rendering.errorMessage
    input.checkAll()
    progress.setVisibleOrGone(rendering.busy)
  }

  /**
   * Shared by the back handler and the up button.
   */
  private fun doClose(rendering: EditGroupRendering) {
    view.hideSoftKeyboard()
    rendering.onClose()
  }

  private fun doSave(rendering: EditGroupRendering) {
    view.hideSoftKeyboard()
    rendering.onSave()
  }
}
