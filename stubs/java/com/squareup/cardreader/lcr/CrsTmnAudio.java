// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the sounds a reader's TMN kernel asks the app to play, which no registry serves; only the constants the tree names, numbered in their order.
package com.squareup.cardreader.lcr;

public enum CrsTmnAudio {
  TMN_AUDIO_FAILURE,
  TMN_AUDIO_ID_SUCCESS,
  TMN_AUDIO_QP_SUCCESS,
  TMN_AUDIO_RE_TOUCH_LOOP,
  TMN_AUDIO_SUICA_SUCCESS,
  TMN_AUDIO_SUICA_SUCCESS_2;

  /** The native value of this constant. */
  public int swigValue() {
    return ordinal();
  }

  /** The constant of the native value; values follow the constants' order. */
  public static CrsTmnAudio swigToEnum(int swigValue) {
    CrsTmnAudio[] values = values();
    if (swigValue >= 0 && swigValue < values.length) return values[swigValue];
    throw new IllegalArgumentException("No enum " + CrsTmnAudio.class + " with value " + swigValue);
  }
}
