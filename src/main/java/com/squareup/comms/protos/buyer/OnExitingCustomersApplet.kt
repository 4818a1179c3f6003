/*
 * Represents a protocol buffer message with no declared fields whose state is nothing but
 * preserved unknown-field bytes. Decoding through ADAPTER collects every tag it reads into those
 * bytes, and encoding writes them back untouched. Equality, hashing and copy all work on that one
 * value. Builder rebuilds an instance from the unknown fields added to it, and CREATOR lets
 * Android parcels carry instances by way of the same adapter.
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

class OnExitingCustomersApplet(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnExitingCustomersApplet, OnExitingCustomersApplet.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder() = Builder().also { it.addUnknownFields(unknownFields) }
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    // Two instances are equal only when their unknown-field bytes match, so an empty instance and
    // one decoded with extra fields compare unequal.
    return other is OnExitingCustomersApplet
        && unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields) =
      OnExitingCustomersApplet(unknownFields)

  override fun toString(): String = "OnExitingCustomersApplet{}"

  class Builder : Message.Builder<OnExitingCustomersApplet, Builder>() {
    override fun build() = OnExitingCustomersApplet(buildUnknownFields())
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<OnExitingCustomersApplet> = object :
        ProtoAdapter<OnExitingCustomersApplet>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnExitingCustomersApplet::class
    ) {
      // With no declared fields, the size is just the number of preserved bytes. For example, an
      // instance built with the default ByteString.EMPTY has a size of 0.
      override fun encodedSize(value: OnExitingCustomersApplet): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnExitingCustomersApplet) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnExitingCustomersApplet {
        val bytes = reader.beginMessage()
        while (true) {
          val token = reader.nextTag()
          if (token == -1) break
          when (token) {
            else -> reader.readUnknownField(token)
          }
        }
        return OnExitingCustomersApplet(
            unknownFields = reader.endMessageAndGetUnknownFields(bytes)
        )
      }

      override fun redact(value: OnExitingCustomersApplet) = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField val CREATOR: Parcelable.Creator<OnExitingCustomersApplet> = AndroidMessage.newCreator(ADAPTER)
  }
}
