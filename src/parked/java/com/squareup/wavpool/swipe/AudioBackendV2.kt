/*
 * Bridges the native audio comms backend and the POS side through messages. handleMessage
 * dispatches each incoming AudioBackendMessage to a native call or a reply. The AudioBackend
 * callbacks and helpers turn events into AudioBackendOutput messages sent through posSender. The
 * two lateinit pointers are set only by the Initialize message, so it must arrive first. Until
 * then, backendPointer, feedSamples and setLegacyReaderType throw
 * UninitializedPropertyAccessException.
 */
package com.squareup.wavpool.swipe

import com.squareup.cardreader.BackendPointerProvider
import com.squareup.cardreader.CanReset
import com.squareup.cardreader.CardreaderPointerProvider
import com.squareup.cardreader.ReaderMessage.ReaderInput.AudioBackendMessage
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.DecodeR4PacketResponse.DecodedR4Packet
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.DecodeR4PacketResponse.NotReady
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.EnableTransmission
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.NotifyTransmissionComplete
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.OnCarrierDetectEvent
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.OnCommsRateUpdated
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.OnConnectionTimeout
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.OnInitialized
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.SendToReader
import com.squareup.cardreader.ReaderMessage.ReaderOutput.AudioBackendOutput.StopSendingToReader
import com.squareup.cardreader.SendsToPos
import com.squareup.cardreader.TimerPointerProvider
import com.squareup.cardreader.lcr.AudioBackendNative.cr_comms_backend_audio_alloc
import com.squareup.cardreader.lcr.AudioBackendNative.cr_comms_backend_audio_free
import com.squareup.cardreader.lcr.AudioBackendNative.cr_comms_backend_audio_shutdown
import com.squareup.cardreader.lcr.AudioBackendNative.decode_r4_packet
import com.squareup.cardreader.lcr.AudioBackendNative.feed_audio_samples
import com.squareup.cardreader.lcr.AudioBackendNative.initialize_backend_audio
import com.squareup.cardreader.lcr.AudioBackendNative.set_legacy_reader_type
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_api_t
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_audio_t
import com.squareup.cardreader.lcr.SWIGTYPE_p_crs_timer_api_t
import com.squareup.protos.logging.events.swipe_experience.SignalFound
import com.squareup.squarewave.gum.EventData
import com.squareup.squarewave.gum.Mapping.linkTypeToLcrLinkType
import com.squareup.squarewave.gum.Mapping.readerTypeToLcrReaderType
import java.nio.ByteBuffer
import kotlin.UninitializedPropertyAccessException

/**
 * Implements BackendPointerProvider by exposing backend, CanReset by releasing the audio context,
 * and AudioBackend by forwarding each callback to posSender.
 */
