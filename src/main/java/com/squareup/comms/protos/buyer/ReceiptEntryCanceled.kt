/*
 * Represents a protobuf message whose schema lists no fields, so each field it receives is kept as
 * unknown-field bytes rather than read into properties. The adapter fills that buffer tag by tag
 * when decoding and writes it back verbatim when encoding. Builders and copies carry the buffer
 * forward, and equality compares it byte for byte.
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

class ReceiptEntryCanceled @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ReceiptEntryCanceled, ReceiptEntryCanceled.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReceiptEntryCanceled) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): ReceiptEntryCanceled =
      ReceiptEntryCanceled(unknownFields)

  /**
   * The text shows none of the unknown bytes, so two unequal instances can log the same string.
   */
  override fun toString(): String = "ReceiptEntryCanceled{}"

  class Builder : Message.Builder<ReceiptEntryCanceled, Builder>() {
    override fun build(): ReceiptEntryCanceled = ReceiptEntryCanceled(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReceiptEntryCanceled> = object : ProtoAdapter<ReceiptEntryCanceled>(
      FieldEncoding.LENGTH_DELIMITED, ReceiptEntryCanceled::class
    ) {
      override fun encodedSize(value: ReceiptEntryCanceled): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: ReceiptEntryCanceled) {
        // The stored bytes are written exactly as decode collected them, which reproduces the
        // original tags and values.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ReceiptEntryCanceled {
        val token = reader.beginMessage()
        // Every tag is unknown to this message; keep them all as unknown fields.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)

        return ReceiptEntryCanceled(
            unknownFields = unknownFields
        )
      }

      // Returns a copy whose unknown fields are empty, so the redacted message carries no content
      // at all.
      override fun redact(value: ReceiptEntryCanceled): ReceiptEntryCanceled = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ReceiptEntryCanceled> = AndroidMessage.newCreator(ADAPTER)
  }
}
