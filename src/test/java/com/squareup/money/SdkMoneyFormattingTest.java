/*
 * Runs the money formatters and the text parser on amounts given in currency subunits with fixed
 * locales. Each formatter is built here from locale providers, a shared MoneyLocaleFormatter and
 * resources from the Robolectric application, so each output follows only the chosen locale,
 * currency and mode.
 */
package com.squareup.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.util.Res;
import java.util.Locale;
import javax.inject.Provider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK tree's money rules: locale formats, whole amounts, accounting negatives, cents, compact, parsing. */
@RunWith(RobolectricTestRunner.class)
public class SdkMoneyFormattingTest {
  private final Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());
  /**
   * Locale providers fix the locale per formatter, so results do not follow the device locale.
   */
  private static final Provider<Locale> US = () -> Locale.US;
  private static final Provider<Locale> GERMANY = () -> Locale.GERMANY;
  private final MoneyLocaleFormatter localeFormatter = new MoneyLocaleFormatter();

  private static Money usd(long cents) {
    return new Money(cents, CurrencyCode.USD);
  }

  @Test public void formatsInTheLocaleWithTheCurrencysDigits() {
    MoneyFormatter formatter = new MoneyFormatter(US, localeFormatter);
    // 1234 cents is 12.34 dollars, shown with USD's two fraction digits.
    assertEquals("$12.34", formatter.format(usd(1234)));
    assertEquals("-$0.05", formatter.format(usd(-5)));
    // JPY has no fraction digits, so 500 is 500 yen, not 5.00.
    assertEquals("¥500", formatter.format(new Money(500L, CurrencyCode.JPY)));
    // The German format puts the symbol after the amount behind a non-breaking space, swapped for
    // a plain space before comparing.
    assertEquals("12,34 €", new MoneyFormatter(GERMANY, localeFormatter)
        .format(new Money(1234L, CurrencyCode.EUR)).replace('\u00a0', ' '));
    assertEquals("", formatter.format(null));
  }

  @Test public void shorterDropsTheFractionOfWholeAmountsOnly() {
    MoneyFormatter shorter =
        new MoneyFormatter(US, localeFormatter, MoneyLocaleFormatter.Mode.SHORTER);
    // 1200 cents is a whole 12 dollars, so SHORTER drops the .00; 1250 keeps its .50.
    assertEquals("$12", shorter.format(usd(1200)));
    assertEquals("$12.50", shorter.format(usd(1250)));
  }

  @Test public void accountingPutsNegativesInParentheses() {
    AccountingFormatter formatter =
        new AccountingFormatter(new MoneyFormatter(US, localeFormatter), res);
    assertEquals("($12.34)", formatter.format(usd(-1234)).toString());
    assertEquals("$12.34", formatter.format(usd(1234)).toString());
  }

  @Test public void centsUnderADollarForDollarsOnly() {
    CentsMoneyFormatter formatter = new CentsMoneyFormatter(() -> Locale.US, res, localeFormatter);
    // 45 cents, under a dollar, uses the cent sign; 145 is over a dollar and keeps dollar form;
    // zero prints as $0; a euro amount keeps the euro sign even under one unit.
    assertEquals("45¢", formatter.format(usd(45)));
    assertEquals("$1.45", formatter.format(usd(145)));
    assertEquals("$0", formatter.format(usd(0)));
    assertEquals("€0.45", formatter.format(new Money(45L, CurrencyCode.EUR)));
  }

  @Test public void compactMoneyAbbreviatesLargeAmounts() {
    CompactMoneyFormatter formatter = new CompactMoneyFormatter(res, () -> Locale.US);
    // 1,234,567 cents is $12,345.67, shown as 12.34K, so the thousands figure is cut to two
    // decimals rather than rounded up to 12.35.
    assertEquals("$12.34K", formatter.format(usd(1_234_567)).toString());
    // 999,999 cents is $9,999.99 and stays in full.
    assertEquals("$9,999.99", formatter.format(usd(999_999)).toString());
    // A currency without subunits stays in full below a million.
    assertEquals("¥500,000", formatter.format(new Money(500_000L, CurrencyCode.JPY)).toString());
  }

  @Test public void typedTextReadsAsSubunits() {
    // Typed text becomes cents: $12.34 reads as 1234, and a bare symbol with no digits gives null.
    assertEquals(usd(1234), MoneyLocaleHelperKt.extractMoney("$12.34", CurrencyCode.USD));
    assertNull(MoneyLocaleHelperKt.extractMoney("$", CurrencyCode.USD));
  }
}
