/*
 * Maps card reader TMN audio cues to named mp3 files and plays them through a brand audio player.
 * initialize sets up the player and preloads the success sound for the given brand. The play and
 * stop calls pass through to that player, and shutDown hands off to the player's own shutdown. Any
 * cue not matched in playTmnAudioMessage is silently ignored.
 */
package com.squareup.tmn.audio

import com.squareup.brandaudio.BrandAudioPlayer
import com.squareup.cardreader.lcr.CrsTmnAudio
import com.squareup.cardreader.lcr.CrsTmnBrandId
import javax.inject.Inject

class TmnAudioPlayer @Inject constructor(
  private val tmnAudioPlayer: BrandAudioPlayer
) {

  internal fun initialize(brandId: CrsTmnBrandId) {
    tmnAudioPlayer.initialize(true)
    // A brand with no mapped success sound, such as any brand other than the three listed, gets
    // nothing preloaded.
    getSuccessSound(brandId)?.let { sound ->
      tmnAudioPlayer.prepareAudio(sound)
    }
  }

  internal fun shutDown() {
    tmnAudioPlayer.shutDown()
  }

  internal fun playTmnAudioMessage(tmnAudioMessage: CrsTmnAudio) {
    when (tmnAudioMessage) {
      CrsTmnAudio.TMN_AUDIO_QP_SUCCESS -> tmnAudioPlayer.playBrandAudioMessage(QP_SUCCESS)
      CrsTmnAudio.TMN_AUDIO_ID_SUCCESS -> tmnAudioPlayer.playBrandAudioMessage(ID_SUCCESS)
      CrsTmnAudio.TMN_AUDIO_SUICA_SUCCESS -> tmnAudioPlayer.playBrandAudioMessage(SUICA_SUCCESS)
      // initialize preloads only the first Suica success sound, so this second one is played
      // without being prepared here.
      CrsTmnAudio.TMN_AUDIO_SUICA_SUCCESS_2 -> tmnAudioPlayer.playBrandAudioMessage(SUICA_SUCCESS2)
      CrsTmnAudio.TMN_AUDIO_FAILURE -> tmnAudioPlayer.playBrandAudioMessage(ERROR)
      // Only the retouch cue passes true as the second argument; the other cues rely on the
      // player's default.
      CrsTmnAudio.TMN_AUDIO_RE_TOUCH_LOOP -> tmnAudioPlayer.playBrandAudioMessage(RETOUCH_WITH_VOICE, true)
      else -> {}
    }
  }

  internal fun stopAudio() {
    tmnAudioPlayer.stopAudio()
  }

  private fun getSuccessSound(brandId: CrsTmnBrandId) =
      when (brandId) {
        CrsTmnBrandId.TMN_BRAND_ID_QUICPAY -> QP_SUCCESS
        CrsTmnBrandId.TMN_BRAND_ID_ID -> ID_SUCCESS
        CrsTmnBrandId.TMN_BRAND_ID_SUICA -> SUICA_SUCCESS
        else -> null
      }

  companion object {
    const val QP_SUCCESS = "qp_success.mp3"
    const val ID_SUCCESS = "id_success.mp3"
    const val SUICA_SUCCESS = "suica_success.mp3"
    const val SUICA_SUCCESS2 = "suica_success2.mp3"
    const val RETOUCH_WITH_VOICE = "retouch_with_voice.mp3"
    const val ERROR = "error.mp3"
  }
}
