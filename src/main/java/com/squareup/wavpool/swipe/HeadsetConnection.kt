package com.squareup.wavpool.swipe

/** What is plugged into the audio jack, as far as card readers go. */
interface HeadsetConnection {
  /** True while a card reader is plugged into the audio jack. */
  val isReaderConnected: Boolean
}
