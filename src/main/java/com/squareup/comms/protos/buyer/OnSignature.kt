/*
 * Models a protobuf message that declares no fields and keeps whatever it receives as opaque
 * unknown-field bytes. Decoding stores every incoming field in those bytes, and encoding writes
 * the same bytes straight back, so foreign data survives a round trip. Equality, hashing, copying,
 * building and Android parcelling all go through that byte string and the shared ADAPTER.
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

class OnSignature(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSignature, OnSignature.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSignature) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnSignature =
      OnSignature(unknownFields)

  /**
   * Shows no content, because the message has no declared fields and the unknown bytes are not
   * printed.
   */
  override fun toString(): String = "OnSignature{}"

  class Builder : Message.Builder<OnSignature, Builder>() {
    override fun build(): OnSignature =
        OnSignature(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnSignature> = object : ProtoAdapter<OnSignature>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSignature::class
    ) {
      override fun encodedSize(value: OnSignature): Int = value.unknownFields.size

      // Writes the stored bytes as they are, with no tag or length of its own; any framing for the
      // message as a whole comes from the caller.
      override fun encode(writer: ProtoWriter, value: OnSignature) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnSignature {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnSignature(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override fun redact(value: OnSignature): OnSignature = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Lets Android put this message into a Parcel and read it back by encoding and decoding
     * through ADAPTER.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnSignature> = AndroidMessage.newCreator(ADAPTER)
  }
}
