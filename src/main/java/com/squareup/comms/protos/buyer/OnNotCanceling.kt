/*
 * Defines a protobuf message with no declared fields, so its entire content is the unknown-field
 * bytes it carries. ADAPTER's decode gathers every tag it reads into those bytes, and encode
 * writes them back unchanged. The Builder, copy and redact paths each either pass that ByteString
 * along or drop it.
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

class OnNotCanceling @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnNotCanceling, OnNotCanceling.Builder>(OnNotCanceling.ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder: Builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality rests only on the retained unknown bytes, so any two instances built with the default
   * empty ByteString compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnNotCanceling) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnNotCanceling{}"

  fun copy(unknownFields: ByteString = this.unknownFields): OnNotCanceling =
      OnNotCanceling(unknownFields)

  class Builder : Message.Builder<OnNotCanceling, Builder>() {
    override fun build(): OnNotCanceling = OnNotCanceling(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnNotCanceling> = object : ProtoAdapter<OnNotCanceling>(
        FieldEncoding.LENGTH_DELIMITED, OnNotCanceling::class) {
      // With no known fields, the body length is just the retained bytes; an empty instance
      // encodes to 0 bytes.
      override fun encodedSize(value: OnNotCanceling): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnNotCanceling): Unit =
          writer.writeBytes(value.unknownFields)

      override fun decode(reader: ProtoReader): OnNotCanceling {
        val token: Long = reader.beginMessage()
        while (true) {
          val tag: Int = reader.nextTag()
          // A tag of -1 marks the end of this message's bytes. Any other tag cannot match a
          // declared field, so it is kept as unknown.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnNotCanceling(unknownFields = reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnNotCanceling): OnNotCanceling = value.copy(ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnNotCanceling> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
