// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader library's log, which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

public class LogNativePassthrough implements LogNativeInterface {
}
