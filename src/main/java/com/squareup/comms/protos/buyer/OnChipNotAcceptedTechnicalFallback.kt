/*
 * Holds a message type with no declared fields, whose whole content is the unknown-field bytes
 * kept from decoding or from a builder. Decoding collects every tag into those bytes, encoding
 * writes them out verbatim, and equality, hashing and size depend on them alone. Redaction empties
 * them, and CREATOR builds Android parcel support on the same ADAPTER, so the parcel and wire
 * forms carry the same bytes.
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

public class OnChipNotAcceptedTechnicalFallback(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnChipNotAcceptedTechnicalFallback,
    OnChipNotAcceptedTechnicalFallback.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with this instance's unknown fields, so build returns an equal message
   * unless more fields are added first.
   */
  override fun newBuilder(): Builder = Builder().also {
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnChipNotAcceptedTechnicalFallback) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields):
      OnChipNotAcceptedTechnicalFallback = OnChipNotAcceptedTechnicalFallback(unknownFields)

  /**
   * The text is fixed and leaves out the unknown fields, so two unequal instances can print the
   * same.
   */
  override fun toString(): String = "OnChipNotAcceptedTechnicalFallback{}"

  public class Builder :
      Message.Builder<OnChipNotAcceptedTechnicalFallback, Builder>() {
    override fun build(): OnChipNotAcceptedTechnicalFallback =
        OnChipNotAcceptedTechnicalFallback(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnChipNotAcceptedTechnicalFallback> =
        object : ProtoAdapter<OnChipNotAcceptedTechnicalFallback>(
      FieldEncoding.LENGTH_DELIMITED,
      OnChipNotAcceptedTechnicalFallback::class
    ) {
      override fun encodedSize(value: OnChipNotAcceptedTechnicalFallback): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnChipNotAcceptedTechnicalFallback) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnChipNotAcceptedTechnicalFallback {
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return OnChipNotAcceptedTechnicalFallback(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      // Drops every unknown field, so the redacted result equals an instance built with defaults,
      // whatever the input held.
      override fun redact(value: OnChipNotAcceptedTechnicalFallback):
          OnChipNotAcceptedTechnicalFallback = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnChipNotAcceptedTechnicalFallback> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
