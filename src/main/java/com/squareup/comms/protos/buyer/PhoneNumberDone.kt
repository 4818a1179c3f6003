/*
 * Carries one optional phone_number string, marked redacted, between the proto wire format, a
 * builder and an Android Parcelable. ADAPTER handles size, encoding, decoding and redaction.
 * CREATOR is built from ADAPTER, so parceling uses the same encoding. A null phone_number is left
 * out of the encoding, and neither toString nor redact exposes the stored number.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.collections.joinToString
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class PhoneNumberDone(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    redacted = true
  )
  @JvmField
  val phone_number: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<PhoneNumberDone, PhoneNumberDone.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.phone_number = phone_number
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PhoneNumberDone) return false
    return unknownFields == other.unknownFields
        && phone_number == other.phone_number
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // hash that really is 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (phone_number?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The field is redacted, so the text shows only that a number is present and never its value.
    if (phone_number != null) result += """phone_number=██"""
    return result.joinToString(prefix = "PhoneNumberDone{", separator = ", ", postfix = "}")
  }

  fun copy(phone_number: String? = this.phone_number, unknownFields: ByteString =
      this.unknownFields) = PhoneNumberDone(phone_number, unknownFields)

  class Builder : Message.Builder<PhoneNumberDone, Builder>() {
    @JvmField
    var phone_number: String? = null

    fun phone_number(phone_number: String?): Builder {
      this.phone_number = phone_number
      return this
    }

    override fun build(): PhoneNumberDone {
      return PhoneNumberDone(
        phone_number = phone_number,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PhoneNumberDone> = object : ProtoAdapter<PhoneNumberDone>(
      FieldEncoding.LENGTH_DELIMITED,
      PhoneNumberDone::class
    ) {
      override fun encodedSize(value: PhoneNumberDone): Int {
        var size = value.unknownFields.size
        // A null number adds nothing. A 10-character ASCII number adds 1 tag byte, 1 length byte
        // and 10 data bytes, 12 in all.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.phone_number)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PhoneNumberDone) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.phone_number)
        // Unknown bytes are written after the known field, so fields this class does not declare
        // are passed on unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PhoneNumberDone {
        var phone_number: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read overwrites the last, so the final value
            // wins.
            1 -> phone_number = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PhoneNumberDone(
          phone_number = phone_number,
          unknownFields = unknownFields
        )
      }

      // Clears both the number and the unknown bytes, so the result carries none of the caller's
      // data.
      override fun redact(value: PhoneNumberDone): PhoneNumberDone = value.copy(
        phone_number = null,
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<PhoneNumberDone> = AndroidMessage.newCreator(ADAPTER)
  }
}
