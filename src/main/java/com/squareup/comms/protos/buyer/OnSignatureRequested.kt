/*
 * Holds a protobuf message with no declared fields, so its whole content is the unknown-field byte
 * string passed to the constructor. ADAPTER turns wire bytes into that string by treating every
 * tag as unknown, and turns it back into wire bytes by writing it unchanged. The builder, copy,
 * equals and hashCode each read or carry the same bytes. CREATOR makes the type Parcelable on
 * Android by reusing ADAPTER.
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

class OnSignatureRequested(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSignatureRequested, OnSignatureRequested.Builder>(ADAPTER, unknownFields) {
  /**
   * Passes the unknown fields to the builder, so build() keeps them and the rebuilt message stays
   * equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSignatureRequested) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnSignatureRequested =
      OnSignatureRequested(unknownFields)

  override fun toString(): String = "OnSignatureRequested{}"

  /**
   * build() only wraps whatever unknown fields were added, so a fresh Builder() yields an empty
   * message.
   */
  class Builder : Message.Builder<OnSignatureRequested, Builder>() {
    override fun build(): OnSignatureRequested =
        OnSignatureRequested(buildUnknownFields())
  }

  companion object {
    /**
     * LENGTH_DELIMITED means that when this message is nested in another one, it is written as a
     * length-prefixed run of bytes.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<OnSignatureRequested> = object : ProtoAdapter<OnSignatureRequested>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSignatureRequested::class
    ) {
      override fun encodedSize(value: OnSignatureRequested): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnSignatureRequested) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnSignatureRequested {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        // The message is formed from the unknown fields collected between beginMessage and
        // endMessageAndGetUnknownFields; an empty input gives an empty string.
        return OnSignatureRequested(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override fun redact(value: OnSignatureRequested): OnSignatureRequested = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnSignatureRequested> = AndroidMessage.newCreator(ADAPTER)
  }
}
