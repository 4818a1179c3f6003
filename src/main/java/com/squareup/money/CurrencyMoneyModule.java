package com.squareup.money;

import android.text.method.DigitsKeyListener;

import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;
import com.squareup.text.SelectableTextScrubber;

import dagger.Provides;

/** Money helpers that need the logged-in account's currency. */
@dagger.Module
public abstract class CurrencyMoneyModule {
  /**
   * Money fields take digits in the currency's smallest unit, up to {@link
   * MaxMoneyScrubber#MAX_MONEY}, and show the formatted amount; an empty field shows zero.
   */
  @Provides @ForMoney static SelectableTextScrubber provideMoneyScrubber(
      CurrencyCode currencyCode, Formatter<Money> moneyFormatter) {
    return new MoneyScrubber(currencyCode, moneyFormatter, MaxMoneyScrubber.MAX_MONEY,
        WholeUnitAmountScrubber.ZeroState.NOT_BLANKABLE);
  }

  /** The keys a money field takes: digits only, as its scrubber reads them. */
  @Provides @ForMoney static DigitsKeyListener provideMoneyDigitsKeyListener() {
    return DigitsKeyListener.getInstance("0123456789");
  }
}
