// Stands in for the card reader native library's generated enum of firmware update results
// (com.squareup.cardreader.lcr), which no registry serves; written from its callers, which only pass it on.
package com.squareup.cardreader.lcr;

/** How a firmware update on the reader ended. */
public enum CrsFirmwareUpdateResult {
}
