/*
 * Models a message that declares no fields, so its whole content is whatever unknown fields it was
 * built or decoded with. ADAPTER reads bytes by keeping every field it meets as unknown, and
 * writes an instance back by emitting those saved bytes unchanged, so fields from a newer schema
 * survive a round trip. Builder, copy and newBuilder all pass the same unknown-field bytes along,
 * and CREATOR reuses ADAPTER to move instances through an Android Parcel.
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

class OnExitingActivitySearch(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnExitingActivitySearch, OnExitingActivitySearch.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder() = Builder().also { it.addUnknownFields(unknownFields) }
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is OnExitingActivitySearch
        && unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields) =
      OnExitingActivitySearch(unknownFields)

  override fun toString(): String = "OnExitingActivitySearch{}"

  class Builder : Message.Builder<OnExitingActivitySearch, Builder>() {
    override fun build() = OnExitingActivitySearch(buildUnknownFields())
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<OnExitingActivitySearch> = object :
        ProtoAdapter<OnExitingActivitySearch>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnExitingActivitySearch::class
    ) {
      override fun encodedSize(value: OnExitingActivitySearch): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnExitingActivitySearch) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnExitingActivitySearch {
        val bytes = reader.beginMessage()
        while (true) {
          val token = reader.nextTag()
          // nextTag returns -1 once this message's bytes are used up. There are no known tags, so
          // every other tag goes to readUnknownField, which keeps it for
          // endMessageAndGetUnknownFields.
          if (token == -1) break
          when (token) {
            else -> reader.readUnknownField(token)
          }
        }
        return OnExitingActivitySearch(
            unknownFields = reader.endMessageAndGetUnknownFields(bytes)
        )
      }

      override fun redact(value: OnExitingActivitySearch) = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField val CREATOR: Parcelable.Creator<OnExitingActivitySearch> = AndroidMessage.newCreator(ADAPTER)
  }
}
