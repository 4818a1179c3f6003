/*
 * Builds AudioEvent values for audio analytics. Each function takes one AudioEventName constant as
 * the event name and passes only the named fields that event uses. Any field it leaves out must
 * have a default in AudioEvent, because Kotlin allows omitted arguments only when they have
 * defaults.
 */
package com.squareup.wavpool.swipe

import com.squareup.analytics.AudioEventName
import com.squareup.analytics.AudioEventName.AUDIOTRACK_NOT_CREATED
import com.squareup.analytics.AudioEventName.SET_INITIAL_AUDIO_STATE
import com.squareup.analytics.AudioEventName.SET_VOLUME
import com.squareup.analytics.AudioEventName.SET_VOLUME_ERROR

/**
 * Carries only the event name, for events that need no extra fields.
 */
internal fun audioEvent(event: AudioEventName) = AudioEvent(event.value)

internal fun initialAudioStateEvent(
  initialVolume: Int,
  initialUnusedStreamVolume: Int,
  initialRingerType: Int
) = AudioEvent(
    SET_INITIAL_AUDIO_STATE.value,
    initialVolume = initialVolume,
    initialUnusedStreamVolume = initialUnusedStreamVolume,
    initialRingerType = initialRingerType
)

internal fun setVolumeEvent(
  systemStreamActualVolume: Float,
  systemStreamAttemptedVolume: Float,
  musicStreamActualVolume: Float,
  musicStreamAttemptedVolume: Float
) = AudioEvent(
    SET_VOLUME.value,
    systemStreamActualVolume = systemStreamActualVolume,
    systemStreamAttemptedVolume = systemStreamAttemptedVolume,
    musicStreamActualVolume = musicStreamActualVolume,
    musicStreamAttemptedVolume = musicStreamAttemptedVolume
)

internal fun setVolumeErrorEvent(errorMessage: String) = AudioEvent(
    SET_VOLUME_ERROR.eventValue,
    errorMessage = errorMessage
)

/**
 * Because the arguments are named, each value reaches the matching field even though state and
 * retry count are passed in a different order from the parameters.
 */
internal fun audiotrackNotCreatedEvent(
  audioTrackRetryCount: Int,
  audioTrackState: Int,
  audioTrackNumSamples: Int
) = AudioEvent(
    AUDIOTRACK_NOT_CREATED.value,
    audioTrackState = audioTrackState,
    audioTrackRetryCount = audioTrackRetryCount,
    audioTrackNumSamples = audioTrackNumSamples
)
