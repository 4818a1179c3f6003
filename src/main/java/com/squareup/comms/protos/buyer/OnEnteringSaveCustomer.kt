/*
 * Carries a protobuf message with no fields of its own and keeps only the unknown-field bytes, so
 * content read from the wire survives re-encoding. ADAPTER is the single codec: decode collects
 * every field as unknown, encode writes the kept bytes, and CREATOR relies on it for Android
 * parcels. equals, hashCode and copy all work from those same bytes.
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

class OnEnteringSaveCustomer(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEnteringSaveCustomer, OnEnteringSaveCustomer.Builder>(ADAPTER, unknownFields) {
  /**
   * Copying unknownFields into the builder lets a build() after newBuilder() keep the bytes this
   * instance held.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * Two instances are equal when their unknown bytes match, so any two default-constructed ones
   * are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEnteringSaveCustomer) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnEnteringSaveCustomer =
      OnEnteringSaveCustomer(unknownFields)

  override fun toString(): String {
    return "OnEnteringSaveCustomer{}"
  }

  class Builder : Message.Builder<OnEnteringSaveCustomer, Builder>() {
    override fun build(): OnEnteringSaveCustomer = OnEnteringSaveCustomer(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEnteringSaveCustomer> = object
        : ProtoAdapter<OnEnteringSaveCustomer>(
        FieldEncoding.LENGTH_DELIMITED,
        OnEnteringSaveCustomer::class
    ) {
      override fun encodedSize(value: OnEnteringSaveCustomer): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEnteringSaveCustomer) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEnteringSaveCustomer {
        // beginMessage and endMessageAndGetUnknownFields bracket the loop, and the token ties the
        // returned bytes to this message.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnEnteringSaveCustomer(reader.endMessageAndGetUnknownFields(token))
      }

      // Clearing unknownFields means a redacted instance encodes to zero bytes.
      override fun redact(value: OnEnteringSaveCustomer): OnEnteringSaveCustomer =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnEnteringSaveCustomer> = AndroidMessage.newCreator(ADAPTER)
  }
}
