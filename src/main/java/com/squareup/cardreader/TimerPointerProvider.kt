package com.squareup.cardreader

import com.squareup.cardreader.lcr.SWIGTYPE_p_crs_timer_api_t

/**
 * Gives the native timer api that the reader feature is initialized with.
 */
fun interface TimerPointerProvider {
  fun timerPointer(): SWIGTYPE_p_crs_timer_api_t
}
