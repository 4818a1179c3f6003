/*
 * Represents a protobuf message without declared fields whose only state is the unknown-field
 * bytes it holds. ADAPTER reads every incoming tag into those bytes and writes them out again
 * verbatim. Equality, hashing and copy are all based on the same bytes. CREATOR routes Android
 * parcelling through the adapter, and redact reduces any instance to an empty one.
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

class OnEmvPaymentApproved(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEmvPaymentApproved, OnEmvPaymentApproved.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEmvPaymentApproved) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    return "OnEmvPaymentApproved{}"
  }

  fun copy(unknownFields: ByteString = this.unknownFields): OnEmvPaymentApproved =
      OnEmvPaymentApproved(unknownFields)

  class Builder : Message.Builder<OnEmvPaymentApproved, Builder>() {
    override fun build(): OnEmvPaymentApproved = OnEmvPaymentApproved(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEmvPaymentApproved> = object : ProtoAdapter<OnEmvPaymentApproved>(
        FieldEncoding.LENGTH_DELIMITED, OnEmvPaymentApproved::class
    ) {
      override fun encodedSize(value: OnEmvPaymentApproved): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEmvPaymentApproved) {
        // The retained bytes are written verbatim. An instance built with the default encodes to
        // zero bytes, and decoding those zero bytes gives an instance equal to the default.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEmvPaymentApproved {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnEmvPaymentApproved(reader.endMessageAndGetUnknownFields(token))
      }

      // With no declared fields to keep, redacting leaves nothing, so the result equals
      // OnEmvPaymentApproved() whatever the input held.
      override fun redact(value: OnEmvPaymentApproved): OnEmvPaymentApproved = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnEmvPaymentApproved> = AndroidMessage.newCreator(ADAPTER)
  }
}
