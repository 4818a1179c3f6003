package com.squareup.cardreader.dipper;

/** Receives the reader events that the UI shows. */
public interface ReaderUiEventSink {
  /** While silenced, reader events show no HUD. */
  void silenceReaderHuds(boolean silence);
}
