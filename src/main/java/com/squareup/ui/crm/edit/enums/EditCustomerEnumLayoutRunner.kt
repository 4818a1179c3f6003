/*
 * Binds an EditCustomerEnumRendering to a view, with an action bar showing the title and a back
 * arrow, and a recycler holding one checkable row per option. Each showRendering call rebinds back
 * handling to onClose and replaces the recycler's data. Tapping a row passes the toggled state to
 * that row's own callback, so the code that builds the rendering decides what is selected. Factory
 * creates one runner per view using the injected RecyclerFactory.
 */
package com.squareup.ui.crm.edit.enums

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.CheckType
import com.squareup.noho.NohoActionBar
import com.squareup.noho.NohoCheckableRow
import com.squareup.noho.UpIcon
import com.squareup.recycler.RecyclerFactory
import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.cycler.BinderRowSpec
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.toDataSource
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class EditCustomerEnumLayoutRunner(
  private val view: View,
  recyclerFactory: RecyclerFactory
) : LayoutRunner<EditCustomerEnumRendering> {
  private val actionBar: NohoActionBar = NohoActionBar.findIn(view)
  /**
   * The layout must contain crm_enum_recycler_view, or construction throws here.
   */
  private val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.crm_enum_recycler_view)!!

  private val recycler: Recycler<EditCustomerEnumRow> = recyclerFactory.adopt(recyclerView) {
    // This is only the initial type; bind sets the real type for each item.
    val type = CheckType.RADIO
    val spec = BinderRowSpec<EditCustomerEnumRow, EditCustomerEnumRow, NohoCheckableRow>(
        { it is EditCustomerEnumRow },
        { creatorContext ->
          NohoCheckableRow(creatorContext.context).apply {
            this.type = type
          }
        }
    )

    spec.bind { _, item, row ->
      row.label = item.value
      row.isChecked = item.checked
      // For example, allowMultiple true shows a checkbox and false shows a radio button.
      row.type = if (item.allowMultiple) {
        CheckType.CHECK
      } else {
        CheckType.RADIO
      }

      // The listener is replaced on every bind, so a recycled row reports to its current item.
      row.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          // Sends the inverted value, so tapping a checked row reports false.
          item.onCheckedChange.invoke(!item.checked)
        }
      })
    }

    row(spec)
  }

  override fun showRendering(
    rendering: EditCustomerEnumRendering,
    containerHints: ContainerHints
  ) {
    // System back and the up arrow both call the same onClose.
    view.setBackHandler(rendering.onClose)

    actionBar.config = actionBar.config.buildUpon()
        .setTitle(rendering.title)
        .setUpButton(UpIcon.BACK_ARROW, rendering.onClose)
        .build()

    // The whole option list is replaced on every rendering.
    recycler.setData(rendering.options.toDataSource())
  }

  class Factory @Inject constructor(private val recyclerFactory: RecyclerFactory) {
    fun create(view: View) = EditCustomerEnumLayoutRunner(view, recyclerFactory)
  }
}
