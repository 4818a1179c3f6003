/*
 * Base reader event carrying optional audio diagnostics, such as stream volumes, AudioTrack state
 * and retry counts, and an error message.
 */
package com.squareup.wavpool.swipe

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

/**
 * Every diagnostic defaults to null, so callers set only the fields relevant to their event.
 * eventValue is handed to the READER event stream and not kept as a property here.
 */
open class AudioEvent(
  eventValue: String,
  val systemStreamActualVolume: Float? = null,
  val systemStreamAttemptedVolume: Float? = null,
  val musicStreamActualVolume: Float? = null,
  val musicStreamAttemptedVolume: Float? = null,
  val audioTrackState: Int? = null,
  val audioTrackRetryCount: Int? = null,
  val audioTrackNumSamples: Int? = null,
  val errorMessage: String? = null,
  val initialVolume: Int? = null,
  val initialUnusedStreamVolume: Int? = null,
  val initialRingerType: Int? = null
) : EventStreamEvent(EventStream.Name.READER, eventValue)
