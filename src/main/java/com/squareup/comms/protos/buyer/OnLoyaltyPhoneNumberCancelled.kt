/*
 * Models a protobuf message with no declared fields whose instances carry only the raw bytes of
 * fields they received, converted through the Wire ADAPTER in the companion object and through
 * CREATOR for Android parcels. Any field read in decode is kept in those bytes and written back
 * verbatim by encode, so passing the message along keeps content this class cannot read. equals,
 * hashCode, copy and Builder all work on that one byte string.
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

public class OnLoyaltyPhoneNumberCancelled(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnLoyaltyPhoneNumberCancelled, OnLoyaltyPhoneNumberCancelled.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnLoyaltyPhoneNumberCancelled) return false
    // Compares byte contents, so two separately decoded messages with identical bytes are equal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnLoyaltyPhoneNumberCancelled{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnLoyaltyPhoneNumberCancelled =
      OnLoyaltyPhoneNumberCancelled(unknownFields)

  public class Builder : Message.Builder<OnLoyaltyPhoneNumberCancelled, Builder>() {
    // Wraps whatever unknown fields were added to the builder, including those copied in by
    // newBuilder.
    override fun build(): OnLoyaltyPhoneNumberCancelled =
        OnLoyaltyPhoneNumberCancelled(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnLoyaltyPhoneNumberCancelled> =
        object : ProtoAdapter<OnLoyaltyPhoneNumberCancelled>(
          FieldEncoding.LENGTH_DELIMITED,
          OnLoyaltyPhoneNumberCancelled::class
        ) {
      override fun encodedSize(value: OnLoyaltyPhoneNumberCancelled): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: OnLoyaltyPhoneNumberCancelled) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnLoyaltyPhoneNumberCancelled {
        // The token is handed to endMessageAndGetUnknownFields after the loop to close this
        // message and collect the gathered bytes.
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          if (nextTag == -1) break
          reader.readUnknownField(nextTag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return OnLoyaltyPhoneNumberCancelled(unknownFields)
      }

      // Empties the bytes, so redacted output encodes to nothing.
      override fun redact(`value`: OnLoyaltyPhoneNumberCancelled): OnLoyaltyPhoneNumberCancelled =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnLoyaltyPhoneNumberCancelled> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
