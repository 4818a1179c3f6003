/*
 * Provides one LocalCardReader per reader scope from its info, initializer, firmware updater and
 * payment processor, and exposes it as CardReader.
 */
package com.squareup.cardreader;

import com.squareup.dagger.SingleIn;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class LocalCardReaderModule {
  @Provides
  @SingleIn(CardReaderScope.class)
  static LocalCardReader provideLocalCardReader(CardReaderInfo info, CardReaderInitializer initializer, FirmwareUpdater firmwareUpdater, PaymentProcessor paymentProcessor) {
    return new LocalCardReader(info, initializer, firmwareUpdater, paymentProcessor);
  }

  /**
   * The alias is unscoped, but it delegates to the scoped binding above, so CardReader and
   * LocalCardReader resolve to the same object within a reader scope.
   */
  @Binds
  abstract CardReader provideCardReader(LocalCardReader localCardReader);
}
