/*
 * Describes a message with no declared fields, carried entirely as unknown-field bytes. Decoding
 * through ADAPTER stores each tag it meets in those bytes, and encoding replays them unchanged, so
 * the encoded size equals their length and equality depends on nothing else. Redact clears them,
 * and CREATOR uses ADAPTER for parcels.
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

public class OnChipNotRead(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnChipNotRead, OnChipNotRead.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder = Builder().also {
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnChipNotRead) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnChipNotRead =
      OnChipNotRead(unknownFields)

  override fun toString(): String = "OnChipNotRead{}"

  public class Builder :
      Message.Builder<OnChipNotRead, Builder>() {
    /**
     * Yields a message holding whatever unknown fields were added to the builder, or empty bytes
     * if none were.
     */
    override fun build(): OnChipNotRead =
        OnChipNotRead(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnChipNotRead> = object : ProtoAdapter<OnChipNotRead>(
      FieldEncoding.LENGTH_DELIMITED,
      OnChipNotRead::class
    ) {
      override fun encodedSize(value: OnChipNotRead): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnChipNotRead) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnChipNotRead {
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          // With zero unknown fields, as for empty input, control still ends here and gives an
          // instance with empty bytes that equals the default one.
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return OnChipNotRead(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      // Returns a copy with no unknown fields, which encodes to zero bytes.
      override fun redact(value: OnChipNotRead): OnChipNotRead = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnChipNotRead> = AndroidMessage.newCreator(ADAPTER)
  }
}
