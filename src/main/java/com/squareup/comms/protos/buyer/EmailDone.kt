/*
 * Holds an email address as protobuf field 1 together with any unknown fields. The adapter sizes
 * and writes field 1 first and then the unknown bytes. Decode fills the address from tag 1 and
 * buffers every other tag. Because the field is marked redacted, toString leaves out the address
 * value and redact sets it to null. equals and a cached hashCode cover both the address and the
 * unknown bytes.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import java.io.IOException
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class EmailDone(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    redacted = true
  )
  @JvmField
  val email_address: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EmailDone, EmailDone.Builder>(ADAPTER, unknownFields) {
  override
  fun newBuilder(): Builder {
    val builder = Builder()
    builder.email_address = email_address
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override
  fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EmailDone) return false
    return unknownFields == other.unknownFields
        && email_address == other.email_address
  }

  override
  fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed. For example, an
    // unknown-bytes hash of 5 and a null address give 5*37+0 = 185, which is stored for later
    // calls. A hash that really is 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (email_address?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override
  fun toString(): String {
    val result = mutableListOf<String>()
    // Only the presence of an address is shown; its value never enters the string. With a null
    // address the result is EmailDone{}.
    if (email_address != null) result += """email_address=██"""
    return result.joinToString(prefix = "EmailDone{", separator = ", ", postfix = "}")
  }

  fun copy(email_address: String? = this.email_address, unknownFields: ByteString = this.unknownFields):
      EmailDone = EmailDone(email_address, unknownFields)

  class Builder : Message.Builder<EmailDone, Builder>() {
    @JvmField
    var email_address: String? = null

    fun email_address(email_address: String?): Builder {
      this.email_address = email_address
      return this
    }

    override
    fun build(): EmailDone = EmailDone(
        email_address,
        buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EmailDone> = object : ProtoAdapter<EmailDone>(
      FieldEncoding.LENGTH_DELIMITED, 
      EmailDone::class
    ) {
      override
      fun encodedSize(value: EmailDone): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag gives 0 for a null address. This matches encode, which then writes no
        // tag 1.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.email_address)
        return size
      }

      @Throws(IOException::class)
      override
      fun encode(writer: ProtoWriter, value: EmailDone) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.email_address)
        // Unknown bytes follow field 1, so re-encoding a decoded message puts the known field
        // first wherever it originally appeared.
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override
      fun decode(reader: ProtoReader): EmailDone {
        var email_address: String? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
              -1 -> break
            // If tag 1 appears more than once, the last value read wins, because each read
            // overwrites the variable.
            1 -> email_address = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EmailDone(
          email_address = email_address,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override
      // Clears both the address and the unknown bytes, so a redacted message encodes to an empty
      // body.
      fun redact(value: EmailDone): EmailDone = value.copy(
        email_address = null,
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EmailDone> = AndroidMessage.newCreator(ADAPTER)
  }
}
