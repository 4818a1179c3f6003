/*
 * Renders an EditCustomerScreen into a view that holds an action bar, a progress bar and a
 * recycler list of customer fields. The constructor looks up those views and builds a Recycler
 * with one row spec per EditCustomerRow kind; each spec creates a switch, input box or disclosure
 * row and binds it to that row's values and callbacks. showRendering is called with each new
 * rendering. It points back and the up button at onClose, and adds the save button and list data
 * only for Edit renderings. It shows the progress bar only for Busy and the list only for Edit,
 * and a Factory builds runners from an injected RecyclerFactory.
 */
package com.squareup.ui.crm.edit

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.noho.AccessoryType
import com.squareup.noho.CheckType
import com.squareup.noho.ClearPlugin
import com.squareup.noho.NohoActionBar
import com.squareup.noho.NohoActionButtonStyle
import com.squareup.noho.NohoCheckableRow
import com.squareup.noho.NohoInputBox
import com.squareup.noho.NohoRow
import com.squareup.noho.UpIcon
import com.squareup.noho.dsl.EdgesExtensionSpec
import com.squareup.noho.dsl.setEdges
import com.squareup.noho.singleLineLabel
import com.squareup.recycler.RecyclerFactory
import com.squareup.resources.ResourceString
import com.squareup.sdk.reader.api.R
import com.squareup.text.Emails
import com.squareup.ui.DividerDecoration
import com.squareup.util.ListPhrase
import com.squareup.util.setMaxLength
import com.squareup.util.setVisibleOrGone
import javax.inject.Inject
import shadow.com.squareup.cycler.BinderRowSpec
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.toDataSource
import shadow.com.squareup.workflow.text.setWorkflowText
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class EditCustomerLayoutRunner(
  private val view: View,
  recyclerFactory: RecyclerFactory
) : LayoutRunner<EditCustomerScreen> {

  private val actionBar: NohoActionBar = NohoActionBar.findIn(view)

  /**
   * The !! makes construction throw if the inflated layout lacks this id.
   */
  private val progressBar: ProgressBar = view.findViewById<ProgressBar>(R.id.crm_progress_bar)!!

  private val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.crm_recycler_view)!!
  private val recycler: Recycler<EditCustomerRow> = Recycler.adopt<EditCustomerRow>(recyclerView) {
    mainDispatcher = recyclerFactory.mainDispatcher
    backgroundDispatcher = recyclerFactory.backgroundDispatcher

    // Stable ids come from the key's hash, so rows whose keys hash equally share an id.
    stableId { row -> row.key.hashCode().toLong() }
    // Rows default to zero edges; the boolean, enum and groups specs override this with setEdges.
    extension(EdgesExtensionSpec<EditCustomerRow>().apply { default = 0 })

    row<EditCustomerRow.BooleanRow, NohoCheckableRow> {
      create { context ->
        view = NohoCheckableRow(context).apply {
          type = CheckType.SWITCH
        }
        bind { _, item ->
          view.label = item.title
          // The previous listener is replaced with a no-op before isChecked is set, so restoring
          // the state of a recycled view does not call onUpdate of whatever item it last showed.
          view.onCheckedChange { _, _ -> }
          view.isChecked = item.value
          // Only after the state is set does a real listener forward user toggles to this item.
          view.onCheckedChange { _, isChecked ->
            item.onUpdate(isChecked)
          }
        }
      }
      setEdges(10)
    }

    row<EditCustomerRow.EmailRow, ViewGroup> {
      create(R.layout.crm_edit_email_row) {
        val inputBox = view.findViewById<NohoInputBox>(R.id.crm_email_input_box)!!
        // Validation is always strict, while the error lambda below is lenient while focused and
        // accepts blank text.
        inputBox.validation { Emails.isValid(this) }
        // While focused, partial addresses are accepted; otherwise blank or valid addresses are.
        inputBox.error { email, focused ->
          val valid = if (focused) {
            Emails.isValidOrPartial(email)
          } else {
            email.isBlank() || Emails.isValid(email)
          }
          // A blank field that has lost focus shows no error; null means no error is shown.
          if (valid) {
            null
          } else {
            NohoInputBox.Error(
                inputBox.resources.getString(R.string.crm_add_customer_email_address_validation_error)
            )
          }
        }
        inputBox.edit.apply {
          setSingleLine(true)
          inputType = InputType.TYPE_CLASS_TEXT or
              InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or
              InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
          // Created once per view, so the clear plugin is not re-added on each bind.
          addPlugin(ClearPlugin(context))
        }
        bind { _, item ->
          view.contentDescription = item.title
          setLabel(inputBox, item.title)
          inputBox.edit.setWorkflowText(item.email)
        }
      }
    }

    row<EditCustomerRow.NameRow, ViewGroup> {
      create(R.layout.crm_edit_name_row) {
        val firstInputBox = view.findViewById<NohoInputBox>(R.id.crm_name_first_input_box)!!
        val firstInputScrubber = view.findViewById<View>(R.id.crm_name_first_input_scrubber)!!
        val secondInputBox = view.findViewById<NohoInputBox>(R.id.crm_name_second_input_box)!!
        val secondInputScrubber = view.findViewById<View>(R.id.crm_name_second_input_scrubber)!!

        firstInputBox.edit.apply {
          setSingleLine(true)
          // Both name boxes use the same length limit resource.
          setMaxLength(resources.getInteger(R.integer.crm_name_max_length))
          inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
          addPlugin(ClearPlugin(context))
        }
        secondInputBox.edit.apply {
          setSingleLine(true)
          setMaxLength(resources.getInteger(R.integer.crm_name_max_length))
          inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
          addPlugin(ClearPlugin(context))
        }

        // Each box gets its own title, set both as its label and on its scrubber view's content
        // description.
        bind { _, item ->
          firstInputScrubber.contentDescription = item.firstInputTitle
          setLabel(firstInputBox, item.firstInputTitle)
          firstInputBox.edit.setWorkflowText(item.firstInputValue)

          secondInputScrubber.contentDescription = item.secondInputTitle
          setLabel(secondInputBox, item.secondInputTitle)
          secondInputBox.edit.setWorkflowText(item.secondInputValue)
        }
      }
    }

    row<EditCustomerRow.TextRow, NohoInputBox> {
      create { context ->
        view = NohoInputBox(context, null)
        view.edit.addPlugin(ClearPlugin(context))
        bind { _, item ->
          setLabel(view, item.title)
          val edit = view.edit
          // Single-line mode is applied on every bind, because a recycled box may still carry the
          // previous item's setting.
          edit.setSingleLine(item.singleLine)
          edit.setWorkflowText(item.value)
        }
      }
    }

    row<EditCustomerRow.NumberRow, NohoInputBox> {
      create { context ->
        view = NohoInputBox(context, null)
        view.edit.apply {
          setSingleLine(true)
          // The number box uses the same length limit resource as the name boxes.
          setMaxLength(resources.getInteger(R.integer.crm_name_max_length))
          inputType = InputType.TYPE_CLASS_NUMBER
          addPlugin(ClearPlugin(context))
        }
        bind { _, item ->
          setLabel(view, item.title)
          view.edit.setWorkflowText(item.value)
        }
      }
    }

    // Enum rows are matched by type with a predicate and created as plain NohoRows in code.
    row(
        BinderRowSpec<EditCustomerRow, EditCustomerRow.EnumRow, NohoRow>(
            { it is EditCustomerRow.EnumRow },
            { creatorContext -> NohoRow(creatorContext.context) }
        ).apply {
          bind { _, item, row ->
            row.label = item.title ?: ""
            // The selected entries are joined into one value using the short list pattern.
            row.value = ListPhrase.from(row, R.string.list_pattern_short).format(item.selected)
            row.singleLineLabel(TextUtils.TruncateAt.END)
            row.accessory = AccessoryType.DISCLOSURE
            // Each bind replaces the click listener, so a recycled row calls only its current
            // item's onClick.
            row.setOnClickListener { item.onClick() }
          }
          setEdges(10)
        }
    )

    row(
        BinderRowSpec<EditCustomerRow, EditCustomerRow.GroupsRow, NohoRow>(
            { it is EditCustomerRow.GroupsRow },
            { creatorContext -> NohoRow(creatorContext.context) }
        ).apply {
          bind { _, item, row ->
            row.label = item.title ?: ""
            // The same as the enum row, but it lists the item's groups.
            row.value = ListPhrase.from(row, R.string.list_pattern_short).format(item.groups)
            row.singleLineLabel(TextUtils.TruncateAt.END)
            row.accessory = AccessoryType.DISCLOSURE
            row.setOnClickListener { item.onClick() }
          }
          setEdges(10)
        }
    )

  }.also {
    // The divider decoration is added once, at construction, with the large spacing dimension.
    recyclerView.addItemDecoration(DividerDecoration(
      view.resources.getDimensionPixelSize(R.dimen.noho_spacing_large)
    ))
  }

  override fun showRendering(
    rendering: EditCustomerScreen,
    containerHints: ContainerHints
  ) {
    // System back and the X up button both run the same onClose.
    view.setBackHandler(rendering.onClose)

    val builder = actionBar.config.buildUpon()
        .setUpButton(UpIcon.X, rendering.onClose)
        .setTitle(rendering.title)

    // Only Edit renderings get a save button and new list data; other renderings leave
    // recycler.data as it was, and the list is hidden below.
    if (rendering is EditCustomerScreen.Edit) {
      // The button's enabled state and action come straight from the editor data, so saving is
      // allowed only when saveEnabled is true.
      builder.setActionButton(
          NohoActionButtonStyle.PRIMARY,
          ResourceString(R.string.save),
          rendering.editorData.saveEnabled,
          rendering.editorData.onSave
      )
      recycler.data = rendering.editorData.data.toDataSource()
    }
    // The config is assigned once, after the builder holds every change, so the bar is updated in
    // a single step.
    actionBar.config = builder.build()

    // A rendering that is neither Busy nor Edit hides both the progress bar and the list.
    progressBar.setVisibleOrGone(rendering is EditCustomerScreen.Busy)
    recyclerView.setVisibleOrGone(rendering is EditCustomerScreen.Edit)
  }

  /**
   * Writes into the input box's child TextView with id label and throws if the box has none; the
   * row binders call this for every box.
   */
  internal fun setLabel(
    box: NohoInputBox,
    value: CharSequence?
  ) {
    box.findViewById<TextView>(R.id.label)!!.text = value
  }

  private fun getLabel(box: NohoInputBox): CharSequence {
    return box.findViewById<TextView>(R.id.label)!!.text
  }

  /**
   * Keeps the injected RecyclerFactory so callers need only supply the inflated view.
   */
  class Factory @Inject constructor(
    private val recyclerFactory: RecyclerFactory
  ) {
    fun create(view: View): EditCustomerLayoutRunner {
      return EditCustomerLayoutRunner(
        view = view,
        recyclerFactory = recyclerFactory
      )
    }
  }
}
