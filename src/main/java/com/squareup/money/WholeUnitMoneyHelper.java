package com.squareup.money;

import com.squareup.currency_db.Currencies;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.text.SelectableTextScrubber;
import com.squareup.widgets.SelectableEditText;

import javax.inject.Inject;

/**
 * A money field in whole units of the currency (dollars, no cents): typed digits are a number of
 * whole units, shown in the currency without its fractional digits.
 */
public class WholeUnitMoneyHelper {
  private final CurrencyCode currencyCode;
  private final Formatter<Money> wholeMoneyFormatter;

  @Inject public WholeUnitMoneyHelper(CurrencyCode currencyCode,
      @Shorter Formatter<Money> wholeMoneyFormatter) {
    this.currencyCode = currencyCode;
    this.wholeMoneyFormatter = wholeMoneyFormatter;
  }

  /** Scrubs what is typed in {@code field} to at most {@code maxWholeUnits} whole units. */
  public void configure(SelectableEditText field, WholeUnitAmountScrubber.ZeroState zeroState,
      long maxWholeUnits) {
    SelectableTextScrubber scrubber = new WholeUnitScrubber(maxWholeUnits, zeroState);
    ScrubbingTextWatcher watcher = new ScrubbingTextWatcher(scrubber, field);
    field.addTextChangedListener(watcher);
    field.addSelectionWatcher(watcher);
  }

  /** The field's hint is {@code wholeUnits} whole units of the currency. */
  public void setHintToWholeMoney(SelectableEditText field, long wholeUnits) {
    field.setHint(wholeMoneyFormatter.format(ofWholeUnits(wholeUnits)));
  }

  /** The amount in the field, in the currency's subunits; null when it holds no digits. */
  public Money extractMoney(CharSequence text) {
    long wholeUnits = 0;
    boolean any = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c < '0' || c > '9') continue;
      any = true;
      wholeUnits = wholeUnits * 10 + (c - '0');
    }
    return any ? ofWholeUnits(wholeUnits) : null;
  }

  private Money ofWholeUnits(long wholeUnits) {
    long subunitsPerUnit = 1;
    for (int i = 0; i < Currencies.getFractionDigits(currencyCode); i++) subunitsPerUnit *= 10;
    return MoneyBuilder.of(wholeUnits * subunitsPerUnit, currencyCode);
  }

  private class WholeUnitScrubber extends WholeUnitAmountScrubber
      implements SelectableTextScrubber {
    WholeUnitScrubber(long maxValue, ZeroState zeroState) {
      super(maxValue, zeroState);
    }

    @Override protected String formatAmount(long amount) {
      return wholeMoneyFormatter.format(ofWholeUnits(amount)).toString();
    }

    @Override public SelectableText scrub(SelectableText current, SelectableText proposed) {
      return new SelectableText(scrub(proposed.text));
    }
  }
}
