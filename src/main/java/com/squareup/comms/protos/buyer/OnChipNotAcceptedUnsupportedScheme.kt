/*
 * Defines a field-less message that only carries the unknown-field bytes it is given or decodes.
 * The companion ADAPTER turns wire input into those bytes tag by tag and writes them back out
 * unchanged, its redact clears them, and CREATOR hands parceling to the same adapter. Builder,
 * copy and newBuilder move the bytes between instances, and equals and hashCode compare nothing
 * else.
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

public class OnChipNotAcceptedUnsupportedScheme(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnChipNotAcceptedUnsupportedScheme,
    OnChipNotAcceptedUnsupportedScheme.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder = Builder().also {
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnChipNotAcceptedUnsupportedScheme) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Only the unknown fields can vary, so calling copy() with no argument gives an instance equal
   * to this one.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields):
      OnChipNotAcceptedUnsupportedScheme = OnChipNotAcceptedUnsupportedScheme(unknownFields)

  override fun toString(): String = "OnChipNotAcceptedUnsupportedScheme{}"

  public class Builder :
      Message.Builder<OnChipNotAcceptedUnsupportedScheme, Builder>() {
    override fun build(): OnChipNotAcceptedUnsupportedScheme =
        OnChipNotAcceptedUnsupportedScheme(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnChipNotAcceptedUnsupportedScheme> =
        object : ProtoAdapter<OnChipNotAcceptedUnsupportedScheme>(
      FieldEncoding.LENGTH_DELIMITED,
      OnChipNotAcceptedUnsupportedScheme::class
    ) {
      override fun encodedSize(value: OnChipNotAcceptedUnsupportedScheme): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnChipNotAcceptedUnsupportedScheme) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnChipNotAcceptedUnsupportedScheme {
        // The loop must see nextTag return -1 before ending the message;
        // endMessageAndGetUnknownFields then yields the bytes gathered by each readUnknownField
        // call, in the order they were read.
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return OnChipNotAcceptedUnsupportedScheme(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      override fun redact(value: OnChipNotAcceptedUnsupportedScheme):
          OnChipNotAcceptedUnsupportedScheme = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcels go through ADAPTER, so writing and reading a parcel round-trips the unknown-field
     * bytes just as the wire format does.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnChipNotAcceptedUnsupportedScheme> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
