/*
 * Binds the brand selection layout to a stream of screens. Views are looked up once per attach,
 * and each emitted screen rewires the back, cancel and balance check handlers, sets the amount,
 * and rebuilds the brand buttons from scratch. The Factory holds the money formatter, so the view
 * factory only has to pass the screen stream.
 */
package com.squareup.checkoutflow.emoney.brandselection

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.findById
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * Shows the [EmoneyBrandSelectionScreen]: the amount, one button per brand (enabled as the row
 * says, and only while selection is enabled) and the balance check button.
 */
class EmoneyBrandSelectionCoordinator private constructor(
  private val screens: Observable<Screen<EmoneyBrandSelectionScreen, Any>>,
  private val moneyFormatter: Formatter<Money>
) : Coordinator() {
  override fun attach(view: View) {
    val amount: TextView = view.findById(R.id.emoney_brand_selection_amount)
    val brands: LinearLayout = view.findById(R.id.emoney_brand_selection_brands)
    val back: Button = view.findById(R.id.emoney_brand_selection_back)
    val checkBalance: Button = view.findById(R.id.emoney_brand_selection_check_balance)

    // Every emission replaces all listeners, so they always call the latest screen's callbacks.
    screens.subscribeWith(view) { screen ->
      val data = screen.data
      view.setBackHandler { data.onBackPressed(Unit) }
      back.setOnClickListener { data.onBackPressed(Unit) }
      checkBalance.setOnClickListener { data.onCheckBalance(Unit) }
      amount.text = moneyFormatter.format(data.money)

      val selection = data.brandSelection
      // Rebuilt on every screen, which drops older buttons whose listeners captured an outdated
      // selection.
      brands.removeAllViews()
      for (row in data.brands) {
        val button = Button(view.context)
        button.setText(row.stringID)
        // Both must hold: a row marked disabled stays off even when selection is Enabled, and
        // every row is off while selection is not Enabled.
        button.isEnabled =
          row.enabled && selection is EmoneyBrandSelectionScreen.BrandSelection.Enabled
        // Only the Enabled selection carries onSelect, so in any other case the buttons get no
        // listener at all.
        if (selection is EmoneyBrandSelectionScreen.BrandSelection.Enabled) {
          button.setOnClickListener { selection.onSelect(row.brand) }
        }
        brands.addView(button)
      }
    }
  }

  /**
   * Injected; create pairs the injected formatter with the screen stream that the view factory
   * passes in.
   */
  class Factory @Inject constructor(
    private val moneyFormatter: Formatter<Money>
  ) {
    fun create(
      screens: Observable<Screen<EmoneyBrandSelectionScreen, Any>>
    ): EmoneyBrandSelectionCoordinator = EmoneyBrandSelectionCoordinator(screens, moneyFormatter)
  }
}
