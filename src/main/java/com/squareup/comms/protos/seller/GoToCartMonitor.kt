/*
 * Defines a protobuf message with no declared fields, so each instance carries only the raw bytes
 * of whatever fields came with it. ADAPTER decodes by routing every tag into the unknown-field
 * buffer, and it encodes by writing those bytes back unchanged, so a message passes through
 * intact. CREATOR reuses ADAPTER for Android parcels. The builder, copy and redact only move or
 * drop the unknown bytes.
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

class GoToCartMonitor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<GoToCartMonitor, GoToCartMonitor.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GoToCartMonitor) return false
    // Equality compares the retained unknown fields byte for byte, so two messages holding the
    // same fields in a different order are unequal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): GoToCartMonitor =
    GoToCartMonitor(unknownFields)

  override fun toString(): String = "GoToCartMonitor{}"

  class Builder : Message.Builder<GoToCartMonitor, Builder>() {
    override fun build(): GoToCartMonitor = GoToCartMonitor(buildUnknownFields())
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<GoToCartMonitor> = object : ProtoAdapter<GoToCartMonitor>(
      FieldEncoding.LENGTH_DELIMITED, GoToCartMonitor::class
    ) {
      // The size is the raw byte count alone, so an empty message encodes to zero bytes.
      override fun encodedSize(value: GoToCartMonitor): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: GoToCartMonitor) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): GoToCartMonitor {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return GoToCartMonitor(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override fun redact(value: GoToCartMonitor): GoToCartMonitor = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField val CREATOR: Parcelable.Creator<GoToCartMonitor> = AndroidMessage.newCreator(ADAPTER)
  }
}
