/*
 * A protobuf message with no declared fields, whose only content is the unknown-field bytes it
 * read from the wire; it keeps them so they survive re-encoding. The companion ADAPTER sends every
 * incoming tag to the unknown-field buffer and writes those bytes back out unchanged. equals and
 * hashCode depend on unknownFields alone, toString never shows them, and redact clears them.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class DisplaySellerCanceling @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplaySellerCanceling, DisplaySellerCanceling.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplaySellerCanceling) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Unlike DisplayItem, this hash is not cached; it is recomputed from unknownFields on each call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): DisplaySellerCanceling =
      DisplaySellerCanceling(unknownFields)

  /**
   * The list is never filled, so this always returns "DisplaySellerCanceling{}", whatever unknown
   * bytes are held.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "DisplaySellerCanceling{", separator = ", ", postfix = "}")
  }

  class Builder : Message.Builder<DisplaySellerCanceling, Builder>() {
    override fun build(): DisplaySellerCanceling = DisplaySellerCanceling(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplaySellerCanceling> = object :
        ProtoAdapter<DisplaySellerCanceling>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisplaySellerCanceling::class
    ) {
      override fun encodedSize(value: DisplaySellerCanceling): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: DisplaySellerCanceling) {
        writer.writeBytes(value.unknownFields)
      }

      // With no declared tags, every tag up to the end marker -1 goes to readUnknownField.
      override fun decode(reader: ProtoReader): DisplaySellerCanceling {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplaySellerCanceling(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Clearing unknownFields leaves nothing, so every redacted instance equals
      // DisplaySellerCanceling().
      override fun redact(value: DisplaySellerCanceling): DisplaySellerCanceling = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplaySellerCanceling> = AndroidMessage.newCreator(ADAPTER)
  }
}
