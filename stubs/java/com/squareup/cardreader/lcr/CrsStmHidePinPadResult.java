// Stands in for the card reader native library's generated struct (com.squareup.cardreader.lcr) of
// the result the app gives when it hid the PIN pad, which no registry serves; the tree sets no field of it.
package com.squareup.cardreader.lcr;

public class CrsStmHidePinPadResult {
}
