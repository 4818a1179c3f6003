// Stands in for the card reader native library's generated struct (com.squareup.cardreader.lcr) of
// the result the app gives when it handed the touch screen to the reader, which no registry serves; only the fields the tree sets.
package com.squareup.cardreader.lcr;

public class CrsStmDisableSquidTouchDriverResult {
  private short error_code;

  public void setError_code(short value) {
    error_code = value;
  }

  public short getError_code() {
    return error_code;
  }
}
