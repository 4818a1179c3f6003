/*
 * Defines a protobuf message with no declared fields, so all of its content is whatever
 * unrecognized field bytes it carries. Decoding collects every tag into those bytes, and encoding
 * writes them back unchanged. Equality, hashing, copying and the builder all rest on that one
 * ByteString, and redaction empties it. CREATOR reuses the same adapter, so parcelling goes
 * through the same encode and decode path.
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

class LoyaltyEnrollmentCancelled(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<LoyaltyEnrollmentCancelled, LoyaltyEnrollmentCancelled.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two instances are equal exactly when their unknown bytes match, so any two built with no
   * fields, for example decoded from an empty buffer, are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LoyaltyEnrollmentCancelled) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  fun copy(unknownFields: ByteString = this.unknownFields) = LoyaltyEnrollmentCancelled(unknownFields)

  override fun toString(): String {
    return "LoyaltyEnrollmentCancelled{}"
  }

  class Builder : Message.Builder<LoyaltyEnrollmentCancelled, Builder>() {

    override fun build(): LoyaltyEnrollmentCancelled {
      return LoyaltyEnrollmentCancelled(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LoyaltyEnrollmentCancelled> =
      object : ProtoAdapter<LoyaltyEnrollmentCancelled>(
        FieldEncoding.LENGTH_DELIMITED,
        LoyaltyEnrollmentCancelled::class
      ) {
        // This must equal the number of bytes encode writes; with no declared fields that is just
        // the unknown-field length, for example 0 for an empty message.
        override fun encodedSize(value: LoyaltyEnrollmentCancelled): Int {
          return value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, value: LoyaltyEnrollmentCancelled) {
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): LoyaltyEnrollmentCancelled {
          val token = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            // nextTag returns -1 at the end of this message; every other tag is kept rather than
            // dropped, so a later re-encode reproduces it.
            if (tag == -1) break
            reader.readUnknownField(tag)
          }
          return LoyaltyEnrollmentCancelled(reader.endMessageAndGetUnknownFields(token))
        }

        override fun redact(value: LoyaltyEnrollmentCancelled): LoyaltyEnrollmentCancelled {
          return value.copy(unknownFields = ByteString.EMPTY)
        }

      }

    @JvmField
    val CREATOR: Parcelable.Creator<LoyaltyEnrollmentCancelled> = AndroidMessage.newCreator(ADAPTER)
  }
}
