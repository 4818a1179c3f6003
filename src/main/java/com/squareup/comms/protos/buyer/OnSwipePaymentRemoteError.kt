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

/**
 * The message has no declared fields; its only content is whatever unknown fields it carries.
 */
class OnSwipePaymentRemoteError(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSwipePaymentRemoteError, OnSwipePaymentRemoteError.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSwipePaymentRemoteError) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Recomputed on each call; it depends only on the unknown fields, matching equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Unknown fields are never printed, so the text is always the same.
   */
  override fun toString(): String = "OnSwipePaymentRemoteError{}"

  fun copy(unknownFields: ByteString = this.unknownFields): OnSwipePaymentRemoteError =
      OnSwipePaymentRemoteError(unknownFields)

  class Builder : Message.Builder<OnSwipePaymentRemoteError, Builder>() {
    override fun build(): OnSwipePaymentRemoteError = OnSwipePaymentRemoteError(
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnSwipePaymentRemoteError> = object :
        ProtoAdapter<OnSwipePaymentRemoteError>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSwipePaymentRemoteError::class
    ) {
      // Zero for a message with no unknown fields.
      override fun encodedSize(value: OnSwipePaymentRemoteError): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnSwipePaymentRemoteError) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnSwipePaymentRemoteError {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message.
          if (tag == -1) break
          // With no declared fields, every tag is kept as an unknown field.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return OnSwipePaymentRemoteError(
          unknownFields = unknownFields
        )
      }

      // The result is always an empty message, equal to OnSwipePaymentRemoteError().
      override fun redact(value: OnSwipePaymentRemoteError): OnSwipePaymentRemoteError =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    @Suppress("DEPRECATION")
    val CREATOR: Parcelable.Creator<OnSwipePaymentRemoteError> = AndroidMessage.newCreator(ADAPTER)
  }
}
