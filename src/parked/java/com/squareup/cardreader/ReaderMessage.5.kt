package com.squareup.cardreader

import com.squareup.squarewave.gum.EventData

internal sealed class ReaderMessage {
  internal sealed class ReaderOutput : ReaderMessage() {

    internal sealed class BleBackendOutput : ReaderOutput() {
      object OnInitialized : BleBackendOutput()

      /**
       * The generated equals and hashCode compare data by array reference, so two writes with
       * identical bytes are not equal.
       */
      data class WriteToCharacteristic(
        val data: ByteArray
      ) : BleBackendOutput()

      object ReadAckVector : BleBackendOutput()

      object ReadMtu : BleBackendOutput()
    }

    internal sealed class AudioBackendOutput : ReaderOutput() {

      object OnInitialized : AudioBackendOutput()

      object EnableTransmission : AudioBackendOutput()

      object NotifyTransmissionComplete : AudioBackendOutput()

      object StopSendingToReader : AudioBackendOutput()

      data class OnCarrierDetectEvent(
        val eventData: EventData
      ) : AudioBackendOutput()

      /**
       * As with WriteToCharacteristic, equals and hashCode compare samples by array reference.
       */
      data class SendToReader(
        val loop: Boolean,
        val samples: ShortArray
      ) : AudioBackendOutput()

      object OnConnectionTimeout : AudioBackendOutput()

      data class OnCommsRateUpdated(
        val inCommsRate: Int,
        val inCommsRateValue: String,
        val outCommsRate: Int,
        val outCommsRateValue: String
      ) : AudioBackendOutput()

      /**
       * Both outcomes carry packetSequence, so a response can be matched by sequence whether or
       * not it holds a packet.
       */
      sealed class DecodeR4PacketResponse : AudioBackendOutput() {
        abstract val packetSequence: Int

        data class NotReady(
          override val packetSequence: Int
        ) : DecodeR4PacketResponse()

        data class DecodedR4Packet(
          override val packetSequence: Int,
          val packet: Any
        ) : DecodeR4PacketResponse()
      }
    }
  }
}
