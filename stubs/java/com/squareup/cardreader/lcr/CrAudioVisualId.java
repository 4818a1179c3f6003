// Stands in for the card reader native library's generated enum of audio-visual ids a reader asks
// the app to play (com.squareup.cardreader.lcr), which no registry serves; written from its callers.
package com.squareup.cardreader.lcr;

/** An audio-visual cue a reader asks the app to play. */
public enum CrAudioVisualId {
  CR_AUDIO_VISUAL_MASTERCARD_SUCCESS
}
