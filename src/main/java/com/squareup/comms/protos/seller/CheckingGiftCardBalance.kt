/*
 * Defines a protobuf message with no fields of its own, so its only payload is the unknown field
 * bytes it keeps from decoding or building. ADAPTER reads every tag into those bytes and writes
 * them back verbatim. CREATOR builds on ADAPTER to support Android Parcel transport. Equality,
 * hashing, copy and redaction all act only on that byte string.
 */
package com.squareup.comms.protos.seller

import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class CheckingGiftCardBalance(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CheckingGiftCardBalance, CheckingGiftCardBalance.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    // Without this step, a message rebuilt from the builder would lose the fields it carried and
    // encode shorter.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CheckingGiftCardBalance) return false
    // Equality depends solely on the unknown bytes, so two messages decoded from different extra
    // fields are unequal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  fun copy(unknownFields: ByteString = this.unknownFields): CheckingGiftCardBalance
      = CheckingGiftCardBalance(
      unknownFields)

  override fun toString(): String {
    // This text is fixed and never reflects the unknown bytes.
    return "CheckingGiftCardBalance{}"
  }

  class Builder : Message.Builder<CheckingGiftCardBalance, Builder>() {
    override fun build(): CheckingGiftCardBalance {
      return CheckingGiftCardBalance(
          buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CheckingGiftCardBalance> = object : ProtoAdapter<CheckingGiftCardBalance>(
        FieldEncoding.LENGTH_DELIMITED, CheckingGiftCardBalance::class
    ) {
      override fun encodedSize(value: CheckingGiftCardBalance): Int {
        // This must agree with encode, which writes only the unknown bytes.
        return value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, value: CheckingGiftCardBalance) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CheckingGiftCardBalance {
        val builder = Builder()
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // The value -1 marks the end of this message's length-delimited body.
          if (tag == -1) break
          // Each tag lands in the unknown-field buffer that endMessageAndGetUnknownFields collects
          // after the loop.
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token))
        return builder.build()
      }

      // Dropping the unknown bytes yields an empty message, since nothing else is stored.
      override fun redact(value: CheckingGiftCardBalance): CheckingGiftCardBalance
          = value.copy(
          unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR = AndroidMessage.newCreator(ADAPTER)
  }
}