class AudioBackendV2(
  private val posSender: SendsToPos<AudioBackendOutput>,
  private val timerProvider: TimerPointerProvider
) : BackendPointerProvider, CanReset, AudioBackend {

  // LCR pointers
  /** The hardware backend API */
  private lateinit var backend: SWIGTYPE_p_cr_comms_backend_api_t

  /** The AudioBackendContext */
  internal lateinit var audioBackend: SWIGTYPE_p_cr_comms_backend_audio_t

  /**
   * Throws UninitializedPropertyAccessException if called before Initialize has assigned backend.
   */
  override fun backendPointer(): SWIGTYPE_p_cr_comms_backend_api_t = backend

  fun handleMessage(
    message: AudioBackendMessage,
    cardreaderProvider: CardreaderPointerProvider
  ) {
    // Each case passes the message fields to one private handler. Only DecodeR4Packet uses
    // cardreaderProvider; the other cases ignore it.
    when (message) {
      is AudioBackendMessage.Initialize -> initialize(
          message.inputSampleRate,
          message.outputSampleRate,
          timerProvider.timerPointer()
      )
      AudioBackendMessage.PowerOnReader -> powerOnReader()
      is AudioBackendMessage.SetLegacyReaderType -> setLegacyReaderType(message.readerType)
      AudioBackendMessage.OnResume -> onResume()
      is AudioBackendMessage.FeedSamples -> feedSamples(message.samples, message.bytesRead)
      is AudioBackendMessage.DecodeR4Packet -> decodeR4Packet(message, cardreaderProvider)
    }
  }

  private fun initialize(
    inputSampleRate: Int,
    outputSampleRate: Int,
    timer: SWIGTYPE_p_crs_timer_api_t
  ) {
    // initializeBackend
    audioBackend = cr_comms_backend_audio_alloc()
    // The context must be allocated first because the native initializer takes it, along with the
    // timer and this object, and returns the backend API pointer stored in backend.
    backend = initialize_backend_audio(inputSampleRate, outputSampleRate, audioBackend, timer, this)
    // OnInitialized is sent only after both pointers are assigned, so a POS side that waits for it
    // can then send messages that use them.
    posSender.sendResponseToPos(OnInitialized)
  }

  override fun resetIfInitilized() {
    // Does nothing when Initialize never ran. Otherwise it shuts the context down before freeing
    // it.
    if (this::audioBackend.isInitialized) {
      cr_comms_backend_audio_shutdown(audioBackend)
      cr_comms_backend_audio_free(audioBackend)
    }
  }

  private fun powerOnReader() {
    // Powering on is reported as two outputs in this order: EnableTransmission, then
    // NotifyTransmissionComplete.
    enableTransmission()
    notifyTransmissionComplete()
  }

  private fun onResume() {
    // Resuming repeats only the completion notice, without EnableTransmission.
    notifyTransmissionComplete()
  }

  private fun feedSamples(
    samples: ByteBuffer,
    bytesRead: Int
  ) {
    // Passes offset 0 and bytesRead, so only the bytes actually read into the buffer are described
    // to the native side.
    feed_audio_samples(audioBackend, samples, 0, bytesRead)
  }

  fun setLegacyReaderType(readerType: SignalFound.ReaderType) {
    // The reader type is converted to the native enum by readerTypeToLcrReaderType before it is
    // set on the context.
    set_legacy_reader_type(audioBackend, readerTypeToLcrReaderType(readerType))
  }

  fun decodeR4Packet(
    message: AudioBackendMessage.DecodeR4Packet,
    cardreaderPointerProvider: CardreaderPointerProvider
  ) {
    // An UninitializedPropertyAccessException raised while fetching an unset lateinit pointer is
    // turned into a NotReady reply instead of propagating.
    try {
      val packet = decode_r4_packet(
          cardreaderPointerProvider.cardreaderPointer(), linkTypeToLcrLinkType(message.linkType),
          message.signal
      )
      // Both the success reply and the NotReady reply echo packetSequence, so the POS side can
      // match each answer to its request.
      posSender.sendResponseToPos(DecodedR4Packet(message.packetSequence, packet))
    } catch (e: UninitializedPropertyAccessException) {
      posSender.sendResponseToPos(NotReady(message.packetSequence))
    }
  }

  // ---------- Start Helpers

  // region Methods called from this class
  private fun enableTransmission() {
    posSender.sendResponseToPos(EnableTransmission)
  }

  private fun notifyTransmissionComplete() {
    posSender.sendResponseToPos(NotifyTransmissionComplete)
  }

  // endregion

  /**
   * Ask to stop Sending To Reader.
   */
  override fun stopSendingToReader() {
    // This and the callbacks below each send exactly one AudioBackendOutput that carries their
    // arguments unchanged.
    posSender.sendResponseToPos(StopSendingToReader)
  }

  override fun onCarrierDetectEvent(eventData: EventData) {
    posSender.sendResponseToPos(OnCarrierDetectEvent(eventData))
  }

  /**
   * Ask to Send Samples To Reader.
   */
  override fun sendToReader(
    loop: Boolean,
    samples: ShortArray
  ) = posSender.sendResponseToPos(SendToReader(loop, samples))

  /**
   * Expression-bodied like sendToReader, so it returns whatever sendResponseToPos returns, which
   * the interface requires to be Unit.
   */
  override fun onConnectionTimeout() = posSender.sendResponseToPos(OnConnectionTimeout)

  override fun onCommsRateUpdated(
    inCommsRate: Int,
    inCommsRateValue: String,
    outCommsRate: Int,
    outCommsRateValue: String
  ) {
    // The inbound and outbound rate pairs are passed on in the order received.
    posSender.sendResponseToPos(OnCommsRateUpdated(inCommsRate, inCommsRateValue, outCommsRate, outCommsRateValue))
  }

  // ---------- End Helpers
}
