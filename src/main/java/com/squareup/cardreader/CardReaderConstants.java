package com.squareup.cardreader;

/** The reader library's constants, per reader scope (LcrModule binds the native ones). */
public interface CardReaderConstants {
}
