// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// an audio-visual cue a reader asks the app to play, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrAudioVisualId {
  CR_AUDIO_VISUAL_MASTERCARD_SUCCESS;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrAudioVisualId swigToEnum(int swigValue) {
    CrAudioVisualId[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrAudioVisualId.class + " with value " + swigValue);
  }
}
