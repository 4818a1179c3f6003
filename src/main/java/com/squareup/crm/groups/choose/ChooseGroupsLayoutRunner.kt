/*
 * Binds a choose-groups screen to a View: the constructor finds the action bar and RecyclerView
 * and sets up a Recycler with three row kinds, each paired with its own widget. showRendering then
 * pushes each ChooseGroupsRendering into the view, wiring back and up navigation to onClose and
 * replacing the list rows. Clicks never change local state; they call the row's callbacks, and the
 * screen only changes when a new rendering arrives.
 */
package com.squareup.crm.groups.choose

import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row
import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row.CreateGroupRow
import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row.GroupRow
import com.squareup.crm.groups.choose.ChooseGroupsRendering.Row.NoGroupsRow
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.CheckType
import com.squareup.noho.NohoActionBar
import com.squareup.noho.NohoButton
import com.squareup.noho.NohoButtonType
import com.squareup.noho.NohoCheckableRow
import com.squareup.noho.NohoLabel
import com.squareup.noho.UpIcon
import com.squareup.noho.dsl.EdgesExtensionSpec
import com.squareup.noho.dsl.setEdges
import com.squareup.noho.singleLineLabel
import com.squareup.recycler.RecyclerFactory
import com.squareup.resources.ResourceString
import com.squareup.sdk.reader.api.R
import com.squareup.ui.DividerDecoration

import javax.inject.Inject

import shadow.com.squareup.cycler.BinderRowSpec
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.toDataSource
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

class ChooseGroupsLayoutRunner(
  private val view: View,
  recyclerFactory: RecyclerFactory
) : LayoutRunner<ChooseGroupsRendering> {

  private val actionBar = NohoActionBar.findIn(view)
  /**
   * The !! throws at construction if the inflated layout lacks this id.
   */
  private val recyclerView = view.findViewById<RecyclerView>(R.id.crm_groups_recycler_view)!!
  private val recycler: Recycler<Row> = run {
    // Recycler setup relies on a layout manager, so this fails fast with a clear message if the
    // layout did not assign one.
    require(recyclerView.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }
    Recycler.Config<Row>().apply {
      mainDispatcher = recyclerFactory.mainDispatcher
      backgroundDispatcher = recyclerFactory.backgroundDispatcher
      // Sets the edge value used by any row spec that does not call setEdges itself.
      extension(EdgesExtensionSpec<Row>().apply { default = 0 })

      // Each spec's first lambda picks rows by subtype; the second builds the widget once per
      // recycled view.
      row(BinderRowSpec<Row, CreateGroupRow, NohoButton>(
          { it is CreateGroupRow },
          { creatorContext ->
            val button = NohoButton(creatorContext.context, null)
            button.apply(NohoButtonType.SECONDARY)
            button
          }
      ).apply {
        bind { _, item, button ->
          button.text = button.context.getString(R.string.crm_groups_create_group_label)
          // The listener is replaced on every bind, so a recycled button always calls the onClick
          // of the row it currently shows.
          button.setOnClickListener(object : DebouncedOnClickListener() {
            override fun doClick(view: View) {
              item.onClick()
            }
          })
        }
      })

      row(BinderRowSpec<Row, GroupRow, NohoCheckableRow>(
          { it is GroupRow },
          { creatorContext ->
            val checkableRow = NohoCheckableRow(creatorContext.context)
            checkableRow.type = CheckType.CHECK
            checkableRow
          }
      ).apply {
        bind { _, item, checkableRow ->
          checkableRow.label = item.title
          checkableRow.singleLineLabel(TextUtils.TruncateAt.END)
          // The check mark comes only from item.checked at bind time, so it shows the rendering's
          // state, not any local toggle.
          checkableRow.isChecked = item.checked
          checkableRow.setOnClickListener(object : DebouncedOnClickListener() {
            override fun doClick(view: View) {
              // Sends the inverse of the rendered state, so the new value takes effect only when a
              // rendering with updated rows is bound.
              item.onCheckedChange(!item.checked)
            }
          })
        }
        // Replaces the default of 0 from the extension for group rows only.
        setEdges(10)
      })

      row(BinderRowSpec<Row, NoGroupsRow, NohoLabel>(
          { it is NoGroupsRow },
          { creatorContext ->
            val label = NohoLabel(creatorContext.context)
            label.apply(NohoLabel.Type.LABEL)
            label
          }
      ).apply {
        // The item is ignored because this row always shows the same fixed message.
        bind { _, _, label ->
          label.text = label.context.getString(R.string.crm_groups_no_groups_exist_message)
          label.gravity = Gravity.CENTER
        }
      })
    }.setUp(recyclerView)
  }

  init {
    // Runs after the property initializers, so the recycler is already set up when the divider is
    // added.
    recyclerView.addItemDecoration(
        DividerDecoration(view.resources.getDimensionPixelSize(R.dimen.noho_spacing_small)))
  }

  override fun showRendering(
    rendering: ChooseGroupsRendering,
    containerHints: ContainerHints
  ) {
    // Both system back and the action bar's up arrow end in the same onClose callback.
    view.setBackHandler(rendering.onClose)
    actionBar.config = actionBar.config.buildUpon()
        .setTitle(ResourceString(R.string.crm_groups_choose_groups_title))
        .setUpButton(UpIcon.BACK_ARROW, rendering.onClose)
        .build()
    // Replaces the whole row list on every rendering.
    recycler.setData(rendering.rows.toDataSource())
  }

  /**
   * Lets callers supply only the View, with the RecyclerFactory coming from injection.
   */
  class Factory @Inject constructor(private val recyclerFactory: RecyclerFactory) {
    fun create(view: View): ChooseGroupsLayoutRunner {
      return ChooseGroupsLayoutRunner(view, recyclerFactory)
    }
  }
}
