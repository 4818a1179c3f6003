/*
 * Binds the done view. The X up button and the Done primary button both call onRefundDone, so
 * leaving either way ends the refund the same. The check glyph is set at attach, and the title
 * waits for the first refund data to fill in the refunded amount.
 */
package com.squareup.activity.refund

import android.view.View
import com.squareup.glyph.GlyphTypeface.Glyph
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.marin.widgets.MarinGlyphMessage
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
 * Coordinates the screen that ends a refund (IssueRefundDoneScreen): the money the refund of [data]
 * returned, and a Done button that tells the [eventHandler].
 */
class RefundDoneCoordinator(
  private val res: Res,
  private val moneyFormatter: Formatter<Money>,
  private val data: Observable<RefundData>,
  private val eventHandler: RefundDoneEventHandler
) : Coordinator() {
  /**
   * Holds only the shared formatting dependencies; each screen's data and handler come through
   * create.
   */
  class Factory @Inject constructor(
    private val res: Res,
    private val moneyFormatter: Formatter<Money>
  ) {
    fun create(
      data: Observable<RefundData>,
      eventHandler: RefundDoneEventHandler
    ) = RefundDoneCoordinator(res, moneyFormatter, data, eventHandler)
  }

  /** Told when the refund's last screen is left. */
  interface RefundDoneEventHandler {
    fun onRefundDone()
  }

  override fun attach(view: View) {
    super.attach(view)
    val actionBar: ActionBarView = view.findById(R.id.stable_action_bar)
    actionBar.presenter.config = MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(Glyph.X, res.getString(R.string.refund_issue))
        .showUpButton(eventHandler::onRefundDone)
        .setPrimaryButtonText(res.getString(R.string.done))
        .showPrimaryButton(eventHandler::onRefundDone)
        .build()
    val message: MarinGlyphMessage = view.findById(R.id.refund_done_message)
    // Set before any data arrives, so the check shows even while the title is still empty.
    message.setGlyph(Glyph.CIRCLE_CHECK)
    view.disposeOnDetach {
      // firstOrError takes only the first refund data, so the title is set once per attach and
      // later emissions are ignored. The phrase's amount placeholder gets displayRefundMoney as
      // the money formatter renders it.
      data.firstOrError()
          .subscribe { refundData ->
            message.title = res.phrase(R.string.refund_done_title)
                .put("amount", moneyFormatter.format(refundData.displayRefundMoney))
                .format()
          }
    }
  }
}
