package com.squareup.cardreader.dipper;

import shadow.mortar.Scoped;

/** Receives the reader events that the UI shows. */
public interface ReaderUiEventSink extends Scoped {
  /** While silenced, reader events show no HUD. */
  void silenceReaderHuds(boolean silence);
}
