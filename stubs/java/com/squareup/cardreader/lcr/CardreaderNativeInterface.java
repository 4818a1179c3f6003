// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader itself, which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

public interface CardreaderNativeInterface {
  void cr_cardreader_term(SWIGTYPE_p_cr_cardreader_t cardreader);

  void cr_cardreader_free(SWIGTYPE_p_cr_cardreader_t cardreader);
}
