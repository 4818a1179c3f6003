package com.squareup.cardreader

import com.squareup.protos.logging.events.swipe_experience.SignalFound
import java.nio.ByteBuffer

/**
 * Sealed, so a `when` over these messages must cover every subclass; adding a message makes
 * existing exhaustive `when` expressions fail to compile until it is handled.
 */
internal sealed class ReaderMessage {
  sealed class ReaderInput : ReaderMessage() {

    sealed class Lifecycle : ReaderInput() {

      sealed class CreateFeatures : Lifecycle() {

        /**
         * Messages without data are objects, so one shared instance exists and can be matched by
         * identity.
         */
        object CreateBleFeatures : CreateFeatures()

        object CreateAudioFeatures : CreateFeatures()

        object CreateInternalFeatures : CreateFeatures()
      }

      object CleanupFeatures : Lifecycle()
    }

    sealed class CardReaderFeatureMessage : ReaderInput() {

      object Initialize : CardReaderFeatureMessage()
    }

    // region Ble-related messages
    sealed class BleBackendMessage : ReaderInput() {

      /**
       * Generated equals and hashCode compare the ByteArray by reference, not by contents, so two
       * Initialize messages holding equal bytes are unequal.
       */
      data class Initialize(
        val commsVersion: ByteArray
      ) : BleBackendMessage()

      /**
       * A BLE message was received.
       */
      data class OnDataReceived(
        val value: ByteArray
      ) : BleBackendMessage()

      /**
       * The BLE transport acknowledged reception of data.
       */
      data class OnAckVectorReceived(val ackVector: Int) : BleBackendMessage()

      /**
       * The BLE transport layer negotiated MTU size.
       */
      data class OnMtuReceived(val mtu: Int) : BleBackendMessage()
    }
    // endregion

    // region Audio-related messages
    sealed class AudioBackendMessage : ReaderInput() {

      data class Initialize(val inputSampleRate: Int, val outputSampleRate: Int) : AudioBackendMessage()

      object PowerOnReader : AudioBackendMessage()

      object OnResume : AudioBackendMessage()

      /** Contains audio samples and the number of bytes read into them. */
      data class FeedSamples(
        val samples: ByteBuffer,
        val bytesRead: Int
      ) : AudioBackendMessage()

      /** Sets the type of legacy reader hardware the data comes from. */
      data class SetLegacyReaderType(val readerType: SignalFound.ReaderType) : AudioBackendMessage()

      /** Asks for the associated R4 signal packet to be decoded. */
      data class DecodeR4Packet(
        val linkType: SignalFound.LinkType,
        val signal: ShortArray,
        val packetSequence: Int
      ) : AudioBackendMessage()
    }
    // endregion
  }
}
