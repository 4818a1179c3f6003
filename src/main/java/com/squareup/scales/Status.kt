package com.squareup.scales

/** Why a [Scale] gives no reading ([ScaleEvent.NoReadingEvent]). */
enum class Status {
  /** The scale answered, but its data could not be decoded. */
  DECODING_ERROR
}
