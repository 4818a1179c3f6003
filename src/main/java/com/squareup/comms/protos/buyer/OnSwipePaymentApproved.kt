/*
 * Carries a protobuf message with no declared fields and keeps any fields it meets as
 * unknown-field bytes. ADAPTER decodes by sending every tag to readUnknownField and encodes by
 * writing those bytes verbatim, so size and output both come straight from them. equals, hashCode
 * and copy rely on the same bytes, and redact removes them. CREATOR routes Android parcelling
 * through ADAPTER.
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

class OnSwipePaymentApproved(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSwipePaymentApproved, OnSwipePaymentApproved.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Only the unknown-field bytes are compared, and hashCode uses the same bytes, so equal messages
   * always hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSwipePaymentApproved) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnSwipePaymentApproved =
      OnSwipePaymentApproved(unknownFields)

  override fun toString(): String = "OnSwipePaymentApproved{}"

  class Builder : Message.Builder<OnSwipePaymentApproved, Builder>() {
    override fun build(): OnSwipePaymentApproved =
        OnSwipePaymentApproved(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnSwipePaymentApproved> = object : ProtoAdapter<OnSwipePaymentApproved>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSwipePaymentApproved::class
    ) {
      // For example, a decoded message whose only unknown field took three bytes on the wire
      // reports 3, and a default instance reports 0.
      override fun encodedSize(value: OnSwipePaymentApproved): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnSwipePaymentApproved) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnSwipePaymentApproved {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnSwipePaymentApproved(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Redaction clears the unknown bytes, so whatever was received, the result is empty and
      // encodes to nothing.
      override fun redact(value: OnSwipePaymentApproved): OnSwipePaymentApproved = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * The creator for Android parcelling, which serializes through ADAPTER and so keeps the
     * unknown fields across a parcel.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnSwipePaymentApproved> = AndroidMessage.newCreator(ADAPTER)
  }
}
