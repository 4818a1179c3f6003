/*
 * Turns a TipOption into styled text for a tip row. If the option has a percentage, the
 * tip_row_format template gets the formatted money as "amount" in regular weight and the formatted
 * percentage as "label" in medium weight. Otherwise only the money is shown, in medium weight. The
 * injected constructor loads the template from resources, while the other constructor takes it
 * directly.
 */
package com.squareup.text;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketSpanKt;
import com.squareup.phrase.Phrase;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Percentage;

import javax.inject.Inject;

/** Formats {@link TipOption} rows. */
public class SellerTipOptionFormatter implements Formatter<TipOption> {

  private final Context context;
  private final Formatter<Money> moneyFormatter;
  private final Formatter<Percentage> percentageFormatter;
  /**
   * This Phrase pattern must contain the keys amount and label, because Phrase rejects a put for a
   * key that is absent from the pattern.
   */
  private final String tipRowFormat;

  @Inject
  public SellerTipOptionFormatter(
      Application context,
      Resources resources,
      Formatter<Money> moneyFormatter,
      @ForPercentage Formatter<Percentage> percentageFormatter) {
    this(
        context,
        resources.getString(R.string.tip_row_format),
        moneyFormatter,
        percentageFormatter);
  }

  @VisibleForTesting
  public SellerTipOptionFormatter(
      Context context,
      String tipRowFormat,
      Formatter<Money> moneyFormatter,
      Formatter<Percentage> percentageFormatter) {
    this.context = context;
    this.tipRowFormat = tipRowFormat;
    this.moneyFormatter = moneyFormatter;
    this.percentageFormatter = percentageFormatter;
  }

  @Override public CharSequence format(@Nullable TipOption tipOption) {
    if (tipOption == null) {
      return "";
    }

    if (tipOption.percentage != null) {
      // tip_money is also read in this branch, so a percentage option is still expected to carry
      // its money amount.
      return Phrase.from(tipRowFormat)
          .put("amount", Spannables.span(
              moneyFormatter.format(tipOption.tip_money).toString(),
              MarketSpanKt.marketSpanFor(context, MarketFont.Weight.REGULAR)))
          .put("label", Spannables.span(
              percentageFormatter.format(Percentage.fromDouble(tipOption.percentage)).toString(),
              MarketSpanKt.marketSpanFor(context, MarketFont.Weight.MEDIUM)))
          .format();
    }

    return Spannables.span(moneyFormatter.format(tipOption.tip_money).toString(),
        MarketSpanKt.marketSpanFor(context, MarketFont.Weight.MEDIUM));
  }
}
