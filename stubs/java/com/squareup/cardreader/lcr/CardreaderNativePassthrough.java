// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader itself, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

public class CardreaderNativePassthrough implements CardreaderNativeInterface {
  @Override public void cr_cardreader_term(SWIGTYPE_p_cr_cardreader_t cardreader) {
  }

  @Override public void cr_cardreader_free(SWIGTYPE_p_cr_cardreader_t cardreader) {
    cardreader.freed = true;
  }
}
