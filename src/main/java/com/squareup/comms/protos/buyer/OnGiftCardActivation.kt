/*
 * Wraps a protobuf message with no declared fields and keeps only the raw bytes of whatever fields
 * arrive, for use with the Wire runtime and Android parceling. Decoding collects each tag into
 * that byte string and encoding writes it back unchanged, so the bytes survive a round trip.
 * Equality, hashing, copy and the builder all use that one value.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

public class OnGiftCardActivation(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnGiftCardActivation, OnGiftCardActivation.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnGiftCardActivation) return false
    // Equal only when the stored bytes match exactly, so any two empty instances are equal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnGiftCardActivation{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnGiftCardActivation =
      OnGiftCardActivation(unknownFields)

  public class Builder : Message.Builder<OnGiftCardActivation, Builder>() {
    override fun build(): OnGiftCardActivation = OnGiftCardActivation(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnGiftCardActivation> =
        object : ProtoAdapter<OnGiftCardActivation>(
          FieldEncoding.LENGTH_DELIMITED,
          OnGiftCardActivation::class
        ) {
      // Must match what encode writes, since it sets the length prefix: 5 stored bytes give 5, and
      // an empty message gives 0.
      override fun encodedSize(value: OnGiftCardActivation): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: OnGiftCardActivation) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnGiftCardActivation {
        // The token from here goes to endMessageAndGetUnknownFields, which returns the bytes
        // gathered since this call.
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          if (nextTag == -1) break
          reader.readUnknownField(nextTag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return OnGiftCardActivation(unknownFields)
      }

      // Dropping all stored bytes leaves a message that encodes to zero bytes.
      override fun redact(`value`: OnGiftCardActivation): OnGiftCardActivation =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnGiftCardActivation> = AndroidMessage.newCreator(ADAPTER)
  }
}
