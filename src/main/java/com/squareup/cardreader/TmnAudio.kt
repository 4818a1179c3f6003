package com.squareup.cardreader

/** The sound a reader plays for a transit money (TMN) outcome. The card reader library's values, as the app names them. */
enum class TmnAudio {
  TMN_AUDIO_QP_SUCCESS,
  TMN_AUDIO_ID_SUCCESS,
  TMN_AUDIO_SUICA_SUCCESS,
  TMN_AUDIO_SUICA_SUCCESS_2,
  TMN_AUDIO_FAILURE,
  TMN_AUDIO_RE_TOUCH_LOOP
}
