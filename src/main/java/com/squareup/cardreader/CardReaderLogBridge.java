package com.squareup.cardreader;

import com.squareup.cardreader.lcr.LogNativeInterface;

/** Where the reader's native library logs, per reader scope. */
public interface CardReaderLogBridge {
  /** The library's own log. */
  class CardReaderNativeLogBridge implements CardReaderLogBridge {
    private final LogNativeInterface logNative;

    public CardReaderNativeLogBridge(LogNativeInterface logNative) {
      this.logNative = logNative;
    }
  }
}
