/*
 * Signals a remote error during an EMV payment as a Wire message with no declared fields, so its
 * only content is whatever unknown-field bytes it was decoded with. decode treats every incoming
 * tag as unknown and keeps it, encode writes those bytes back unchanged, and CREATOR parcels
 * through the same ADAPTER. Equality and hashing depend only on those bytes.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Notifies the buyer client that a remote error occurred during the EMV payment.
 */
class OnEmvPaymentRemoteError(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEmvPaymentRemoteError, OnEmvPaymentRemoteError.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEmvPaymentRemoteError) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash is not cached. It is recomputed from unknownFields on each call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The list is always empty, so the result is always OnEmvPaymentRemoteError{} whatever bytes
    // the message holds.
    return result.joinToString(prefix = "OnEmvPaymentRemoteError{", separator = ", ", postfix = "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): OnEmvPaymentRemoteError = OnEmvPaymentRemoteError(unknownFields)

  class Builder : Message.Builder<OnEmvPaymentRemoteError, Builder>() {
    // The builder has no fields of its own. build only carries over the unknown bytes added to it.
    override fun build(): OnEmvPaymentRemoteError = OnEmvPaymentRemoteError(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEmvPaymentRemoteError> = object : ProtoAdapter<OnEmvPaymentRemoteError>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnEmvPaymentRemoteError::class
    ) {
      // The size is the raw unknown-byte length, which is zero for a default instance, so such an
      // instance encodes to nothing.
      override fun encodedSize(value: OnEmvPaymentRemoteError): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEmvPaymentRemoteError) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEmvPaymentRemoteError {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // With no declared fields, every tag is stored as unknown so it can be written back out
          // by encode.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return OnEmvPaymentRemoteError(
          unknownFields = unknownFields
        )
      }

      // Clearing the unknown bytes leaves an empty message equal to OnEmvPaymentRemoteError().
      override fun redact(value: OnEmvPaymentRemoteError): OnEmvPaymentRemoteError = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnEmvPaymentRemoteError> = AndroidMessage.newCreator(ADAPTER)
  }
}
