/*
 * Shows a refund failure screen. When the view is attached, it takes the first FailureMessage from
 * the stream and uses it to fill in the action bar, a warning message panel and one action button.
 * The runner's refund stage sets the bar title and the non-retry button text. The message's
 * retryable flag sets what the buttons do: either the up button dismisses and the action button
 * retries, or both cancel.
 */
package com.squareup.activity.refund

import android.annotation.SuppressLint
import android.view.View
import android.view.View.VISIBLE
import com.squareup.activity.refund.RefundErrorCoordinator.ItemizedRefundStage.REQUESTING_REFUND
import com.squareup.activity.refund.RefundErrorCoordinator.ItemizedRefundStage.REQUESTING_RESTOCK
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.glyph.GlyphTypeface
import com.squareup.glyph.GlyphTypeface.Glyph.X
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.marin.widgets.MarinGlyphMessage
import com.squareup.marketfont.MarketButton
import com.squareup.receiving.FailureMessage
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.util.rx2.disposeOnDetach
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

class RefundErrorCoordinator(
  private val res: Res,
  private val data: Observable<FailureMessage>,
  private val eventRunner: RefundErrorEventRunner
) : Coordinator() {

  /** How the user arrived at the error view.  */
  enum class ItemizedRefundStage {
    /** User was in the process of processing the itemized refund.  */
    REQUESTING_REFUND,

    /** User was in the process of putting items back into stock.  */
    REQUESTING_RESTOCK
  }

  /**
   * Res is injected, while each screen's caller supplies its own message stream and runner.
   */
  class Factory @Inject constructor(private val res: Res) {
    fun create(
      data: Observable<FailureMessage>,
      eventRunner: RefundErrorEventRunner
    ) = RefundErrorCoordinator(res, data, eventRunner)
  }

  /**
   * The runner supplies the refund stage and handles the user's choices. This coordinator never
   * calls failureMessage, because it reads messages from the constructor's stream instead.
   */
  interface RefundErrorEventRunner {
    fun itemizedRefundStage(): ItemizedRefundStage
    fun failureMessage(): Observable<FailureMessage>
    fun dismissAfterClientError()
    fun retryAfterClientError()
    fun cancelAfterError()
  }

  private lateinit var actionBar: ActionBarView
  private lateinit var message: MarinGlyphMessage
  private lateinit var actionButton: MarketButton

  override fun attach(view: View) {
    super.attach(view)

    // The views are bound before subscribing, because configureView reads the lateinit fields and
    // may run during subscribe if the stream already holds a value.
    bindViews(view)
    view.disposeOnDetach {
      // firstOrError keeps only one message, so later emissions never reconfigure the screen. A
      // stream that completes empty signals an error instead of a value.
      data.firstOrError()
          .subscribe(::configureView)
    }
  }

  @SuppressLint("CheckResult")
  private fun configureView(data: FailureMessage) {
    val config =
      MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(
            X,
            when (eventRunner.itemizedRefundStage()) {
              // A restock failure titles the bar with the failure's own title, while a refund
              // failure uses a fixed refund issue string.
              REQUESTING_RESTOCK -> data.title
              REQUESTING_REFUND -> res.getString(R.string.refund_issue)
            }
          )
          .setUpButtonEnabled(true)
          .showUpButton(
            if (data.retryable) {
              eventRunner::dismissAfterClientError
            } else {
              eventRunner::cancelAfterError
            }
          )
          .build()
    actionBar.presenter.config = config

    message.setGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING)
    message.title = data.title
    message.message = data.body
    actionButton.visibility = VISIBLE
    actionButton.isEnabled = true
    if (data.retryable) {
      actionButton.setText(R.string.retry)
      actionButton.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          eventRunner.retryAfterClientError()
        }
      })
    } else {
      // Without a retry, the button reads OK while restocking or cancel refund while refunding.
      // Either way it calls cancelAfterError.
      val buttonText = when (eventRunner.itemizedRefundStage()) {
        REQUESTING_RESTOCK -> R.string.ok
        REQUESTING_REFUND -> R.string.cancel_refund
      }
      actionButton.setText(buttonText)
      actionButton.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          eventRunner.cancelAfterError()
        }
      })
    }
  }

  private fun bindViews(view: View) {
    actionBar = view.findById(R.id.stable_action_bar)
    message = view.findById(R.id.error_message_panel)
    actionButton = view.findById(R.id.refund_error_action_button)
  }
}
