/*
 * Defines a field-less message type that holds only unknown-field bytes and passes them through
 * unchanged. The constructor takes those bytes and the builder rebuilds from them. The companion
 * adapter handles wire encoding, and the Parcelable creator delegates to that same adapter, so
 * parcelling goes through the wire form.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class TenderShowWaitingForNextTender(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderShowWaitingForNextTender, TenderShowWaitingForNextTender.Builder>(ADAPTER,
    unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two instances are equal only when their unknown-field bytes match, so two decoded from
   * different unknown data differ even though toString prints the same text.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderShowWaitingForNextTender) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "TenderShowWaitingForNextTender{}"

  fun copy(unknownFields: ByteString = this.unknownFields): TenderShowWaitingForNextTender
    = TenderShowWaitingForNextTender(unknownFields)

  class Builder : Message.Builder<TenderShowWaitingForNextTender, Builder>() {
    override fun build(): TenderShowWaitingForNextTender {
      return TenderShowWaitingForNextTender(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TenderShowWaitingForNextTender> = object : ProtoAdapter<TenderShowWaitingForNextTender>(
      FieldEncoding.LENGTH_DELIMITED, 
      TenderShowWaitingForNextTender::class
    ) {
      override fun encodedSize(value: TenderShowWaitingForNextTender): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: TenderShowWaitingForNextTender) {
        // The stored bytes are written verbatim, which reproduces decoded unknown fields exactly
        // when re-encoding.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TenderShowWaitingForNextTender {
        // The token from beginMessage must be handed to endMessageAndGetUnknownFields so the
        // reader closes this message and returns the bytes gathered since it began.
        val beginMessage = reader.beginMessage()
        while (true) {
          val nextTag = reader.nextTag()
          // A tag of -1 marks the end of the message.
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return TenderShowWaitingForNextTender(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      override fun redact(value: TenderShowWaitingForNextTender): TenderShowWaitingForNextTender = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * CREATOR is declared after ADAPTER because its initializer reads ADAPTER; in the reverse
     * order it would see an uninitialised value.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<TenderShowWaitingForNextTender> = AndroidMessage.newCreator(ADAPTER)
  }
}
