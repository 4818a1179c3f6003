package com.squareup.cardreader;

/**
 * Updates one reader's firmware. Only its listener type is in this build: the updater itself
 * belongs to the per-reader graphs (CardReaderModule), which are not built yet.
 */
public class FirmwareUpdater {
  /** Hears one reader's firmware update; the app sets it on {@link CardReaderListeners}. */
  public interface Listener {
  }
}
