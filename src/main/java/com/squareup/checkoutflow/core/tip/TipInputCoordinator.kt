/*
 * Drives a custom-tip entry view from a stream of screens. Whenever the locale override or the
 * screen emits, update rewires the back handler, the up arrow, the confirm button and the input
 * scrubber to the latest screen. As the buyer types, the action bar title shows the total plus the
 * entered tip, the subtitle splits the two, and a hint shows the tip as a rounded percentage of
 * the total. Watchers and scrubbers from the previous update are removed before new ones are
 * added. bindViews runs first in attach because every other method reads the lateinit view fields.
 */
package com.squareup.checkoutflow.core.tip

import android.text.Editable
import android.view.View
import android.widget.TextView
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.glyph.GlyphTypeface
import com.squareup.locale.LocaleOverrideFactory
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyLocaleHelper
import com.squareup.money.MoneyScrubber
import com.squareup.money.WholeUnitAmountScrubber
import com.squareup.noho.NohoButton
import com.squareup.noho.NohoEditText
import com.squareup.phrase.Phrase
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.EmptyTextWatcher
import com.squareup.text.ScrubbingTextWatcher
import com.squareup.ui.buyer.actionbar.BuyerNohoActionBar
import com.squareup.util.Percentage
import com.squareup.util.ViewString
import com.squareup.util.findById
import com.squareup.util.rx2.Observables
import com.squareup.util.setVisibleOrGone
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen
import shadow.com.squareup.workflow.ui.setBackHandler

/**
 * Instances come only from Factory because the constructor is private.
 */
