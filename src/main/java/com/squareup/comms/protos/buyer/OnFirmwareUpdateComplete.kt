/*
 * Defines a message type that declares no fields and carries only the unknown fields kept from
 * decoding or passed to its constructor or Builder. The companion ADAPTER is the single path
 * between bytes and instances: encodedSize and encode both use the stored unknown bytes, decode
 * gathers every tag into them, and redact returns a copy without them. CREATOR wraps that adapter
 * so instances can cross an Android Parcel.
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

class OnFirmwareUpdateComplete(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnFirmwareUpdateComplete, OnFirmwareUpdateComplete.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder() = Builder().also { it.addUnknownFields(unknownFields) }
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is OnFirmwareUpdateComplete
        && unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields) =
      OnFirmwareUpdateComplete(unknownFields)

  override fun toString(): String = "OnFirmwareUpdateComplete{}"

  class Builder : Message.Builder<OnFirmwareUpdateComplete, Builder>() {
    override fun build() = OnFirmwareUpdateComplete(buildUnknownFields())
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<OnFirmwareUpdateComplete> = object :
        ProtoAdapter<OnFirmwareUpdateComplete>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnFirmwareUpdateComplete::class
    ) {
      override fun encodedSize(value: OnFirmwareUpdateComplete): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnFirmwareUpdateComplete) {
        // The saved unknown fields are already in wire format, so writing them unchanged
        // reproduces those fields exactly. The number of bytes written equals encodedSize.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnFirmwareUpdateComplete {
        val bytes = reader.beginMessage()
        while (true) {
          val token = reader.nextTag()
          if (token == -1) break
          when (token) {
            else -> reader.readUnknownField(token)
          }
        }
        return OnFirmwareUpdateComplete(
            unknownFields = reader.endMessageAndGetUnknownFields(bytes)
        )
      }

      // Redaction drops all unknown fields, since a message with no declared fields has nothing
      // else to keep or mask. The result equals a default instance.
      override fun redact(value: OnFirmwareUpdateComplete) = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField val CREATOR: Parcelable.Creator<OnFirmwareUpdateComplete> = AndroidMessage.newCreator(ADAPTER)
  }
}
