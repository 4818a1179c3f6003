package com.squareup.brandaudio

import javax.inject.Inject

/** Makes the player brand audio plays through: a new MediaPlayer-backed [RealAudioPlayer] each time. */
class MediaPlayerFactory @Inject constructor() {
  fun create(): AudioPlayer = RealAudioPlayer()
}
