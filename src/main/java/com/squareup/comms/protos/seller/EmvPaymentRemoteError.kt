/*
 * Signals a remote error for an EMV payment as a Wire protobuf message that declares no fields, so
 * its whole content is unknownFields. Decoding files every tag it meets under unknownFields, and
 * encoding writes those bytes back unchanged, so any payload survives a round trip. Builder, copy
 * and CREATOR all pass the same unknownFields through, and CREATOR parcels the message via
 * ADAPTER.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Remote error of a payment; carries no fields.
 */
class EmvPaymentRemoteError(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EmvPaymentRemoteError, EmvPaymentRemoteError.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two instances are equal only when their unknown-field bytes match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EmvPaymentRemoteError) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Not cached; it is recomputed from unknownFields on every call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The list is never filled, so this always returns EmvPaymentRemoteError{}, whatever unknown
   * fields the message holds.
   */
  override fun toString(): String {
    val result = ArrayList<String>()
    return result.joinToString(prefix = "EmvPaymentRemoteError{", separator = ", ", postfix =
    "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): EmvPaymentRemoteError =
      EmvPaymentRemoteError(unknownFields)

  class Builder : Message.Builder<EmvPaymentRemoteError, Builder>() {
    override fun build(): EmvPaymentRemoteError {
      return EmvPaymentRemoteError(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EmvPaymentRemoteError> = object :
        ProtoAdapter<EmvPaymentRemoteError>(FieldEncoding.LENGTH_DELIMITED,
            EmvPaymentRemoteError::class) {
      // The size is exactly the unknown-field byte count, matching what encode writes, so an empty
      // message gives 0.
      override fun encodedSize(value: EmvPaymentRemoteError): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: EmvPaymentRemoteError) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EmvPaymentRemoteError {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return EmvPaymentRemoteError(reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction empties unknownFields, which here leaves a message with no content at all.
      override fun redact(value: EmvPaymentRemoteError): EmvPaymentRemoteError =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EmvPaymentRemoteError> = AndroidMessage.newCreator(ADAPTER)
  }
}
