/*
 * Models a protobuf message with no declared fields, so its only content is the unknown fields
 * kept from decoding. ADAPTER sizes, writes, reads and redacts it, Builder rebuilds it, and
 * CREATOR passes it through an Android Parcel.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class Sleep(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Sleep, Sleep.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the unknown fields into the builder so that build() yields an equal message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Sleep) return false
    // With no declared fields, equality depends only on the preserved unknown bytes, so two
    // default instances are equal.
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): Sleep = Sleep(unknownFields)

  override fun toString() = "Sleep{}"

  class Builder : Message.Builder<Sleep, Builder>() {
    override fun build(): Sleep = Sleep(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Sleep> = object : ProtoAdapter<Sleep>(
      FieldEncoding.LENGTH_DELIMITED,
      Sleep::class
    ) {
      // Only the raw unknown bytes count, which matches what encode writes.
      override fun encodedSize(value: Sleep): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: Sleep) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Sleep {
        val unknownFields = reader.beginMessage()
        while (true) {
          // Any tag except the end marker -1 is stored as unknown, so fields from a newer schema
          // survive decoding and re-encoding.
          when (val tag = reader.nextTag()) {
            -1 -> return Sleep(
                unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
            )
            else -> reader.readUnknownField(tag)
          }
        }
      }

      // Redaction drops the unknown bytes and leaves an empty message.
      override fun redact(value: Sleep): Sleep = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Sleep> = AndroidMessage.newCreator(ADAPTER)
  }
}
