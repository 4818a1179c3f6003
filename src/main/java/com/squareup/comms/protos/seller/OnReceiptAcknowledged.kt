/*
 * Defines a field-less protobuf message whose only content is the unknown bytes it carries.
 * Encoding writes those bytes verbatim, and decoding gathers every tag into them. Equality and
 * hashing compare only those bytes. Redaction strips them all, leaving a message whose presence
 * alone is the data.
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

class OnReceiptAcknowledged(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnReceiptAcknowledged, OnReceiptAcknowledged.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnReceiptAcknowledged) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash is not cached and is derived only from the unknown bytes, consistent with equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnReceiptAcknowledged =
      OnReceiptAcknowledged(unknownFields)

  /**
   * The printed form never varies, even when unknown bytes are present.
   */
  override fun toString(): String = "OnReceiptAcknowledged{}"

  class Builder : Message.Builder<OnReceiptAcknowledged, Builder>() {
    override fun build(): OnReceiptAcknowledged = OnReceiptAcknowledged(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnReceiptAcknowledged> = object :
        ProtoAdapter<OnReceiptAcknowledged>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnReceiptAcknowledged::class
    ) {
      override fun encodedSize(value: OnReceiptAcknowledged): Int {
        // The size is exactly the length of the unknown bytes; an empty message encodes to zero
        // bytes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnReceiptAcknowledged) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnReceiptAcknowledged {
        // Each incoming tag, whatever its number, is kept as an unknown field.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnReceiptAcknowledged(
          unknownFields = unknownFields
        )
      }

      // The result always equals OnReceiptAcknowledged() with an empty ByteString.
      override fun redact(value: OnReceiptAcknowledged): OnReceiptAcknowledged =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnReceiptAcknowledged> = AndroidMessage.newCreator(ADAPTER)
  }
}
