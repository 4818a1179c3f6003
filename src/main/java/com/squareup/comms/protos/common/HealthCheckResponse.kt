/*
 * Defines a protobuf reply with no declared fields that carries only its unknown-field bytes, so
 * data added by newer peers survives a round trip. Values reach the constructor through the
 * Builder or copy, ADAPTER encodes and decodes them, and CREATOR wraps ADAPTER for Android
 * parceling. CREATOR reads ADAPTER when it is initialised, so their order in the companion
 * matters.
 */
package com.squareup.comms.protos.common

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

public class HealthCheckResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<HealthCheckResponse, HealthCheckResponse.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Only the unknown bytes are compared, so every response with no extra fields equals every
   * other.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HealthCheckResponse) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): HealthCheckResponse =
      HealthCheckResponse(unknownFields)

  /**
   * Unknown bytes are never printed, so this string is the same for every instance.
   */
  override fun toString(): String = "HealthCheckResponse{}"

  public class Builder : Message.Builder<HealthCheckResponse, Builder>() {
    override fun build(): HealthCheckResponse = HealthCheckResponse(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HealthCheckResponse> = object :
        ProtoAdapter<HealthCheckResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      HealthCheckResponse::class, 
      )

          { override fun encodedSize(`value`: HealthCheckResponse): Int {
          // Must equal what encode writes, which is only the unknown bytes, or the enclosing
          // length prefix will be wrong.
          return value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, `value`: HealthCheckResponse) {
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): HealthCheckResponse {
          // This message has no known fields, so every tag is kept as an unknown field.
          val beginMessage = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            // A tag of -1 marks the end of this message's bytes.
            if (tag == -1) break
            reader.readUnknownField(tag)
          }
          val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
          return HealthCheckResponse(unknownFields)
        }

        // Redaction removes every carried byte, giving an empty response.
        override fun redact(`value`: HealthCheckResponse): HealthCheckResponse = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

    @JvmField
    public val CREATOR: Parcelable.Creator<HealthCheckResponse> =
        AndroidMessage.newCreator<HealthCheckResponse>(ADAPTER)
  }
}
