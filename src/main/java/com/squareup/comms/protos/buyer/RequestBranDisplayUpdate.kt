/*
 * Describes a protobuf message with an empty schema, so all it carries are the unknown-field bytes
 * taken from the wire. Its adapter gathers each incoming tag into that buffer while decoding,
 * writes the buffer back unchanged while encoding, and clears it when redacting. Builder, copy,
 * equals and hashCode all rely on that one buffer, so instances stay interchangeable with their
 * encoded form.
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

class RequestBranDisplayUpdate @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<RequestBranDisplayUpdate, RequestBranDisplayUpdate.Builder>(ADAPTER,
    unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RequestBranDisplayUpdate) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash uses only the unknown bytes, matching equals, so equal instances behave alike as set
   * elements or map keys.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): RequestBranDisplayUpdate =
      RequestBranDisplayUpdate(unknownFields)

  override fun toString(): String = "RequestBranDisplayUpdate{}"

  class Builder : Message.Builder<RequestBranDisplayUpdate, Builder>() {
    override fun build(): RequestBranDisplayUpdate = RequestBranDisplayUpdate(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RequestBranDisplayUpdate> = object :
        ProtoAdapter<RequestBranDisplayUpdate>(
          FieldEncoding.LENGTH_DELIMITED, RequestBranDisplayUpdate::class
        ) {
      // For example, a message decoded from a 3-byte body reports 3 here, and encode then writes
      // those same 3 bytes.
      override fun encodedSize(value: RequestBranDisplayUpdate): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: RequestBranDisplayUpdate) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RequestBranDisplayUpdate {
        val token = reader.beginMessage()
        // Every tag is unknown to this message; keep them all as unknown fields.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        // Closing the message returns exactly the bytes that readUnknownField stored; if no tags
        // were read, the result is empty.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)

        return RequestBranDisplayUpdate(
            unknownFields = unknownFields
        )
      }

      // Redaction removes every unknown byte, so anything carried in them is absent from the
      // returned copy.
      override fun redact(value: RequestBranDisplayUpdate): RequestBranDisplayUpdate = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<RequestBranDisplayUpdate> = AndroidMessage.newCreator(ADAPTER)
  }
}
