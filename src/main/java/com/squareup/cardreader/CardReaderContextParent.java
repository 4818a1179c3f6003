package com.squareup.cardreader;

/** The component that card reader components are made from: the app component. */
public interface CardReaderContextParent {
  CardReaderFactory cardReaderFactory();
}
