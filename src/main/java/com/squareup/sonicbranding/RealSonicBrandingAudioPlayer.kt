/*
 * Turns card-reader audio-visual IDs into brand sounds through a BrandAudioPlayer. initialize and
 * shutDown pass straight through to that player. Each play request maps a known ID to an audio
 * file name, or else logs a remote warning.
 */
package com.squareup.sonicbranding

import com.squareup.brandaudio.BrandAudioPlayer
import com.squareup.cardreader.lcr.CrAudioVisualId
import com.squareup.logging.RemoteLog
import javax.inject.Inject
import shadow.timber.log.Timber

class RealSonicBrandingAudioPlayer @Inject constructor(
  private val sonicBrandingAudioPlayer: BrandAudioPlayer
) : SonicBrandingAudioPlayer {

  override fun initialize() {
    sonicBrandingAudioPlayer.initialize(turnUpAudioSettings = true)
  }

  override fun shutDown() = sonicBrandingAudioPlayer.shutDown()

  override fun playSonicBrandingAudio(audioId: CrAudioVisualId) {
    Timber.d("SonicBranding playing audio $audioId")
    // Only the Mastercard success ID has a clip. Any other ID plays nothing and is reported as an
    // UnhandledAudioVisualId warning.
    when (audioId) {
      CrAudioVisualId.CR_AUDIO_VISUAL_MASTERCARD_SUCCESS -> sonicBrandingAudioPlayer.playBrandAudioMessage(
          MASTERCARD_SUCCESS
      )
      else -> RemoteLog.w(UnhandledAudioVisualId("Unexpected SonicBranding ID $audioId"))
    }
  }

  companion object {
    private const val MASTERCARD_SUCCESS = "mastercard_success.mp3"
  }
}
