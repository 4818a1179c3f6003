/*
 * Binds the card-presence view. The action bar gets an X with the refund title, and tapping it
 * cancels the card-present refund. The glyph message is filled from each screen data emitted. The
 * subscription lasts until the view detaches or a data item sets stopListeningToScreenDataNow,
 * whichever comes first. After that, the message keeps its last content.
 */
package com.squareup.activity.refund

import android.view.View
import com.squareup.glyph.GlyphTypeface.Glyph
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.marin.widgets.MarinGlyphMessage
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.util.rx2.disposeOnDetach
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

/**
 * Coordinates the card-presence screens of a refund (RefundCardPresenceScreen and its retry):
 * shows each [CardPresentRefundScreenData] until one says to stop listening; the up button tells
 * the [eventHandler] that the card-present refund is canceled.
 */
class RefundCardPresenceCoordinator(
  private val res: Res,
  private val data: Observable<CardPresentRefundScreenData>,
  private val eventHandler: RefundCardPresenceEventHandler
) : Coordinator() {
  /**
   * The factory holds only res; the data and the event handler come with each screen through
   * create.
   */
  class Factory @Inject constructor(private val res: Res) {
    fun create(
      data: Observable<CardPresentRefundScreenData>,
      eventHandler: RefundCardPresenceEventHandler
    ) = RefundCardPresenceCoordinator(res, data, eventHandler)
  }

  interface RefundCardPresenceEventHandler {
    fun cancelCardPresentRefund()
  }

  override fun attach(view: View) {
    super.attach(view)
    val actionBar: ActionBarView = view.findById(R.id.stable_action_bar)
    actionBar.presenter.config = MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(Glyph.X, res.getString(R.string.refund_issue))
        .showUpButton(eventHandler::cancelCardPresentRefund)
        .build()
    val message: MarinGlyphMessage = view.findById(R.id.refund_card_presence_message)
    view.disposeOnDetach {
      // takeWhile completes on the first item that has the flag set, without passing it on, so
      // that item's glyph and text never reach the message.
      data.takeWhile { !it.stopListeningToScreenDataNow }
          .subscribe {
            message.setGlyph(it.glyph)
            message.title = it.title
            message.message = it.message
          }
    }
  }
}
