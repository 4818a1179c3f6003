/*
 * Binds a PayOtherScreen rendering to an inflated view for recording an other-tender payment. On
 * construction it fetches the note field, action bar, two texts and the record button, then
 * focuses the note and opens the keyboard. Each showRendering call rebinds the back handling, the
 * action bar label, both texts and the record button to that rendering's callbacks, so user input
 * always reaches the newest rendering. The typed note flows from the field into onChargeSelected.
 * Factory supplies the injected money formatter and builds one runner per view.
 */
package com.squareup.checkoutflow.payother

import android.view.View
import android.widget.TextView
import com.squareup.debounce.Debouncers
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.findById
import com.squareup.util.setTextAndVisibility
import com.squareup.util.showSoftKeyboard
import com.squareup.widgets.SelectableEditText
import javax.inject.Inject
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * Joins the formatted amount due and the tender display name with a single space for the up button
 * label.
 */
private const val UP_LABEL_FORMAT = "%s %s"

class PayOtherLayoutRunner private constructor(
  private val view: View,
  private val moneyFormatter: @JvmSuppressWildcards Formatter<Money>
) : LayoutRunner<PayOtherScreen> {
  private val paymentNote: SelectableEditText = view.findById(R.id.payment_note)
  private val actionBar: MarinActionBar = view.findById<ActionBarView>(R.id.stable_action_bar).presenter
  private val helperText: TextView = view.findById(R.id.other_payment_type_helper_text)
  private val disclaimerText: TextView = view.findById(R.id.other_tender_disclaimer)
  private val tenderButton: View = view.findById(R.id.pay_other_record_payment_button)

  init {
    // The post call queues the focus and keyboard request to run after the current work on the
    // view's message queue, not during construction.
    paymentNote.post {
      paymentNote.requestFocus()
      view.showSoftKeyboard(true)
    }
  }

  override fun showRendering(
    rendering: PayOtherScreen,
    containerHints: ContainerHints
  ) {
    // Replaced on every rendering so back presses call the current rendering's callback, not one
    // captured earlier.
    view.setBackHandler { rendering.onBackSelected(Unit) }

    updateActionBar(rendering)
    disclaimerText.setTextAndVisibility(rendering.disclaimerTextId)
    helperText.setTextAndVisibility(rendering.helperTextId)

    // Replaced on every rendering, so a tap sends the current note to the latest onChargeSelected.
    tenderButton.setOnClickListener(
        Debouncers.debounce(View.OnClickListener { rendering.onChargeSelected(getNoteText()) })
    )
  }

  private fun updateActionBar(rendering: PayOtherScreen) {
    actionBar.setConfig(
        actionBar.config
            .buildUpon()
            .setUpButtonTextBackArrow(
                String.format(
                    UP_LABEL_FORMAT,
                    moneyFormatter.format(rendering.amountDue),
                    rendering.tenderTypeDisplayName,
                ),
            )
            .showUpButton(Runnable { rendering.onBackSelected(Unit) })
            .hidePrimaryButton()
            .setBackground(R.drawable.marin_white_border_bottom_light_gray_1px)
            .build()
    )
  }

  private fun getNoteText(): String {
    // A null Editable becomes an empty string, so the callback always receives a non-null note.
    return paymentNote.text?.toString() ?: ""
  }

  class Factory @Inject constructor(
    private val moneyFormatter: Formatter<Money>
  ) {
    fun create(view: View): PayOtherLayoutRunner {
      return PayOtherLayoutRunner(view, moneyFormatter)
    }
  }
}
