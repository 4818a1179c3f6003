/*
 * Turns a list of tip options into display labels and raw amounts; isDisplayingPercentages makes
 * one decision for the whole list about whether labels show percentages or money.
 */
package com.squareup.tipping;

import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.text.Formatter;
import com.squareup.util.Percentage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Tip options as a quick tip editor shows them: their labels and amounts. */
public class TipOptions {
  private final Formatter<Money> moneyFormatter;

  @Inject public TipOptions(Formatter<Money> moneyFormatter) {
    this.moneyFormatter = moneyFormatter;
  }

  /** "15%" for each option when they are percentages, else each option's tip money. */
  public List<String> getTipOptionLabels(List<TipOption> options) {
    // Decided once for all options: for [15%, 20%, no percentage], all three labels are money.
    boolean percentages = isDisplayingPercentages(options);
    List<String> labels = new ArrayList<>();
    for (TipOption option : options) {
      labels.add(percentages ? Percentage.fromDouble(option.percentage).toString()
          : moneyFormatter.format(option.tip_money).toString());
    }
    return labels;
  }

  public static List<Long> getTipOptionAmounts(List<TipOption> options) {
    List<Long> amounts = new ArrayList<>();
    for (TipOption option : options) {
      // An option with no tip money adds null, so the amounts stay aligned by index with the
      // options.
      amounts.add(option.tip_money == null ? null : option.tip_money.amount);
    }
    return amounts;
  }

  public static boolean isDisplayingPercentages(List<TipOption> options) {
    // An empty list counts as not percentages, so money labels are the default.
    if (options.isEmpty()) return false;
    for (TipOption option : options) {
      if (option.percentage == null) return false;
    }
    return true;
  }
}
