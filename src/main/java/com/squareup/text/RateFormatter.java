/*
 * Builds one localized string from a Res phrase: the percentage formatter and the money formatter
 * each render their part, and the phrase template decides their order and the text joining them.
 */
package com.squareup.text;

import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import javax.inject.Inject;

/** Formats a processing rate: a percentage plus a fixed amount, e.g. "2.9% + $0.30". */
public class RateFormatter {
  private final Res res;
  private final Formatter<Money> moneyFormatter;
  private final Formatter<Percentage> percentageFormatter;

  /**
   * The percentage formatter is picked by the ForPercentage qualifier, so the rate's fraction
   * digits are whatever that binding gives.
   */
  @Inject public RateFormatter(Res res, Formatter<Money> moneyFormatter,
      @ForPercentage Formatter<Percentage> percentageFormatter) {
    this.res = res;
    this.moneyFormatter = moneyFormatter;
    this.percentageFormatter = percentageFormatter;
  }

  public CharSequence format(Money fixedAmount, Percentage rate) {
    return res.phrase(R.string.rate_percentage_plus_amount)
        .put("percentage", percentageFormatter.format(rate))
        .put("amount", moneyFormatter.format(fixedAmount))
        .format();
  }
}
