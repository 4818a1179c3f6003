/*
 * Models a protobuf message that declares no fields; an instance holds nothing but the
 * unknown-field bytes met while decoding, and it keeps them so that re-encoding reproduces them.
 * ADAPTER reads and writes those bytes, CREATOR parcels instances through ADAPTER, and newBuilder
 * plus Builder.build copy the same bytes into a fresh instance.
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

class OnEnteringPaymentDone(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEnteringPaymentDone, OnEnteringPaymentDone.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeding the builder with unknownFields means a following build() returns an instance equal to
   * this one.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEnteringPaymentDone) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash comes from unknownFields alone, which keeps it consistent with equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnEnteringPaymentDone =
      OnEnteringPaymentDone(unknownFields)

  override fun toString(): String {
    return "OnEnteringPaymentDone{}"
  }

  class Builder : Message.Builder<OnEnteringPaymentDone, Builder>() {
    override fun build(): OnEnteringPaymentDone = OnEnteringPaymentDone(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEnteringPaymentDone> = object
        : ProtoAdapter<OnEnteringPaymentDone>(
        FieldEncoding.LENGTH_DELIMITED,
        OnEnteringPaymentDone::class
    ) {
      override fun encodedSize(value: OnEnteringPaymentDone): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEnteringPaymentDone) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEnteringPaymentDone {
        // The token from beginMessage must be passed to endMessageAndGetUnknownFields, which
        // returns the bytes collected by readUnknownField in the loop.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnEnteringPaymentDone(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnEnteringPaymentDone): OnEnteringPaymentDone =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Parceling goes through ADAPTER, so a parceled instance keeps its unknown bytes.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnEnteringPaymentDone> = AndroidMessage.newCreator(ADAPTER)
  }
}
