/*
 * Provides a message type with an empty body: it declares no fields, so its value lies only in the
 * unknown-field bytes it keeps. Decoding sends every tag through ADAPTER's unknown-field path, and
 * encoding emits the kept bytes verbatim. newBuilder, Builder.build and copy move those bytes
 * between instances unchanged. Equality and hashCode depend only on those bytes, and CREATOR uses
 * ADAPTER for Android Parcel support.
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

class OnFirmwareUpdateStarted(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnFirmwareUpdateStarted, OnFirmwareUpdateStarted.Builder>(ADAPTER, unknownFields) {

  /**
   * Because the builder starts with the current unknown fields, calling build() on an untouched
   * builder yields an instance equal to this one.
   */
  override fun newBuilder() = Builder().also { it.addUnknownFields(unknownFields) }
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is OnFirmwareUpdateStarted
        && unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields) =
      OnFirmwareUpdateStarted(unknownFields)

  override fun toString(): String = "OnFirmwareUpdateStarted{}"

  class Builder : Message.Builder<OnFirmwareUpdateStarted, Builder>() {
    override fun build() = OnFirmwareUpdateStarted(buildUnknownFields())
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<OnFirmwareUpdateStarted> = object :
        ProtoAdapter<OnFirmwareUpdateStarted>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnFirmwareUpdateStarted::class
    ) {
      override fun encodedSize(value: OnFirmwareUpdateStarted): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnFirmwareUpdateStarted) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnFirmwareUpdateStarted {
        // The token from beginMessage must be passed to endMessageAndGetUnknownFields after the
        // loop. That call closes this message and returns the fields read as unknown.
        val bytes = reader.beginMessage()
        while (true) {
          val token = reader.nextTag()
          if (token == -1) break
          when (token) {
            else -> reader.readUnknownField(token)
          }
        }
        return OnFirmwareUpdateStarted(
            unknownFields = reader.endMessageAndGetUnknownFields(bytes)
        )
      }

      override fun redact(value: OnFirmwareUpdateStarted) = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField val CREATOR: Parcelable.Creator<OnFirmwareUpdateStarted> = AndroidMessage.newCreator(ADAPTER)
  }
}
