/*
 * Holds a protobuf message that declares no fields; its state is only the unknown-field bytes it
 * was decoded with or built from. Decoding stores every incoming tag as unknown, and encoding
 * emits those bytes unchanged, so content passes through intact. Builder, copy and redact either
 * carry that ByteString over or replace it, and CREATOR builds on ADAPTER for Android parceling.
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

class OnPaymentCanceled @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnPaymentCanceled, OnPaymentCanceled.Builder>(OnPaymentCanceled.ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder: Builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnPaymentCanceled) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashes only the unknown bytes, which matches equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnPaymentCanceled{}"

  fun copy(unknownFields: ByteString = this.unknownFields): OnPaymentCanceled =
      OnPaymentCanceled(unknownFields)

  class Builder : Message.Builder<OnPaymentCanceled, Builder>() {
    // buildUnknownFields returns whatever was added to this builder, for example by newBuilder, or
    // an empty ByteString if nothing was.
    override fun build(): OnPaymentCanceled = OnPaymentCanceled(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnPaymentCanceled> = object : ProtoAdapter<OnPaymentCanceled>(
        FieldEncoding.LENGTH_DELIMITED, OnPaymentCanceled::class) {
      override fun encodedSize(value: OnPaymentCanceled): Int = value.unknownFields.size

      // Writes the retained bytes as they are. encodedSize must report the same count so the
      // length prefix matches what follows.
      override fun encode(writer: ProtoWriter, value: OnPaymentCanceled): Unit =
          writer.writeBytes(value.unknownFields)

      override fun decode(reader: ProtoReader): OnPaymentCanceled {
        val token: Long = reader.beginMessage()
        while (true) {
          val tag: Int = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnPaymentCanceled(unknownFields = reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnPaymentCanceled): OnPaymentCanceled =
          value.copy(ByteString.EMPTY)
    }

    /**
     * Parcelable support is derived from ADAPTER, so parceling reuses the same encode and decode
     * logic.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnPaymentCanceled> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
