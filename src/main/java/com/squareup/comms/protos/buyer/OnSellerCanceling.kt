/*
 * Represents a protobuf message with no declared fields whose only state is the unknown-field
 * bytes picked up while decoding. Decoding goes through ADAPTER, which collects every tag as
 * unknown and hands the bytes to the constructor. Encoding, size, equality, hashing and copying
 * all work from those same bytes. The Parcelable CREATOR reuses ADAPTER, so parcelling follows the
 * same path as wire encoding.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class OnSellerCanceling(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSellerCanceling, OnSellerCanceling.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSellerCanceling) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnSellerCanceling =
      OnSellerCanceling(unknownFields)

  override fun toString(): String = "OnSellerCanceling{}"

  class Builder : Message.Builder<OnSellerCanceling, Builder>() {
    override fun build(): OnSellerCanceling =
        OnSellerCanceling(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnSellerCanceling> = object : ProtoAdapter<OnSellerCanceling>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSellerCanceling::class
    ) {
      override fun encodedSize(value: OnSellerCanceling): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnSellerCanceling) {
        writer.writeBytes(value.unknownFields)
      }

      // Reads tags until nextTag returns -1 at the end of the message. No tag is known here, so
      // every field goes to readUnknownField, and endMessageAndGetUnknownFields returns whatever
      // was gathered between the begin and end calls.
      override fun decode(reader: ProtoReader): OnSellerCanceling {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnSellerCanceling(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Redaction drops every unknown byte, so the result encodes to zero bytes and equals a
      // default OnSellerCanceling().
      override fun redact(value: OnSellerCanceling): OnSellerCanceling = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnSellerCanceling> = AndroidMessage.newCreator(ADAPTER)
  }
}
