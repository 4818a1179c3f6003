/*
 * Drives the separate-tender screen. On attach it binds the action bar and recycler view, sets up
 * a vertical list, and subscribes to the screen stream. For each screen it resets the back
 * handler, titles the action bar with the formatted remaining bill amount, and gives the completed
 * tenders to the adapter. Back press and the up button both send CancelSelected to the latest
 * screen's workflow. Factory passes the same screen stream and formatter to the adapter and the
 * coordinator.
 */
package com.squareup.tenderpayment.separatetender

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.money.MoneyLocaleHelper
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.disposeOnDetach
import com.squareup.util.Res
import com.squareup.util.findById

import io.reactivex.Observable

import javax.inject.Inject

import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.ui.setBackHandler

class SeparateTenderCoordinator private constructor(
    private val screens: Observable<Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>>,
    private val adapter: SeparateTenderAdapter,
    private val moneyFormatter: Formatter<Money>
) : Coordinator() {
  private lateinit var actionBar: MarinActionBar
  private lateinit var recyclerView: RecyclerView

  override fun attach(view: View) {
    super.attach(view)
    // Must run first, because update writes to the lateinit actionBar and recyclerView, and
    // reading them unset would throw.
    bindViews(view)

    val layoutManager = LinearLayoutManager(view.context)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter

    // Every emitted screen reruns update. The subscription lasts only while the view is attached.
    screens.subscribe { update(view, it.data, it.workflow) }
        .disposeOnDetach(view)
  }

  override fun detach(view: View) {
    super.detach(view)
    // Detaching the adapter here means a later attach can set it again on a fresh view.
    recyclerView.adapter = null
  }

  private fun update(
    view: View,
    data: SeparateTender.SeparateTenderData,
    workflow: WorkflowInput<SeparateTenderEvent>
  ) {
    // This is set again on each screen, so cancel goes to the workflow of the most recent screen
    // rather than an older one.
    view.setBackHandler { workflow.sendEvent(SeparateTenderEvent.CancelSelected) }

    updateActionBar(
        moneyFormatter.format(data.billAmountRemaining).toString(),
        workflow
    )

    adapter.tenders = data.completedTenders
  }

  private fun updateActionBar(
    title: String,
    workflow: WorkflowInput<SeparateTenderEvent>
  ) {
    // buildUpon starts from the current config, so only the up button's glyph, title and action
    // change.
    actionBar.setConfig(
        actionBar.config.buildUpon()
            .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, title)
            .showUpButton(Runnable { workflow.sendEvent(SeparateTenderEvent.CancelSelected) })
            .build()
    )
  }

  private fun bindViews(view: View) {
    // The layout holds an ActionBarView, and its presenter is the MarinActionBar that gets
    // configured.
    actionBar = (view.findById<View>(R.id.stable_action_bar) as ActionBarView)
        .presenter
    recyclerView = view.findById(R.id.split_tender_amount_recycler_view)
  }

  class Factory @Inject constructor(
    private val moneyFormatter: Formatter<Money>,
    private val moneyLocaleHelper: MoneyLocaleHelper,
    private val res: Res,
    private val currencyCode: CurrencyCode
  ) {
    fun create(
      screens: Observable<Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>>
    ): Coordinator {
      val adapter = SeparateTenderAdapter(
          screens,
          moneyFormatter,
          moneyLocaleHelper,
          res,
          currencyCode
      )
      return SeparateTenderCoordinator(screens, adapter, moneyFormatter)
    }
  }
}
