/*
 * A protobuf message with no declared fields, carrying only the unknown-field bytes met while
 * decoding or added through its Builder. ADAPTER's decode turns each tag into retained bytes, and
 * encode and encodedSize work straight from that ByteString. Equality, hashing, copy and redact
 * all depend on that one value, and CREATOR exposes the same adapter through Parcelable.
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

class OnPreviousCardRemoved @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnPreviousCardRemoved, OnPreviousCardRemoved.Builder>(
    OnPreviousCardRemoved.ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder: Builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnPreviousCardRemoved) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnPreviousCardRemoved{}"

  /**
   * Only the unknown bytes can vary, so copy either keeps them or replaces them wholesale; redact
   * calls it with ByteString.EMPTY.
   */
  fun copy(unknownFields: ByteString = this.unknownFields): OnPreviousCardRemoved =
      OnPreviousCardRemoved(unknownFields)

  class Builder : Message.Builder<OnPreviousCardRemoved, Builder>() {
    override fun build(): OnPreviousCardRemoved = OnPreviousCardRemoved(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnPreviousCardRemoved> = object : ProtoAdapter<OnPreviousCardRemoved>(
        FieldEncoding.LENGTH_DELIMITED, OnPreviousCardRemoved::class) {
      // For instance, a decoded message that kept 6 unknown bytes reports 6 here, and the
      // enclosing writer uses that count as the length prefix.
      override fun encodedSize(value: OnPreviousCardRemoved): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnPreviousCardRemoved): Unit =
          writer.writeBytes(value.unknownFields)

      override fun decode(reader: ProtoReader): OnPreviousCardRemoved {
        val token: Long = reader.beginMessage()
        while (true) {
          val tag: Int = reader.nextTag()
          if (tag == -1) break
          // Every tag lands here, since the message declares none; the reader stores it for
          // endMessageAndGetUnknownFields.
          reader.readUnknownField(tag)
        }
        return OnPreviousCardRemoved(unknownFields = reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnPreviousCardRemoved): OnPreviousCardRemoved =
          value.copy(ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnPreviousCardRemoved> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
