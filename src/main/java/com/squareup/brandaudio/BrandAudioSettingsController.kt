package com.squareup.brandaudio

import android.media.AudioManager
import javax.inject.Inject
import shadow.timber.log.Timber

/**
 * Controller class responsible for updating audio settings at the system
 * level in order to promote audibility of audio messages.
 *
 * You'll need to provide your own [AudioManager].
 */
class BrandAudioSettingsController @Inject constructor(
  private val audioManager: AudioManager
) {
  private data class DefaultAudioSettings(
    val volume: Int
  )

  private lateinit var defaultAudioState: DefaultAudioSettings

  /**
   * Sets the system stream volume to [volumeAdjustment] times the max volume.
   */
  fun turnUpAudioSettings() {
    // Example: a max stream volume of 7 gives 7 * 0.75 = 5.25, truncated to 5.
    val volume = maxVolume
    // A second call saves the already raised volume, so a later restore returns to that level.
    saveDefaultAudioSettings()
    setVolume(volume)
    Timber.d("Turning up audio mode: " +
        "volume - $volume " +
        "mode - $STREAM_TYPE"
    )
  }

  /**
   * Restores the audio settings back to what they were before. No-op if [saveDefaultAudioSettings]
   * was never called.
   */
  fun restoreDefaultAudioSettings() {
    if (!::defaultAudioState.isInitialized) return
    val defaultAudioMode = defaultAudioState
    Timber.d("Restoring audio mode: volume ${defaultAudioMode.volume}")
    // Flags 0 means no volume UI is shown.
    audioManager.setStreamVolume(STREAM_TYPE, defaultAudioMode.volume, 0)
  }

  /**
   * store the audio setting for the device
   */
  private fun saveDefaultAudioSettings() {
    defaultAudioState = DefaultAudioSettings(
        volume = audioManager.getStreamVolume(STREAM_TYPE)
    )
  }

  /**
   * set the new volume for the device
   */
  private fun setVolume(volume: Int) {
    when {
      // On fixed-volume devices nothing changes, though the old volume was still saved.
      audioManager.isVolumeFixed -> Timber.d("Unable to set volume - device has fixed volume.")
      else -> audioManager.setStreamVolume(STREAM_TYPE, volume, 0)
    }
  }

  /**
   * public val to get the max volume the system's audio manager has stored based on
   * the current stream type
   */
  val maxVolume: Int
    get() = (audioManager.getStreamMaxVolume(STREAM_TYPE) * volumeAdjustment).toInt()

  companion object {
    // The stream type constant we use to set the volume
    const val STREAM_TYPE = AudioManager.STREAM_ALARM
    // Fixed volume adjustment.
    private const val volumeAdjustment = 0.75f
  }
}
