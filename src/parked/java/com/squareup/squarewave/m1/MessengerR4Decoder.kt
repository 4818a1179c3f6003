/*
 * Decodes R4 packets by a round trip through the card reader messenger. Each call sends the
 * samples with a new sequence number, blocks until a decode response arrives, and converts that
 * response into StatsAndMaybePacket.
 */
package com.squareup.squarewave.m1

import com.squareup.cardreader.ReaderMessage
import com.squareup.cardreader.SingleCardreaderMessenger
import com.squareup.protos.logging.events.swipe_experience.SignalFound
import com.squareup.protos.logging.events.swipe_experience.SqLinkDemodInfo
import com.squareup.squarewave.gum.StatsAndMaybePacket
import javax.inject.Inject

class MessengerR4Decoder @Inject constructor(
        private val messenger: SingleCardreaderMessenger
) : R4Decoder {
    private var sequence = 0

    /**
     * Returns the current value and then increments it, so the first request carries 0;
     * Synchronized stops concurrent callers from getting the same number.
     */
    @Synchronized private fun nextSequence() = sequence++

    override fun decodeR4Packet(linkType: SignalFound.LinkType, samples: ShortArray): StatsAndMaybePacket {
        messenger.send(
                ReaderMessage.ReaderInput.AudioBackendMessage.DecodeR4Packet(
                        linkType, samples, nextSequence()
                )
        )

        // blockingGet holds the calling thread until the first DecodeR4PacketResponse appears on
        // responses; firstOrError makes it throw if the stream completes first.
        val output: ReaderMessage.ReaderOutput.AudioBackendOutput.DecodeR4PacketResponse = messenger.responses
                .ofType(ReaderMessage.ReaderOutput.AudioBackendOutput.DecodeR4PacketResponse::class.java)
                .firstOrError()
                .blockingGet()

        // NotReady yields no packet and demodulation info marked INCOMPLETE rather than an error.
        return when (output) {
            is ReaderMessage.ReaderOutput.AudioBackendOutput.DecodeR4PacketResponse.DecodedR4Packet ->
                output.packet as StatsAndMaybePacket
            is ReaderMessage.ReaderOutput.AudioBackendOutput.DecodeR4PacketResponse.NotReady ->
                StatsAndMaybePacket(
                        null,
                        SqLinkDemodInfo.Builder()
                                .result(SqLinkDemodInfo.DemodResult.INCOMPLETE)
                                .build())
        }
    }
}
