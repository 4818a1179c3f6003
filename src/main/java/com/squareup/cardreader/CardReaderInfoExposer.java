package com.squareup.cardreader;

import com.squareup.thread.executor.MainThread;

/**
 * Publishes link values a backend learns into the reader's {@link CardReaderInfo}, on the main
 * thread. A value not yet reported stays 0 in the {@link CardReaderInfo.BleRate}.
 */
public final class CardReaderInfoExposer {
  private CardReaderInfoExposer() {
  }

  public static void bleMtuUpdated(MainThread mainThread, CardReaderInfo cardReaderInfo, int mtu) {
    mainThread.execute(() -> {
      CardReaderInfo.BleRate rate = cardReaderInfo.getBleRate();
      int interval = rate == null ? 0 : rate.getConnectionIntervalMillis();
      cardReaderInfo.setBleRate(new CardReaderInfo.BleRate(interval, mtu));
    });
  }

  public static void bleConnectionIntervalUpdated(MainThread mainThread,
      CardReaderInfo cardReaderInfo, int connectionIntervalMillis) {
    mainThread.execute(() -> {
      CardReaderInfo.BleRate rate = cardReaderInfo.getBleRate();
      int mtu = rate == null ? 0 : rate.getMtuSize();
      cardReaderInfo.setBleRate(new CardReaderInfo.BleRate(connectionIntervalMillis, mtu));
    });
  }
}
