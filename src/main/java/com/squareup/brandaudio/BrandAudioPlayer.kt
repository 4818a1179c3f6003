package com.squareup.brandaudio

/**
 * Public API for playing BrandAudio files. Implemented by [RealBrandAudioPlayer].
 */
interface BrandAudioPlayer {
  /**
   * An initialization method that needs to be called before playing any audio files.
   */
  fun initialize(turnUpAudioSettings: Boolean)

  /**
   * Plays a BrandAudio file stored at the passed in [brandAudioFilePath].
   *
   * @param brandAudioFilePath a String representation of the filepath where the BrandAudio file
   * lives
   * @param shouldLoop a Boolean indicating whether the audio should play once or loop until stopped
   */
  fun playBrandAudioMessage(brandAudioFilePath: String, shouldLoop: Boolean = false)

  /**
   * Sets up the audio player to play certain audio
   *
   * @param filePath a String representation of the filepath where the BrandAudio file lives
   */
  fun prepareAudio(filePath: String)

  /**
   * Restores the overridden audio state of the device and resets the media player
   */
  fun shutDown()

  /**
   * Stops the playing of the MediaPlayer
   */
  fun stopAudio()
}
