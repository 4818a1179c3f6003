/*
 * Defines the NoReceipt protobuf message, which declares no fields and holds only unrecognized
 * field bytes. Decode gathers every tag into those bytes and encode writes them back as they are.
 * Equals, hashCode, copy and the builder compare or carry only that ByteString, and redact
 * replaces it with an empty one. CREATOR builds Parcelable support on the same adapter.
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

class NoReceipt(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<NoReceipt, NoReceipt.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NoReceipt) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  fun copy(unknownFields: ByteString = this.unknownFields) = NoReceipt(unknownFields)

  /**
   * Prints only the type name; unknown bytes are never shown, even when present.
   */
  override fun toString(): String {
    return "NoReceipt{}"
  }

  class Builder : Message.Builder<NoReceipt, Builder>() {

    override fun build(): NoReceipt {
      return NoReceipt(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<NoReceipt> = object : ProtoAdapter<NoReceipt>(
      FieldEncoding.LENGTH_DELIMITED, 
      NoReceipt::class
    ) {
      // This equals the byte count encode writes, because the unknown bytes are the whole body.
      override fun encodedSize(value: NoReceipt): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: NoReceipt) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): NoReceipt {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        // endMessageAndGetUnknownFields must be paired with the token from beginMessage to return
        // the bytes skipped inside this message.
        return NoReceipt(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override fun redact(value: NoReceipt): NoReceipt = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<NoReceipt> = AndroidMessage.newCreator(ADAPTER)
  }
}
