/*
 * Binds the itemization view once the first refund data arrives. The action bar gets an X that
 * goes back through Flow and a Next button, and the refund mode decides which input shows. In
 * AMOUNT mode the rows are hidden and the amount field is prefilled and watched. In ITEMS mode the
 * amount field is hidden and one row is built for each itemization detail. Selection changes are
 * reported as the whole sorted index list.
 */
package com.squareup.activity.refund

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.squareup.glyph.GlyphTypeface.Glyph
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.money.PriceLocaleHelper
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.util.rx2.disposeOnDetach
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the screen that picks what to refund (RefundItemizationScreen): by items, a row per
 * refundable item or tip that toggles its selection; by amount, the amount field. Next tells the
 * [eventHandler] that the selection is made.
 */
class RefundItemizationCoordinator(
  private val res: Res,
  private val moneyFormatter: Formatter<Money>,
  private val localeHelper: PriceLocaleHelper,
  private val data: Observable<RefundData>,
  private val eventHandler: RefundItemizationEventHandler
) : Coordinator() {
  class Factory @Inject constructor(
    private val res: Res,
    private val moneyFormatter: Formatter<Money>,
    private val localeHelper: PriceLocaleHelper
  ) {
    fun create(
      data: Observable<RefundData>,
      eventHandler: RefundItemizationEventHandler
    ) = RefundItemizationCoordinator(res, moneyFormatter, localeHelper, data, eventHandler)
  }

  /** Told when the typed refund amount, or the selected items, change, and when Next is tapped. */
  interface RefundItemizationEventHandler {
    fun onRefundAmountChanged(amount: Money)
    fun onSelectedItemIndicesChanged(indices: List<Int>)
    fun onItemizationNext()
  }

  override fun attach(view: View) {
    super.attach(view)
    val actionBar: ActionBarView = view.findById(R.id.stable_action_bar)
    val rows: LinearLayout = view.findById(R.id.refund_itemizations)
    val amount: EditText = view.findById(R.id.refund_amount)
    view.disposeOnDetach {
      // Only the first data is used, so the view is built once per attach.
      data.firstOrError().subscribe { refundData ->
        actionBar.presenter.config = MarinActionBar.Config.Builder()
            .setUpButtonGlyphAndText(Glyph.X, res.getString(R.string.refund_issue))
            .showUpButton { shadow.flow.Flow.get(view).goBack() }
            .setPrimaryButtonText(res.getString(R.string.next))
            .showPrimaryButton(eventHandler::onItemizationNext)
            .build()
        if (refundData.refundMode == RefundMode.AMOUNT) {
          rows.visibility = View.GONE
          // The text is set before the listener is added, so the prefilled amount is not reported
          // back as an edit.
          amount.setText(moneyFormatter.format(refundData.refundMoney))
          amount.addTextChangedListener(RefundAmountTextChangedListener(localeHelper, eventHandler))
        } else {
          amount.visibility = View.GONE
          bindRows(rows, refundData)
        }
      }
    }
  }

  private fun bindRows(rows: LinearLayout, refundData: RefundData) {
    val factory = ItemizationRow.Factory(rows, moneyFormatter)
    // A local copy of the selection that every row's click listener for this attach shares, so
    // each click can report the whole current selection.
    val selected = refundData.selectedIndices.toMutableSet()
    refundData.itemizationDetails.forEachIndexed { index, details ->
      val row = factory.newRow(details)
      // A row's index is its position in itemizationDetails, the same indices that selectedIndices
      // holds.
      row.checked = index in selected
      row.setOnClickListener {
        row.toggle()
        if (row.checked) selected.add(index) else selected.remove(index)
        // Example: with rows 0 and 2 selected, clicking row 1 reports [0, 1, 2]; clicking row 2
        // after that reports [0, 1].
        eventHandler.onSelectedItemIndicesChanged(selected.sorted())
      }
      rows.addView(row)
    }
  }
}
