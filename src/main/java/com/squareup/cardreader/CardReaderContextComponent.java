package com.squareup.cardreader;

/** A card reader's graph: what a card reader factory takes from it once built. */
public interface CardReaderContextComponent {
  CardReaderContext cardReaderContext();
}
