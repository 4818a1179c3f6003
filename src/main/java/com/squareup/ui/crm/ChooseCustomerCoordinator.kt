/*
 * Wires the choose-customer view to ChooseCustomerScreen.Runner. The action bar's up button and
 * back both cancel. The search box sends each edit to the runner, and scrolling reports the first
 * visible row and whether the last row is visible. Three subscriptions, each ended when the view
 * detaches, fill the adapter's items, move the list to the runner's scroll position, and switch
 * between spinner, failure message and list.
 */
package com.squareup.ui.crm

import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.crm.RolodexContactLoaderHelper.VisualState
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.sdk.reader.api.R
import com.squareup.text.EmptyTextWatcher
import com.squareup.ui.XableEditText
import com.squareup.util.findById
import com.squareup.util.setVisibleOrGone
import com.squareup.util.unsubscribeOnDetach
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.ui.HandlesBack

/**
 * The choose-customer card: a search box over the runner's customer list, with a spinner or a
 * failure message while the first page is loading or has failed.
 */
class ChooseCustomerCoordinator @Inject constructor(
  private val runner: ChooseCustomerScreen.Runner
) : Coordinator() {

  override fun attach(view: View) {
    super.attach(view)
    val actionBar = ActionBarView.findIn(view)
    val searchBox = view.findById<XableEditText>(R.id.crm_search_box)
    val list = view.findById<RecyclerView>(R.id.crm_customer_list)
    val progressBar = view.findById<View>(R.id.crm_progress_bar)
    val message = view.findById<TextView>(R.id.crm_customer_list_message)

    val glyph = if (runner.actionBarGlyphIsX()) GlyphTypeface.Glyph.X else GlyphTypeface.Glyph.BACK_ARROW
    actionBar.setConfig(
        MarinActionBar.Config.Builder()
            .setUpButtonGlyphAndText(glyph, runner.getTitle())
            .showUpButton { runner.cancelChooseCustomer() }
            .build()
    )
    HandlesBack.Helper.setBackHandler(view) { runner.cancelChooseCustomer() }

    // The saved term is set before the watcher is added, so restoring it is not sent back to
    // setSearchTerm.
    searchBox.setText(runner.getSearchTerm())
    searchBox.addTextChangedListener(object : EmptyTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        runner.setSearchTerm(s.toString())
      }
    })

    val layoutManager = LinearLayoutManager(view.context)
    val adapter = SimpleCustomerListAdapter()
    list.layoutManager = layoutManager
    list.adapter = adapter
    list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // findLastVisibleItemPosition gives -1 when no row is visible.
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        runner.setContactListScrollPosition(layoutManager.findFirstVisibleItemPosition())
        // True once the last row is in view. For example, with 20 items this is true when position
        // 19 is visible. On an empty list, -1 >= -1 is also true.
        runner.onNearEndOfListChanged(lastVisible >= adapter.itemCount - 1)
      }
    })

    view.unsubscribeOnDetach {
      // Replacing adapter.items on each emission redraws the list from the runner's latest
      // customers.
      runner.getCustomerListItems().subscribe { adapter.items = it }
    }
    view.unsubscribeOnDetach {
      // Each emitted position moves the list there. Scrolling then reports the new first visible
      // row back through setContactListScrollPosition.
      runner.getScrollPosition().subscribe { layoutManager.scrollToPosition(it) }
    }
    view.unsubscribeOnDetach {
      runner.getScreenLoadingState().subscribe { state ->
        progressBar.setVisibleOrGone(state == VisualState.SHOWING_PROGRESS_SPINNER)
        message.setVisibleOrGone(state == VisualState.SHOWING_FAILED_TO_LOAD)
        // The list shows in every other state, so exactly one of the three views is visible for
        // any state.
        list.setVisibleOrGone(
            state != VisualState.SHOWING_PROGRESS_SPINNER && state != VisualState.SHOWING_FAILED_TO_LOAD
        )
      }
    }
  }
}
