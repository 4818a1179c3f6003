// Stand-in for the card reader native library's (lcr) transit money (TMN) audio requests, which the reader
// device SDK defines and which cannot be had here. Only the constants the tree names.
package com.squareup.cardreader.lcr;

/** The sounds a reader's TMN kernel asks the app to play. */
public enum CrsTmnAudio {
  TMN_AUDIO_FAILURE,
  TMN_AUDIO_ID_SUCCESS,
  TMN_AUDIO_QP_SUCCESS,
  TMN_AUDIO_RE_TOUCH_LOOP,
  TMN_AUDIO_SUICA_SUCCESS,
  TMN_AUDIO_SUICA_SUCCESS_2
}
