package com.squareup.ms;

/** Makes the device-integrity checker ("Minesweeper") once its native library is loaded. */
public interface MsFactory {
  /** Starts the checker; when the native library is not loaded yet, it starts once it is. */
  void initialize();
}
