package com.squareup.cardreader;

import rx.Observable;

/** Searches for wireless readers. */
public interface WirelessSearcher {
  /** Starts a search; emits each reader found. */
  Observable<WirelessConnection> startSearch();

  void stopSearch();

  boolean isSearching();
}
