package com.squareup.text;

import androidx.annotation.Nullable;

import com.squareup.money.Shorter;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.util.Percentage;

import javax.inject.Inject;

/**
 * Formats a tip option as a human-readable string for the seller: either a percentage if the tip
 * option has it, or the amount of the tip otherwise.
 */
public class SimpleSellerTipOptionFormatter implements Formatter<TipOption> {

  private final Formatter<Money> moneyFormatter;
  private final Formatter<Percentage> percentageFormatter;

  @Inject public SimpleSellerTipOptionFormatter(
      @Shorter Formatter<Money> moneyFormatter,
      @ForPercentage Formatter<Percentage> percentageFormatter) {
    this.moneyFormatter = moneyFormatter;
    this.percentageFormatter = percentageFormatter;
  }

  @Override public CharSequence format(@Nullable TipOption tipOption) {
    if (tipOption == null) {
      return "";
    }
    // When an option has both a percentage and tip_money, the percentage is shown.
    if (tipOption.percentage != null) {
      return percentageFormatter.format(Percentage.fromDouble(tipOption.percentage));
    } else {
      return moneyFormatter.format(tipOption.tip_money);
    }
  }
}
