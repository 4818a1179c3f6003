/*
 * Defines a Wire protobuf message with one optional string, reason, at field tag 1, and keeps any
 * fields it does not recognise as raw unknown-field bytes. Instances are immutable, so changes go
 * through newBuilder or copy, and Builder.build turns builder state back into a message. The
 * companion ADAPTER handles encoding, sizing, decoding and redaction. CREATOR reuses that adapter,
 * so Android parcels carry the same protobuf bytes.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString
import kotlin.jvm.JvmField

public class PaymentError(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  public val reason: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<PaymentError, PaymentError.Builder>(ADAPTER, unknownFields) {
  /**
   * Carries unknown fields into the builder so that a build after editing reason still re-emits
   * them.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.reason = reason
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PaymentError) return false
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a null
   * reason adds 0, and a hash that really equals 0 is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reason.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // A null reason is left out, so an empty message prints as PaymentError{}.
    if (reason != null) result += """reason=${reason}"""
    return result.joinToString(prefix = "PaymentError{", separator = ", ", postfix = "}")
  }

  public fun copy(reason: String? = this.reason, unknownFields: ByteString = this.unknownFields):
      PaymentError = PaymentError(reason, unknownFields)

  public class Builder : Message.Builder<PaymentError, Builder>() {
    @JvmField
    public var reason: String? = null

    public fun reason(reason: String?): Builder {
      this.reason = reason
      return this
    }

    public override fun build(): PaymentError = PaymentError(
      reason = reason,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PaymentError> = object : ProtoAdapter<PaymentError>(
      FieldEncoding.LENGTH_DELIMITED, 
      PaymentError::class
    ) {
      public override fun encodedSize(value: PaymentError): Int {
        var size = value.unknownFields.size
        // A null reason adds no bytes, matching encode, which writes nothing for it.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: PaymentError) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
        // Unknown fields are appended after the known field, so a decode-then-encode round trip
        // keeps them.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): PaymentError {
        var reason: String? = null
        // If tag 1 appears more than once, the last value wins; every other tag is collected into
        // the returned unknown-field bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PaymentError(
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are cleared, and reason is kept as it was.
      public override fun redact(value: PaymentError): PaymentError = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<PaymentError> = AndroidMessage.newCreator(ADAPTER)
  }
}
