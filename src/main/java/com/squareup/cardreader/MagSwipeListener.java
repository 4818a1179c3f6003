package com.squareup.cardreader;

/**
 * Hears the swipes of a magstripe reader; the app sets it on {@link CardReaderListeners}. The
 * readers that call it (the audio readers' graphs) are not built yet.
 */
public interface MagSwipeListener {
}
