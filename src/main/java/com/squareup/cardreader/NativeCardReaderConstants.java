package com.squareup.cardreader;

import javax.inject.Inject;

/** The constants as the reader's native library defines them. */
public class NativeCardReaderConstants implements CardReaderConstants {
  @Inject public NativeCardReaderConstants() {
  }
}
