/*
 * Drives a screen for choosing from a list of option strings. State comes from a non-empty
 * snapshot when one exists, else from props.selected and props.allowMultiple. Each render turns
 * props.options into rows whose checked flag comes from the state's selected set. Toggling a row
 * sends an action that rewrites that set, and closing emits the selected options.
 */
package com.squareup.ui.crm.edit.enums

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.toSnapshot
import com.squareup.resources.FixedText
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.action

/**
 * Allows the user to select from a list of enum values.
 */
class EditCustomerEnumWorkflow @Inject constructor() :
  StatefulWorkflow<EditCustomerEnumProps, EditCustomerEnumState, EditCustomerEnumOutput, EditCustomerEnumRendering>() {

  override fun initialState(
    props: EditCustomerEnumProps,
    snapshot: Snapshot?
  ) = snapshot?.bytes?.takeIf { it.size > 0 }
    ?.let {
      // Rebuilds the state by unmarshalling the snapshot bytes into a Parcel and rewinding to
      // position 0 so the read starts at the beginning; a null parcelable throws.
      val parcel = Parcel.obtain()
      val bytes = it.toByteArray()
      parcel.unmarshall(bytes, 0, bytes.size)
      parcel.setDataPosition(0)
      val parcelable = parcel
        .readParcelable<Parcelable>(Snapshot::class.java.classLoader)!!
      parcel.recycle()
      parcelable as EditCustomerEnumState
    }
    ?: EditCustomerEnumState(props.selected.toSet(), props.allowMultiple)

  override fun snapshotState(state: EditCustomerEnumState) = state.toSnapshot()

  override fun render(
    props: EditCustomerEnumProps,
    state: EditCustomerEnumState,
    context: RenderContext<EditCustomerEnumState, in EditCustomerEnumOutput>
  ): EditCustomerEnumRendering =
    EditCustomerEnumRendering(
      title = FixedText(props.title),
      options = props.options.map { option ->
        EditCustomerEnumRow(
          value = option,
          checked = option in state.selected,
          allowMultiple = state.allowMultiple,
          onCheckedChange = {
            context.actionSink.send(updateCheckedAction(state, option, it))
          }
        )
      },
      onClose = { context.actionSink.send(closeAction(state, props)) }
    )

  private fun updateCheckedAction(
    state: EditCustomerEnumState,
    value: String,
    checked: Boolean
  ) = action {
    // Single-select checking replaces the set, so {A} plus checking B gives {B}; multi-select adds
    // the value; unchecking removes it in either mode.
    val newValue = when {
      !state.allowMultiple && checked -> setOf(value)
      checked -> state.selected + value
      else -> state.selected - value
    }
    nextState = state.copy(selected = newValue)
  }

  private fun closeAction(
    state: EditCustomerEnumState,
    props: EditCustomerEnumProps
  ) = action {
    // Filtering props.options keeps the options' order and drops selected values that are no
    // longer offered.
    val values = props.options.filter { it in state.selected }
    setOutput(EditCustomerEnumOutput(values))
  }
}
