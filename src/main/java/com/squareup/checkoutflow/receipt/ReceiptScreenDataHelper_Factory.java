/*
 * Dagger factory that builds a ReceiptScreenDataHelper from printer stations, print settings, a
 * phone number helper and a receipt sender. The constructor stores the four providers as given.
 * get() resolves each one in parameter order and passes the values to newInstance, which calls the
 * helper's constructor. create() is a static wrapper around the constructor, and newInstance can
 * build a helper from plain values without providers.
 */
package com.squareup.checkoutflow.receipt;

import com.squareup.print.PrintSettings;
import com.squareup.print.PrinterStations;
import com.squareup.receipt.ReceiptSender;
import com.squareup.text.PhoneNumberHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptScreenDataHelper_Factory implements Factory<ReceiptScreenDataHelper> {
  private final Provider<PrinterStations> stationsProvider;

  private final Provider<PrintSettings> settingsProvider;

  private final Provider<PhoneNumberHelper> helperProvider;

  private final Provider<ReceiptSender> senderProvider;

  public ReceiptScreenDataHelper_Factory(Provider<PrinterStations> stationsProvider,
      Provider<PrintSettings> settingsProvider, Provider<PhoneNumberHelper> helperProvider,
      Provider<ReceiptSender> senderProvider) {
    this.stationsProvider = stationsProvider;
    this.settingsProvider = settingsProvider;
    this.helperProvider = helperProvider;
    this.senderProvider = senderProvider;
  }

  @Override
  public ReceiptScreenDataHelper get() {
    // Each call yields a new ReceiptScreenDataHelper; any reuse comes from scoping applied around
    // this factory, not from the factory itself.
    return newInstance(stationsProvider.get(), settingsProvider.get(), helperProvider.get(), senderProvider.get());
  }

  public static ReceiptScreenDataHelper_Factory create(Provider<PrinterStations> stationsProvider,
      Provider<PrintSettings> settingsProvider, Provider<PhoneNumberHelper> helperProvider,
      Provider<ReceiptSender> senderProvider) {
    return new ReceiptScreenDataHelper_Factory(stationsProvider, settingsProvider, helperProvider, senderProvider);
  }

  /**
   * The argument order must match ReceiptScreenDataHelper's constructor, so a change there must be
   * repeated here and in get().
   */
  public static ReceiptScreenDataHelper newInstance(PrinterStations stations,
      PrintSettings settings, PhoneNumberHelper helper, ReceiptSender sender) {
    return new ReceiptScreenDataHelper(stations, settings, helper, sender);
  }
}
