/*
 * Subclasses receive every shared dependency once, through the constructor, and read them
 * afterwards as protected final fields that are never reassigned. Two helpers build on those
 * fields: barcodeOrNull asks receiptInfoProvider whether to print a barcode and how to format it,
 * and formatterFor builds a ReceiptFormatter from a locale override while keeping the account's
 * settings.
 */
package com.squareup.print.payload;

import androidx.annotation.Nullable;

import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.ReceiptFormatter;
import com.squareup.print.receiptinfoprovider.ReceiptInfoProvider;
import com.squareup.print.sections.BarcodeSection;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import java.util.Date;
import java.util.Locale;

import javax.inject.Provider;

/**
 * What the receipt payload factories share: the account's settings and the formatters their
 * sections use. The paper-signature settings and the clock are given only to the factories of
 * payment receipts and auth slips; the others pass null.
 */
public abstract class ReceiptPayloadFactory {
  protected final AccountStatusSettings settings;
  protected final Features features;
  protected final @Nullable PaperSignatureSettings paperSignatureSettings;
  /**
   * Nullable, so any code reading it must handle a missing clock before calling get().
   */
  protected final @Nullable Provider<Date> clock;
  protected final EmployeeManagement employeeManagement;
  protected final VoidCompSettings voidCompSettings;
  protected final Formatter<Percentage> percentageFormatter;
  protected final Formatter<Percentage> taxPercentageFormatter;
  protected final Res res;
  protected final PhoneNumberHelper phoneNumberHelper;
  /**
   * Because this is a Provider, each get() can return the locale current at that moment rather
   * than one fixed when the factory was built.
   */
  protected final Provider<Locale> localeProvider;
  protected final Formatter<Money> moneyFormatter;
  protected final ReceiptInfoProvider receiptInfoProvider;

  protected ReceiptPayloadFactory(AccountStatusSettings settings, Features features,
      @Nullable PaperSignatureSettings paperSignatureSettings, @Nullable Provider<Date> clock,
      EmployeeManagement employeeManagement, VoidCompSettings voidCompSettings,
      Formatter<Percentage> percentageFormatter, Formatter<Percentage> taxPercentageFormatter,
      Res res, PhoneNumberHelper phoneNumberHelper, Provider<Locale> localeProvider,
      Formatter<Money> moneyFormatter, ReceiptInfoProvider receiptInfoProvider) {
    this.settings = settings;
    this.features = features;
    this.paperSignatureSettings = paperSignatureSettings;
    this.clock = clock;
    this.employeeManagement = employeeManagement;
    this.voidCompSettings = voidCompSettings;
    this.percentageFormatter = percentageFormatter;
    this.taxPercentageFormatter = taxPercentageFormatter;
    this.res = res;
    this.phoneNumberHelper = phoneNumberHelper;
    this.localeProvider = localeProvider;
    this.moneyFormatter = moneyFormatter;
    this.receiptInfoProvider = receiptInfoProvider;
  }

  /** The barcode of the receipt number, where the account prints barcodes; else null. */
  protected @Nullable BarcodeSection barcodeOrNull(
      @Nullable String receiptNumber) {
    // A null receipt number returns before the provider is asked, so formatBarcodeForReceiptNumber
    // is never called with null; a number is also dropped when shouldPrintBarcodes() is false.
    if (receiptNumber == null || !receiptInfoProvider.shouldPrintBarcodes()) return null;
    return new BarcodeSection(
        receiptInfoProvider.formatBarcodeForReceiptNumber(receiptNumber));
  }

  /** A formatter that prints in the locale (language, money format) of {@code localeOverride}. */
  protected ReceiptFormatter formatterFor(LocaleOverrideFactory localeOverride) {
    // The locale is read once here and captured, so the lambda handed to the formatter returns
    // this same value on every call instead of asking localeOverride again.
    final Locale locale = localeOverride.getLocale();
    // Res and the money formatter come from the override, not from this factory's res and
    // moneyFormatter fields, so labels and amounts follow the override's locale while the settings
    // stay the account's.
    return new ReceiptFormatter(localeOverride.getRes(), localeOverride.getMoneyFormatter(),
        () -> locale, settings);
  }
}
