/*
 * Models a message with no declared fields whose only content is the unknown-field bytes it
 * carries, so data under unrecognised tags survives a decode and re-encode. The builder and copy
 * both route those bytes back into the constructor, and the companion's adapter turns them to and
 * from the wire. The Parcelable creator reuses that adapter, and equality and hashing depend on
 * those bytes alone.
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

class TenderShowOfflineAboveCreditCardMaximum(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderShowOfflineAboveCreditCardMaximum,
    TenderShowOfflineAboveCreditCardMaximum.Builder>(ADAPTER, unknownFields) {

  /**
   * Seeding the builder with the current unknown fields makes build() return an instance equal to
   * this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderShowOfflineAboveCreditCardMaximum) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "TenderShowOfflineAboveCreditCardMaximum{}"

  fun copy(unknownFields: ByteString = this.unknownFields): TenderShowOfflineAboveCreditCardMaximum
    = TenderShowOfflineAboveCreditCardMaximum(unknownFields)

  class Builder : Message.Builder<TenderShowOfflineAboveCreditCardMaximum, Builder>() {
    override fun build(): TenderShowOfflineAboveCreditCardMaximum {
      return TenderShowOfflineAboveCreditCardMaximum(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TenderShowOfflineAboveCreditCardMaximum> = object : ProtoAdapter<TenderShowOfflineAboveCreditCardMaximum>(
      FieldEncoding.LENGTH_DELIMITED, 
      TenderShowOfflineAboveCreditCardMaximum::class
    ) {
      // With no declared fields the encoded size is just the stored unknown-field byte count, so a
      // message built with the default empty bytes encodes to zero bytes.
      override fun encodedSize(value: TenderShowOfflineAboveCreditCardMaximum): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: TenderShowOfflineAboveCreditCardMaximum) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TenderShowOfflineAboveCreditCardMaximum {
        val beginMessage = reader.beginMessage()
        while (true) {
          val nextTag = reader.nextTag()
          // A tag of -1 marks the end of the message.
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return TenderShowOfflineAboveCreditCardMaximum(unknownFields)
          }
          // Every tag is unrecognised here, so each field is read and kept among the unknown
          // fields rather than dropped.
          reader.readUnknownField(nextTag)
        }
      }

      // Redacting clears the only content, so the result equals a default-constructed instance.
      override fun redact(value: TenderShowOfflineAboveCreditCardMaximum): TenderShowOfflineAboveCreditCardMaximum = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TenderShowOfflineAboveCreditCardMaximum> = AndroidMessage.newCreator(ADAPTER)
  }
}
