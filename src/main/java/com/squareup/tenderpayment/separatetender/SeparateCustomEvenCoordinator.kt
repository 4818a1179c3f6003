/*
 * Drives the screen where the cashier types how many even parts to split the remaining bill into,
 * and turns that count into an EvenSplitSelected event. attach binds the views and sets up the
 * input field, then subscribes twice to the screen stream: one subscription redraws from the data,
 * the other rebinds every listener to the current workflow input. The typed text is parsed when
 * needed rather than stored, so the continue button, the keyboard action and the event all read
 * the same value. Both subscriptions end when the view detaches.
 */
package com.squareup.tenderpayment.separatetender

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.TextView
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.debounce.DebouncedOnEditorActionListener
import com.squareup.glyph.GlyphTypeface
import com.squareup.marin.widgets.ActionBarView
import com.squareup.marin.widgets.MarinActionBar
import com.squareup.noho.NohoEditText
import com.squareup.phrase.Phrase
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.EmptyTextWatcher
import com.squareup.text.Formatter
import com.squareup.text.QuantityScrubber
import com.squareup.text.ScrubbingTextWatcher
import com.squareup.util.Res
import com.squareup.util.disposeOnDetach
import com.squareup.util.findById
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.ui.setBackHandler

class SeparateCustomEvenCoordinator(
  val screens: Observable<Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>>,
  val moneyFormatter: Formatter<Money>,
  val res: Res
) : Coordinator() {
  /**
   * Set only in attach; every listener and subscription below reads these, so none may run before
   * attach.
   */
  private lateinit var actionBar: MarinActionBar
  private lateinit var editText: NohoEditText
  private lateinit var continueButton: View
  private val quantityScrubber = QuantityScrubber(1)
  /**
   * Parses the field as a whole number; empty or non-numeric text counts as 0, so "" gives 0 and
   * "4" gives 4.
   */
  private val amountEntered: Long
    get() = editText.text.toString().toLongOrNull() ?: 0

  override fun attach(view: View) {
    actionBar = (view.findById(R.id.stable_action_bar) as ActionBarView).presenter
    editText = view.findById(R.id.split_tender_custom_split)
    continueButton = view.findById(R.id.split_tender_confirm_button)
    setupEditText()

    // Emissions equal to the previous data are skipped, so the title and limit change only on real
    // updates.
    screens.map { it.data }
        .distinctUntilChanged()
        .subscribe { data -> updateData(view, data) }
        .disposeOnDetach(view)

    // Listeners are rebound only when a different workflow input arrives, replacing the previous
    // handlers.
    screens.map { it.workflow }
        .distinctUntilChanged()
        .subscribe { workflow -> updateWorkflow(view, workflow) }
        .disposeOnDetach(view)
  }

  private fun updateData(
    view: View,
    data: SeparateTender.SeparateTenderData
  ) {
    // The title shows the formatted remaining amount, not the full bill, in its "total"
    // placeholder.
    val billTotalText = Phrase.from(view, R.string.split_tender_equal_split_title)
        .put("total", moneyFormatter.format(data.billAmountRemaining))
        .format().toString()

    actionBar.setConfig(
        actionBar.config.buildUpon()
            .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, billTotalText).build()
    )

    // Caps what the scrubber lets the user type at the data's split maximum.
    quantityScrubber.maxValue = data.maxSplits
  }

  private fun updateWorkflow(
    view: View,
    workflow: WorkflowInput<SeparateTenderEvent>
  ) {
    // Back and the up button both send CancelSelected, so either leaves the screen the same way.
    view.setBackHandler {
      workflow.sendEvent(SeparateTenderEvent.CancelSelected)
    }

    actionBar.setConfig(
        actionBar.config.buildUpon()
            .showUpButton {
              workflow.sendEvent(SeparateTenderEvent.CancelSelected)
            }
            .build()
    )

    // No amount check here; the button is clickable only while the text watcher in setupEditText
    // has enabled it.
    continueButton.setOnClickListener(object:DebouncedOnClickListener(){
      override fun doClick(view : View){
        completeSplitTender(workflow)
      }
    })

    editText.setOnEditorActionListener(object : DebouncedOnEditorActionListener(){
      override fun doOnEditorAction(tv:TextView?,actionId:Int,event: KeyEvent?) : Boolean{
        // The keyboard action ignores the button state, so it repeats the check; returning false
        // leaves the action unhandled.
        if (actionId == IME_ACTION_DONE && isValidAmountEntered()){
          completeSplitTender(workflow)
          return true
        }
        return false
      }
    })
  }

  private fun setupEditText(){
    editText.setImeActionLabel(
        res.getString(R.string.split_tender_amount_done),IME_ACTION_DONE)
    editText.addTextChangedListener(ScrubbingTextWatcher(quantityScrubber,editText))

    editText.addTextChangedListener(object :EmptyTextWatcher(){
      override fun afterTextChanged(s:Editable) {
        continueButton.isEnabled = isValidAmountEntered()
      }
    })

    // Any focus change, gained or lost, empties the field and puts the cursor at its end, which is
    // 0 after the clear.
    editText.onFocusChangeListener = View.OnFocusChangeListener{view, hasFocus->
      editText.text?.clear()
      editText.setSelection(editText.text?.length ?:0)
    }

    // Request focus once the view has been laid out.
    editText.post {
      editText.requestFocus()
    }
  }

  /**
   * Strictly greater than 1: typing 1 keeps continue disabled, 2 enables it.
   */
  private fun isValidAmountEntered() = amountEntered > 1

  private fun completeSplitTender(workflow: WorkflowInput<SeparateTenderEvent>) {
    workflow.sendEvent(SeparateTenderEvent.EvenSplitSelected(amountEntered))
  }

  class Factory @Inject constructor(
    private val moneyFormatter: Formatter<Money>,
    private val res: Res
  ) {
    fun build(screens: Observable<Screen<SeparateTender.SeparateTenderData, SeparateTenderEvent>>): SeparateCustomEvenCoordinator {
      return SeparateCustomEvenCoordinator(screens, moneyFormatter, res)
    }
  }
}