class TipInputCoordinator private constructor(
  private val screen: Observable<Screen<Any, Nothing>>,
  private val buyerLocaleOverride: BuyerLocaleOverride,
  private val moneyLocaleHelper: MoneyLocaleHelper
) : Coordinator() {
  private lateinit var buyerActionBar: BuyerNohoActionBar
  private lateinit var inputField: NohoEditText
  private lateinit var confirmButton: NohoButton
  private lateinit var percentageHint: TextView

  /**
   * Kept so formatTipInput can unconfigure the previous scrubber before configuring a new one on
   * the same field.
   */
  private var customTipScrubber: ScrubbingTextWatcher? = null
  /**
   * Kept so update can remove the old watcher, whose closure captures an older screen and locale,
   * before adding one for the current emission.
   */
  private var titleWatcher: EmptyTextWatcher? = null

  override fun attach(view: View) {
    bindViews(view)
    // Posted to the field's queue, so focus and keyboard are requested after attach returns rather
    // than during it.
    inputField.post { inputField.focusAndShowKeyboard() }

    // combineLatest emits only after both sources have emitted once, then on every later emission
    // of either. The cast throws ClassCastException if a screen does not unwrap to TipInputScreen.
    Observables.combineLatest(buyerLocaleOverride.localeOverrideFactory(), screen)
        .subscribeWith(view) { (localeOverrideFactory, screen) ->
          update(localeOverrideFactory, screen.unwrapV2Screen as TipInputScreen, view)
        }
  }

  private fun update(localeFactory: LocaleOverrideFactory, screen: TipInputScreen, view: View) {
    view.setBackHandler {
      screen.onExitCustomClicked.invoke(Unit)
    }
    buyerActionBar.setupUpGlyph(GlyphTypeface.Glyph.BACK_ARROW) {
      screen.onExitCustomClicked.invoke(Unit)
    }

    updateTitleAndSubtitle(screen, localeFactory)
    // Without this removal, each emission would stack another watcher, and stale ones would
    // rebuild the title from an old totalAmount.
    titleWatcher?.let { inputField.removeTextChangedListener(it) }
    val watcher = object : EmptyTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        updateTitleAndSubtitle(screen, localeFactory)
      }
    }
    titleWatcher = watcher
    inputField.addTextChangedListener(watcher)
    formatTipInput(localeFactory, screen)
    inputField.hint = getFormattedAmount(localeFactory, MoneyBuilder.of(0L, screen.currencyCode))

    confirmButton.text = localeFactory.res.getString(R.string.add)
    confirmButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        val confirmButton = view as NohoButton
        // Sends the raw field text as shaped by the scrubber, not a parsed Money.
        screen.onInformationEntered(inputField.text.toString())
      }
    })
  }

  /**
   * With text present, the title is the total plus the parsed tip in minor units, for example 1000
   * plus 150 formatted as 1150. When the field is empty, only the title is reset; the percentage
   * hint keeps whatever visibility it last had.
   */
  @Suppress("NAME_SHADOWING")
  private fun updateTitleAndSubtitle(
    screen: TipInputScreen,
    localeFactory: LocaleOverrideFactory
  ) {
    val inputText = inputField.text.toString()
    var titleString: ViewString.TextString
    var subtitleString: ViewString.TextString? = null

    if (inputText.isNotEmpty()) {
      val totalAmount = screen.totalAmount.amount
      // When extractMoney yields null, the tip counts as 0, so the title equals the plain total
      // and no subtitle is set.
      val amount =
        moneyLocaleHelper.extractMoney(inputField.text.toString())?.amount ?: 0L
      titleString =
        ViewString.TextString(getFormattedAmount(localeFactory, MoneyBuilder.of(totalAmount + amount, screen.currencyCode)))

      if (amount > 0) {
        val amountString = getFormattedAmount(localeFactory, screen.totalAmount).toString()
        subtitleString = ViewString.TextString(
            Phrase.from(
                localeFactory.resources,
                R.string.buyer_amount_tip_action_bar
            )
                .put("amount", amountString)
                .put("tip", inputText)
                .format()
                .toString()
        )
      }

      updatePercentageHint(
          tipAmount = amount,
          originalAmount = totalAmount,
          localeFactory = localeFactory
      )
    } else {
      titleString = ViewString.TextString(getFormattedAmount(localeFactory, screen.totalAmount))
    }

    buyerActionBar.setTitle(titleString)
    // subtitleString stays null when the field is empty or the tip is not positive.
    buyerActionBar.setSubtitle(subtitleString)
  }

  /**
   * Hides the percentage hint when the tip rounds to 0 percent.
   */
  private fun updatePercentageHint(
    tipAmount: Long,
    originalAmount: Long,
    localeFactory: LocaleOverrideFactory
  ) {
    // The rate is tip over total, for example 150 / 1000 = 0.15. It is turned into a Percentage,
    // and Math.rint rounds that value's double to the nearest whole number, with ties going to the
    // even one.
    val percentage = Math.rint(
        Percentage.fromRate(tipAmount.toDouble() / originalAmount).toDouble()
    )
        .toInt()
    val isVisible = percentage > 0
    percentageHint.setVisibleOrGone(isVisible)
    if (isVisible) {
      percentageHint.text =
        Phrase.from(
            localeFactory.resources,
            R.string.buyer_display_tip_percentage_hint
        )
            .put("percent", percentage)
            .format()
            .toString()
    }
  }

  private fun getFormattedAmount(
    localeFactory: LocaleOverrideFactory,
    amount: Money
  ): CharSequence {
    return localeFactory.moneyFormatter.format(amount)
  }

  private fun formatTipInput(localeFactory: LocaleOverrideFactory, screen: TipInputScreen) {
    // Unconfiguring first leaves only one scrubber on the field, so an old cap or currency stops
    // applying.
    customTipScrubber?.apply { moneyLocaleHelper.unconfigure(inputField, this) }

    val currencySymbol: CurrencyCode = screen.currencyCode

    // The cap comes from the screen, so each update configures a scrubber with the current
    // screen's limit and currency.
    customTipScrubber = moneyLocaleHelper.configure(
        inputField,
        MoneyScrubber(
            currencySymbol, localeFactory.moneyFormatter,
            screen.customTipMaxMoney.amount, WholeUnitAmountScrubber.ZeroState.NOT_BLANKABLE
        )
    )
  }

  private fun bindViews(view: View) {
    buyerActionBar = view.findById<BuyerNohoActionBar>(R.id.buyer_action_bar)
    inputField = view.findById<NohoEditText>(R.id.input_field)
    confirmButton = view.findById<NohoButton>(R.id.confirm_button)
    percentageHint = view.findById<TextView>(R.id.percentage_hint)
  }

  /**
   * Holds the injected dependencies, so callers supply only the screen stream.
   */
  class Factory @Inject constructor(
    private val buyerLocaleOverride: BuyerLocaleOverride,
    private val moneyLocaleHelper: MoneyLocaleHelper
  ) {
    fun create(screens: Observable<Screen<Any, Nothing>>): TipInputCoordinator {
      return TipInputCoordinator(
          screen = screens,
          buyerLocaleOverride = buyerLocaleOverride,
          moneyLocaleHelper = moneyLocaleHelper
      )
    }
  }
}
