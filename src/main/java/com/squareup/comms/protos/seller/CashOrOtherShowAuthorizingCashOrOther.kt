/*
 * Represents a protobuf message with no declared fields, so all it holds is whatever unknown field
 * bytes it carries. Instances come from the constructor, the Builder or copy. ADAPTER converts the
 * message to and from wire bytes, and CREATOR reuses ADAPTER so the message can travel in an
 * Android Parcel. Decoding keeps every tag it reads in unknownFields, and encoding writes those
 * bytes back unchanged, so fields from a newer schema survive a round trip.
 */
package com.squareup.comms.protos.seller

import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class CashOrOtherShowAuthorizingCashOrOther(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CashOrOtherShowAuthorizingCashOrOther, CashOrOtherShowAuthorizingCashOrOther.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    // Carrying the unknown bytes over means a message rebuilt from this builder encodes to the
    // same bytes as this one.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CashOrOtherShowAuthorizingCashOrOther) return false
    // With no declared fields, two instances are equal exactly when their retained unknown bytes
    // match; two instances built empty compare equal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  fun copy(unknownFields: ByteString = this.unknownFields): CashOrOtherShowAuthorizingCashOrOther
      = CashOrOtherShowAuthorizingCashOrOther(
      unknownFields)

  override fun toString(): String {
    // Unknown fields are not printed, so every instance gives this same text whatever bytes it
    // holds.
    return "CashOrOtherShowAuthorizingCashOrOther{}"
  }

  class Builder : Message.Builder<CashOrOtherShowAuthorizingCashOrOther, Builder>() {
    override fun build(): CashOrOtherShowAuthorizingCashOrOther {
      return CashOrOtherShowAuthorizingCashOrOther(
          buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CashOrOtherShowAuthorizingCashOrOther>
        = object : ProtoAdapter<CashOrOtherShowAuthorizingCashOrOther>(
      FieldEncoding.LENGTH_DELIMITED, CashOrOtherShowAuthorizingCashOrOther::class
    ) {
      override fun encodedSize(value: CashOrOtherShowAuthorizingCashOrOther): Int {
        // The size is just the retained bytes, which matches exactly what encode writes.
        return value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, value: CashOrOtherShowAuthorizingCashOrOther) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CashOrOtherShowAuthorizingCashOrOther {
        val builder = Builder()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once the length-delimited body has been fully consumed.
          if (tag == -1) break
          // No tag is known here. readUnknownField buffers each one so that
          // endMessageAndGetUnknownFields can hand it back below.
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token))
        return builder.build()
      }

      // Redaction strips the unknown bytes, which leaves an empty message.
      override fun redact(value: CashOrOtherShowAuthorizingCashOrOther): CashOrOtherShowAuthorizingCashOrOther
          = value.copy(
          unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR = AndroidMessage.newCreator(ADAPTER)
  }
}
