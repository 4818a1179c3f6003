/*
 * Defines a fieldless Wire protobuf message whose sole content is whatever unknown tagged data it
 * was decoded or built with. ADAPTER reads every incoming tag into that unknownFields ByteString
 * and writes it back verbatim. Every instance with no unknown bytes is equal to every other, and
 * all instances print the same fixed text. CREATOR wraps ADAPTER so the message can be passed in
 * an Android Parcel.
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
 * Message without fields that signals a payment capture for the passcode lock.
 */
public class OnCapturePaymentForPasscodeLock(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnCapturePaymentForPasscodeLock, OnCapturePaymentForPasscodeLock.Builder>(ADAPTER,
    unknownFields) {
  public override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCapturePaymentForPasscodeLock) return false

    // Two instances are equal exactly when their unknown bytes match, since no other state exists.
    return unknownFields == other.unknownFields
  }

  /**
   * The hash is not cached and is taken from the ByteString on each call, which is consistent with
   * equals.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The text is fixed, so instances carrying different unknown bytes print identically even though
   * they are not equal.
   */
  public override fun toString(): String = "OnCapturePaymentForPasscodeLock{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCapturePaymentForPasscodeLock =
      OnCapturePaymentForPasscodeLock(unknownFields)

  public class Builder : Message.Builder<OnCapturePaymentForPasscodeLock, Builder>() {
    public override fun build(): OnCapturePaymentForPasscodeLock =
        OnCapturePaymentForPasscodeLock(unknownFields = buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCapturePaymentForPasscodeLock> = object :
        ProtoAdapter<OnCapturePaymentForPasscodeLock>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCapturePaymentForPasscodeLock::class
    ) {
      public override fun encodedSize(`value`: OnCapturePaymentForPasscodeLock): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: OnCapturePaymentForPasscodeLock) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnCapturePaymentForPasscodeLock {
        // The token from beginMessage must be handed to endMessageAndGetUnknownFields to collect
        // the unknown bytes gathered by this loop.
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCapturePaymentForPasscodeLock(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // With no declared fields, redaction strips everything and yields the same value as
      // OnCapturePaymentForPasscodeLock().
      public override fun redact(`value`: OnCapturePaymentForPasscodeLock):
          OnCapturePaymentForPasscodeLock = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCapturePaymentForPasscodeLock> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
