/*
 * Defines a protobuf message with no declared fields, so any field it carries is kept only as raw
 * unknown-field bytes. The ADAPTER in the companion does all wire work: decode collects every tag
 * into those bytes, and encode writes them back unchanged. Equality, hashing, the builder and the
 * Parcelable creator all depend on that single byte string, so a decode followed by an encode
 * gives back the same bytes.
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

class OnSellerCanceled(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSellerCanceled, OnSellerCanceled.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the unknown fields into the new builder, so calling build() on it gives a message equal
   * to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * With no declared fields, two instances are equal exactly when their unknown-field bytes match,
   * so any two empty instances are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSellerCanceled) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnSellerCanceled =
      OnSellerCanceled(unknownFields)

  override fun toString(): String = "OnSellerCanceled{}"

  class Builder : Message.Builder<OnSellerCanceled, Builder>() {
    override fun build(): OnSellerCanceled =
        OnSellerCanceled(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnSellerCanceled> = object : ProtoAdapter<OnSellerCanceled>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSellerCanceled::class
    ) {
      // The size is just the byte count of the kept unknown fields; one unknown varint field 1
      // with value 1 is kept as two bytes, 0x08 and 0x01, giving 2.
      override fun encodedSize(value: OnSellerCanceled): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnSellerCanceled) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnSellerCanceled {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnSellerCanceled(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override fun redact(value: OnSellerCanceled): OnSellerCanceled = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnSellerCanceled> = AndroidMessage.newCreator(ADAPTER)
  }
}
