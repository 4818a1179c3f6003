/*
 * Represents a message that declares no fields and carries only the unknown-field bytes it was
 * built with or decoded from. ADAPTER reads every tag into those bytes and writes them back
 * unchanged, so a decoded instance re-encodes to its input. CREATOR reuses ADAPTER to pass
 * instances through Android parcels, and newBuilder, copy and Builder.build each hand the same
 * bytes along.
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

public class OnChipInserted(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnChipInserted, OnChipInserted.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder = Builder().also {
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnChipInserted) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashes the same bytes that equals compares, so instances with equal unknown fields get equal
   * hashes, and all instances with empty bytes are equal.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnChipInserted =
      OnChipInserted(unknownFields)

  override fun toString(): String = "OnChipInserted{}"

  public class Builder :
      Message.Builder<OnChipInserted, Builder>() {
    override fun build(): OnChipInserted =
        OnChipInserted(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnChipInserted> = object : ProtoAdapter<OnChipInserted>(
      FieldEncoding.LENGTH_DELIMITED,
      OnChipInserted::class
    ) {
      // Size is just the byte count of the unknown fields: one unknown varint field with tag 1 and
      // value 5 is the two bytes 0x08 0x05, giving 2.
      override fun encodedSize(value: OnChipInserted): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnChipInserted) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnChipInserted {
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return OnChipInserted(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      override fun redact(value: OnChipInserted): OnChipInserted = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnChipInserted> = AndroidMessage.newCreator(ADAPTER)
  }
}
