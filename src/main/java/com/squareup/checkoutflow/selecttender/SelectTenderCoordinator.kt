/*
 * Renders the select-tender screen from a stream of workflow screens: each emission is cast to
 * SelectTenderScreenData and used to refresh the title, the split-tender button and both back
 * handlers. attach must run before any update, because bindViews fills the lateinit view fields
 * that update writes to. The subscription is tied to the view and disposed when it detaches.
 * Factory holds the injected formatter and resources, so callers pass only the screen stream.
 */
package com.squareup.checkoutflow.selecttender

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.glyph.SquareGlyphView
import com.squareup.marketfont.MarketButton
import com.squareup.marketfont.MarketTextView
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.disposeOnDetach
import io.reactivex.Observable
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.setBackHandler
import javax.inject.Inject

internal class SelectTenderCoordinator(
  screens: Observable<out Screen<*, *>>,
  private val moneyFormatter: Formatter<Money>,
  private val res: Res
) : Coordinator() {

  /**
   * The cast throws ClassCastException if a screen carrying any other data type is emitted.
   */
  private val data: Observable<SelectTenderScreenData> = screens.map { screen: Screen<*, *> ->
    screen.data as SelectTenderScreenData
  }

  private lateinit var title: MarketTextView
  private lateinit var upButton: SquareGlyphView
  private lateinit var splitTenderButton: MarketButton

  override fun attach(view: View) {
    bindViews(view)

    val disposable = data.subscribe { screenData -> update(view, screenData) }
    disposable.disposeOnDetach(view)
  }

  private fun update(view: View, screenData: SelectTenderScreenData) {
    // Handlers are replaced on every emission, so the back key and up button call the newest
    // screen data's callbacks rather than stale ones.
    view.setBackHandler { screenData.onBackPressed(Unit) }

    upButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screenData.onBackPressed(Unit)
      }
    })

    splitTenderButton.isEnabled = screenData.splitTenderEnabled
    splitTenderButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screenData.onSplitTenderPressed(Unit)
      }
    })

    // Fills the amount placeholder with the formatted amount due.
    title.text = res.phrase(R.string.select_tender_title)
        .put("amount", moneyFormatter.format(screenData.amountDue))
        .format()
        .toString()
  }

  private fun bindViews(view: View) {
    title = view.findViewById(R.id.title)!!
    upButton = view.findViewById(R.id.select_payment_up_button)!!
    splitTenderButton = view.findViewById(R.id.split_tender_button)!!
  }

  class Factory @Inject constructor(
    private val moneyFormatter: Formatter<Money>,
    private val res: Res
  ) {
    fun create(screens: Observable<out Screen<*, *>>): SelectTenderCoordinator {
      return SelectTenderCoordinator(screens, moneyFormatter, res)
    }
  }
}
