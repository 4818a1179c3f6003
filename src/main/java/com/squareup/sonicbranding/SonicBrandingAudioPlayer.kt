package com.squareup.sonicbranding

import com.squareup.cardreader.lcr.CrAudioVisualId

/**
 * Plays card-reader audio-visual IDs as brand sounds.
 */
interface SonicBrandingAudioPlayer {
  /** Initializes audio player */
  fun initialize()

  /** Shutdown & release underlying resources. */
  fun shutDown()

  /**
   * Plays requested [audioId].
   */
  fun playSonicBrandingAudio(audioId: CrAudioVisualId)
}
