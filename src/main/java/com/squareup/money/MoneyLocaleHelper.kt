package com.squareup.money

import android.text.method.DigitsKeyListener
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import android.widget.TextView
import com.squareup.text.HasSelectableText
import com.squareup.text.ScrubbingTextWatcher
import com.squareup.text.SelectableTextScrubber
import javax.inject.Inject
import javax.inject.Provider

/**
 * Wires the [ForMoney] scrubber and digits key listener into a text view, and extracts
 * [Money] from entered digits, e.g. cents.
 */
class MoneyLocaleHelper @Inject constructor(
  @ForMoney private val moneyLocaleScrubberProvider: Provider<SelectableTextScrubber>,
  @ForMoney private val moneyLocaleDigitsKeyListener: Provider<DigitsKeyListener>,
  private val currencyCode: CurrencyCode
) : MoneyExtractor {

  /**
   * Installs a [ScrubbingTextWatcher] on [textView] and sets its [DigitsKeyListener].
   *
   * To undo this operation, call [unconfigure] with the [ScrubbingTextWatcher] that was
   * returned.
   */
  @JvmOverloads
  fun configure(
    textView: HasSelectableText,
    scrubber: SelectableTextScrubber = moneyLocaleScrubberProvider.get()
  ): ScrubbingTextWatcher {
    // Limits typed input to what the money key listener accepts; the scrubber then reformats
    // whatever gets through.
    textView.keyListener = moneyLocaleDigitsKeyListener.get()
    return ScrubbingTextWatcher(scrubber, textView).also { watchers[textView] = it }.apply {
      // One watcher handles both text and selection changes, so unconfigure must get this same
      // returned instance to remove both.
      textView.addTextChangedListener(this)
      textView.addSelectionWatcher(this)
    }
  }

  /**
   * This removes the listeners attached by [configure].
   */
  fun unconfigure(textView: HasSelectableText, watcher: ScrubbingTextWatcher) {
    // Only the listeners are removed; the key listener set by configure stays on the view.
    textView.removeTextChangedListener(watcher)
    textView.removeSelectionWatcher(watcher)
  }

  /**
   * Uses the injected currency, never one read from the text.
   */
  override fun extractMoney(text: CharSequence): Money? = text.extractMoney(currencyCode)

  /** The watchers [configure] installed, by their view, for [removeScrubbingTextWatcher]. */
  private val watchers = java.util.WeakHashMap<HasSelectableText, ScrubbingTextWatcher>()

  /** Undoes [configure] on [textView]; nothing when it was not configured. */
  fun removeScrubbingTextWatcher(textView: HasSelectableText) {
    watchers.remove(textView)?.let { unconfigure(textView, it) }
  }

  /** Shows zero money, as the money scrubber writes it, as the hint of [textView]. */
  fun <T> setHintToZeroMoney(textView: T) where T : TextView, T : HasSelectableText {
    textView.hint = moneyLocaleScrubberProvider.get()
        .scrub(SelectableTextScrubber.SelectableText(""), SelectableTextScrubber.SelectableText("0"))
        .text
  }
}
