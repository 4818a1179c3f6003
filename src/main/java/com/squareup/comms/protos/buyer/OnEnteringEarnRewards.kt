/*
 * Represents a protobuf message with no declared fields, so its only content is the unknown-field
 * bytes it carries through encoding, decoding and Android parceling. ADAPTER turns wire bytes into
 * an instance and back, CREATOR parcels instances through ADAPTER, and Builder rebuilds an
 * instance while keeping those bytes.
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

class OnEnteringEarnRewards(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEnteringEarnRewards, OnEnteringEarnRewards.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * Equality depends only on unknownFields, so every instance holding no unknown bytes equals
   * every other such instance.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEnteringEarnRewards) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnEnteringEarnRewards =
      OnEnteringEarnRewards(unknownFields)

  override fun toString(): String {
    return "OnEnteringEarnRewards{}"
  }

  class Builder : Message.Builder<OnEnteringEarnRewards, Builder>() {
    override fun build(): OnEnteringEarnRewards = OnEnteringEarnRewards(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEnteringEarnRewards> = object
        : ProtoAdapter<OnEnteringEarnRewards>(
        FieldEncoding.LENGTH_DELIMITED,
        OnEnteringEarnRewards::class
    ) {
      // Size is just the unknown byte count, matching encode, which writes those bytes verbatim: 4
      // kept bytes give a size of 4.
      override fun encodedSize(value: OnEnteringEarnRewards): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEnteringEarnRewards) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEnteringEarnRewards {
        val token = reader.beginMessage()
        while (true) {
          // nextTag gives -1 at the end of the message; with no known fields, every other tag is
          // kept as an unknown field.
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnEnteringEarnRewards(reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction empties the unknown bytes, leaving an instance equal to a default one.
      override fun redact(value: OnEnteringEarnRewards): OnEnteringEarnRewards =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnEnteringEarnRewards> = AndroidMessage.newCreator(ADAPTER)
  }
}
