/*
 * Defines a protobuf message with no declared fields whose only content is the unknown-field bytes
 * it carries, so it can be built, encoded, decoded, parceled and redacted without losing data from
 * senders that know more fields. The Builder and copy pass those bytes to the constructor, and
 * ADAPTER turns them to and from the wire format. CREATOR reuses ADAPTER for Android parceling, so
 * ADAPTER must stay declared first in the companion.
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

public class HealthCheckRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<HealthCheckRequest, HealthCheckRequest.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality rests only on unknownFields, so any two requests built with no extra fields are
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HealthCheckRequest) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): HealthCheckRequest =
      HealthCheckRequest(unknownFields)

  /**
   * The text form never shows unknownFields, so requests that differ only there print the same.
   */
  override fun toString(): String = "HealthCheckRequest{}"

  public class Builder : Message.Builder<HealthCheckRequest, Builder>() {
    override fun build(): HealthCheckRequest = HealthCheckRequest(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<HealthCheckRequest> = object :
        ProtoAdapter<HealthCheckRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      HealthCheckRequest::class, 
      )

          { override fun encodedSize(`value`: HealthCheckRequest): Int {
          // The size is exactly the raw unknown bytes because encode writes nothing else, and the
          // two must stay in step or the length prefix written for this message will be wrong.
          return value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, `value`: HealthCheckRequest) {
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): HealthCheckRequest {
          // This message has no known fields, so every tag is kept as an unknown field.
          val beginMessage = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            // nextTag returns -1 once the end of this message is reached.
            if (tag == -1) break
            reader.readUnknownField(tag)
          }
          val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
          return HealthCheckRequest(unknownFields)
        }

        // Redaction drops the unknown bytes, leaving an empty request.
        override fun redact(`value`: HealthCheckRequest): HealthCheckRequest = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

    @JvmField
    public val CREATOR: Parcelable.Creator<HealthCheckRequest> =
        AndroidMessage.newCreator<HealthCheckRequest>(ADAPTER)
  }
}
