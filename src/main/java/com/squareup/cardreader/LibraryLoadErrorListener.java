package com.squareup.cardreader;

/** Told when a reader is connected but the card reader's native libraries failed to load. */
public interface LibraryLoadErrorListener {
  void onLibrariesFailedToLoad();
}
