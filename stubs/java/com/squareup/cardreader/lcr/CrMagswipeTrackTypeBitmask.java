// Stands in for the card reader native library's generated enum of magnetic stripe track bits
// (com.squareup.cardreader.lcr), which no registry serves; written from its callers.
package com.squareup.cardreader.lcr;

/** The bit of each magnetic stripe track in a reader's track mask. */
public enum CrMagswipeTrackTypeBitmask {
  CR_MAGSWIPE_TRACK_TYPE_BITMASK_ONE(1),
  CR_MAGSWIPE_TRACK_TYPE_BITMASK_TWO(2);

  private final int swigValue;

  CrMagswipeTrackTypeBitmask(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }
}
