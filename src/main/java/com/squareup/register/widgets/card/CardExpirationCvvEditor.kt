/*
 * Combines an expiration field and a CVV field into one card-entry view and reports whether both
 * currently hold valid input. The two editors share one validation strategy, and the CVV rules
 * follow the selected card brand. Every text change in either field rechecks both fields and
 * pushes the result into a relay. Subscribers see only changes in that result. Focus moves forward
 * from expiration to CVV as the expiration is typed, and moves back when delete is pressed in the
 * CVV field.
 */
package com.squareup.register.widgets.card

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jakewharton.rxrelay.PublishRelay
import com.squareup.card.toCardBrand
import com.squareup.protos.client.bills.CardTender
import com.squareup.sdk.reader.api.R
import com.squareup.text.AutoAdvanceTextWatcher
import com.squareup.text.EmptyTextWatcher
import com.squareup.util.findById
import com.squareup.util.unsubscribeOnDetach
import com.squareup.widgets.OnDeleteEditText
import rx.Observable
import rx.functions.Func0
import shadow.com.squareup.Card

class CardExpirationCvvEditor(context: Context, attrs: AttributeSet) :
  FrameLayout(context, attrs) {
  private val panValidationStrategy = CardPanValidationStrategy()

  /**
   * Emits only after a text change, so there is no value until the user edits a field.
   */
  private val onInputValidityChange: PublishRelay<Boolean> = PublishRelay.create()

  private lateinit var expirationEditor: ExpirationEditor

  private lateinit var cvvEditor: CvvEditor

  var cvv: String
    get() {
      // Yields an empty string, never null, when nothing can be extracted.
      return cvvEditor.extractCvv() ?: ""
    }
    set(value) {
      cvvEditor.setText(value)
    }

  var expiration: String
    get() {
      return expirationEditor.extractCardExpiration() ?: ""
    }
    set(value) {
      expirationEditor.setText(value)
    }

  var cardTenderBrand = CardTender.Card.Brand.UNKNOWN_BRAND
    set(cardTenderBrand) {
      field = cardTenderBrand
      // Also runs the cardBrand setter, so the CVV rules and hint follow the converted brand.
      cardBrand = cardTenderBrand.toCardBrand()
    }

  var cardBrand = Card.Brand.UNKNOWN
    set(cardBrand) {
      cvvEditor.setStrategyAndBrandGuesser(panValidationStrategy,
          Func0<Card.Brand> { cardBrand })
      // The hint is one zero per CVV digit, so a brand whose cvvLength() is 4 shows "0000".
      cvvEditor.hint = "0".repeat(cardBrand.cvvLength())
      field = cardBrand
    }

  init {
    View.inflate(context, R.layout.card_expiration_cvv_editor, this)
    // Must run before the calls below, because the lateinit editors are read in each of them.
    this.bindViews()
    expirationEditor.setStrategy(panValidationStrategy)
    // The child editors do not save or restore their own view state.
    this.disableSaveEnabledOnChildren()
    this.enableAutoNextForExpiration()
    this.enableAutoPreviousForCvv()
    this.listenForValidInput()
  }

  /**
   * Consecutive duplicates are dropped, so raw results true, true, false reach a subscriber as
   * true, false.
   */
  fun onInputsValidityChange(): Observable<Boolean> =
      onInputValidityChange.distinctUntilChanged()

  private fun disableSaveEnabledOnChildren() {
    expirationEditor.isSaveEnabled = false
    cvvEditor.isSaveEnabled = false
  }

  private fun enableAutoNextForExpiration() {
    this.unsubscribeOnDetach {
      onInputsValidityChange().subscribe()
    }
    expirationEditor.addTextChangedListener(
        AutoAdvanceTextWatcher(false, expirationEditor, cvvEditor, 5))
  }

  private fun enableAutoPreviousForCvv() {
    cvvEditor.setOnDeleteKeyListener(object : OnDeleteEditText.OnDeleteKeyListener {
      override fun onDeleteKey(ignoredEditText: View) {
        // Pressing delete in the CVV field moves focus back to the expiration field.
        AutoAdvanceTextWatcher.focusNextView(cvvEditor, expirationEditor, false)
      }
    })
  }

  private fun listenForValidInput() {
    val textWatcher = object : EmptyTextWatcher() {
      override fun afterTextChanged(s: Editable?) {
        this@CardExpirationCvvEditor.checkIfAllInputsValid()
      }
    }
    expirationEditor.addTextChangedListener(textWatcher)
    cvvEditor.addTextChangedListener(textWatcher)
  }

  private fun checkIfAllInputsValid() {
    // Both fields must be valid; if the CVV check fails, the expiration is not checked.
    val allValid = cvvValid() && expirationValid()
    onInputValidityChange.call(allValid)
  }

  private fun cvvValid(): Boolean {
    return panValidationStrategy.cvvValid(cvvEditor.extractCvv(), cardBrand)
  }

  private fun expirationValid(): Boolean {
    return panValidationStrategy.expirationValid(expirationEditor.extractCardExpiration())
  }

  private fun bindViews() {
    expirationEditor = findById(R.id.expiration_editor)
    cvvEditor = findById(R.id.cvv_editor)
  }
}
