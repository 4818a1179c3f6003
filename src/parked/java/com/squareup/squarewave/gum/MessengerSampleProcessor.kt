/*
 * Adapts the SampleProcessor interface to the card reader messenger: each call is wrapped in an
 * audio backend message and sent, so raw samples and the legacy reader type travel as messages.
 */
package com.squareup.squarewave.gum

import com.squareup.cardreader.ReaderMessage
import com.squareup.cardreader.SingleCardreaderMessenger
import com.squareup.protos.logging.events.swipe_experience.SignalFound
import java.nio.ByteBuffer
import javax.inject.Inject

class MessengerSampleProcessor @Inject constructor(
  private val messenger: SingleCardreaderMessenger
) : SampleProcessor {
  override fun feedSamples(samples: ByteBuffer, bytesRead: Int) {
    messenger.send(ReaderMessage.ReaderInput.AudioBackendMessage.FeedSamples(samples, bytesRead))
  }

  override fun setLegacyReaderType(readerType: SignalFound.ReaderType) {
    messenger.send(ReaderMessage.ReaderInput.AudioBackendMessage.SetLegacyReaderType(readerType))
  }
}
