/*
 * Defines a protobuf message with no declared fields, so its entire content is the unknown-field
 * bytes it was built or decoded with. ADAPTER decodes wire bytes by treating every tag as unknown
 * and keeping those bytes so they can be written back out. CREATOR reuses the same adapter to move
 * instances through Android parcels. Builder and copy pass the unknown bytes through unchanged,
 * while redact discards them.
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

class OnChipRemoved(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnChipRemoved, OnChipRemoved.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    // Seeding the builder with the retained bytes makes build() return a message equal to this
    // one, so nothing is lost in a round trip.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnChipRemoved) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    return "OnChipRemoved{}"
  }

  fun copy(unknownFields: ByteString = this.unknownFields): OnChipRemoved =
      OnChipRemoved(unknownFields)

  class Builder : Message.Builder<OnChipRemoved, Builder>() {
    override fun build(): OnChipRemoved = OnChipRemoved(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnChipRemoved> = object : ProtoAdapter<OnChipRemoved>(
        FieldEncoding.LENGTH_DELIMITED, OnChipRemoved::class
    ) {
      // The size is just the stored unknown byte count, which matches exactly what encode writes;
      // a message built with the default has size 0.
      override fun encodedSize(value: OnChipRemoved): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnChipRemoved) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnChipRemoved {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnChipRemoved(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnChipRemoved): OnChipRemoved = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnChipRemoved> = AndroidMessage.newCreator(ADAPTER)
  }
}
