/*
 * Defines a Wire protobuf message that declares no fields, so its identity and encoding rest
 * entirely on the unknownFields bytes. decode stores every tag it reads as unknown data, and
 * encode writes those bytes back out with nothing else, so the two sizes always agree. The Builder
 * only accumulates unknown fields, and build() wraps them in a new instance. CREATOR lets Android
 * Parcels carry the message through ADAPTER.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Message without fields that signals a payment capture for sleep.
 */
public class OnCapturePaymentForSleep(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnCapturePaymentForSleep, OnCapturePaymentForSleep.Builder>(ADAPTER,
    unknownFields) {
  public override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCapturePaymentForSleep) return false

    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String = "OnCapturePaymentForSleep{}"

  /**
   * The only thing copy can change is the unknown bytes. copy(ByteString.EMPTY) gives the plain
   * empty message.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): OnCapturePaymentForSleep =
      OnCapturePaymentForSleep(unknownFields)

  public class Builder : Message.Builder<OnCapturePaymentForSleep, Builder>() {
    // buildUnknownFields() gathers whatever was added through addUnknownFields, for example by
    // newBuilder, into the new message.
    public override fun build(): OnCapturePaymentForSleep =
        OnCapturePaymentForSleep(unknownFields = buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCapturePaymentForSleep> = object :
        ProtoAdapter<OnCapturePaymentForSleep>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCapturePaymentForSleep::class
    ) {
      public override fun encodedSize(`value`: OnCapturePaymentForSleep): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: OnCapturePaymentForSleep) {
        // Nothing is written except the unknown bytes, so an instance without them encodes to an
        // empty body.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnCapturePaymentForSleep {
        val token = reader.beginMessage()
        while (true) {
          // No tag is recognized, so each one goes to readUnknownField until nextTag signals the
          // end with -1.
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCapturePaymentForSleep(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Dropping the unknown bytes leaves nothing, so every redacted instance is equal to every
      // other.
      public override fun redact(`value`: OnCapturePaymentForSleep): OnCapturePaymentForSleep =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCapturePaymentForSleep> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
