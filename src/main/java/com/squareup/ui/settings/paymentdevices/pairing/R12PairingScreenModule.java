package com.squareup.ui.settings.paymentdevices.pairing;

import com.squareup.cardreader.WirelessSearcher;
import com.squareup.protos.client.bills.CardData;

import dagger.Provides;

/** What {@link PairingPresenter} needs to pair an R12: the BLE searcher and the reader type. */
@dagger.Module
public abstract class R12PairingScreenModule {
  @Provides @PairingPresenter.PairingWirelessSearcher
  static WirelessSearcher providePairingWirelessSearcher(WirelessSearcher wirelessSearcher) {
    return wirelessSearcher;
  }

  /**
   * Several R12s may be in range, so pairing waits for more readers and asks for confirmation when
   * it found more than one.
   */
  @Provides @PairingPresenter.WaitForAdditionalReaders static boolean provideWaitForAdditionalReaders() {
    return true;
  }

  @Provides static CardData.ReaderType provideReaderType() {
    return CardData.ReaderType.R12;
  }
}
