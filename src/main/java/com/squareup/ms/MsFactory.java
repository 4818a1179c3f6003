package com.squareup.ms;

/** Makes the device-integrity checker ("Minesweeper") once its native library is loaded. */
public interface MsFactory {
  /** True once {@link #initialize} was called. */
  boolean isInitialized();

  /** The checker; one that does nothing until the real one has started. */
  Minesweeper getMinesweeper();

  /** Starts the checker; when the native library is not loaded yet, it starts once it is. */
  void initialize();
}
