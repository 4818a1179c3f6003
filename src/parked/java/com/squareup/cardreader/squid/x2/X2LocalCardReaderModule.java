/*
 * Supplies the X2 reader bindings for X2CardReaderContextComponent: a LocalCardReader built from
 * the injected info, initializer, firmware updater and payment processor, then a CardReader that
 * wraps it. Both bindings are single per CardReaderScope, so the CardReader and anyone injecting
 * LocalCardReader share one instance.
 */
package com.squareup.cardreader.squid.x2;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderInitializer;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.FirmwareUpdater;
import com.squareup.cardreader.LocalCardReader;
import com.squareup.cardreader.PaymentProcessor;
import com.squareup.cardreader.X2SystemFeatureLegacy;
import com.squareup.dagger.SingleIn;

import dagger.Provides;

@dagger.Module
public abstract class X2LocalCardReaderModule {
  @Provides @SingleIn(CardReaderScope.class)
  static LocalCardReader provideLocalCardReader(CardReaderInfo cardReaderInfo,
      CardReaderInitializer initializer,
      FirmwareUpdater firmwareUpdater,
      PaymentProcessor paymentProcessor) {
    return new LocalCardReader(
        cardReaderInfo,
        initializer,
        firmwareUpdater,
        paymentProcessor
    );
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CardReader provideCardReader(LocalCardReader localCardReader,
      X2SystemFeatureLegacy x2SystemFeature) {
    // The wrapped LocalCardReader is the scoped instance from provideLocalCardReader, not a new
    // one.
    return new X2CardReader(localCardReader, x2SystemFeature);
  }
}
