package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderInfo;

/** Handles a chip card being inserted into or removed from a reader. */
public interface EmvCardInsertRemoveProcessor {
  void processEmvCardInserted(CardReaderInfo cardReaderInfo);

  void processEmvCardRemoved(CardReaderInfo cardReaderInfo);
}
