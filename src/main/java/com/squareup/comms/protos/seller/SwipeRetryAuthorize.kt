/*
 * Defines a protobuf message that declares no fields and only carries any unrecognized field bytes
 * through decoding and re-encoding. ADAPTER sizes, writes and reads those raw bytes, CREATOR
 * builds Android parcel support on top of the same adapter, and Builder, copy and newBuilder each
 * pass the bytes unchanged to the constructor.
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

class SwipeRetryAuthorize(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SwipeRetryAuthorize, SwipeRetryAuthorize.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SwipeRetryAuthorize) return false
    // Equality rests solely on the unknown bytes, so every default instance equals every other.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val arrayList = ArrayList<String>()
    
    // The list is always empty, so the text is always SwipeRetryAuthorize{}, even when unknown
    // bytes are present.
    return arrayList.joinToString(", ", "SwipeRetryAuthorize{", "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): SwipeRetryAuthorize =
      SwipeRetryAuthorize(unknownFields)

  
  class Builder : Message.Builder<SwipeRetryAuthorize, Builder>() {
  
  
    override fun build(): SwipeRetryAuthorize {
      return SwipeRetryAuthorize(buildUnknownFields())
    }
  
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SwipeRetryAuthorize> = object : ProtoAdapter<SwipeRetryAuthorize>(
        FieldEncoding.LENGTH_DELIMITED, 
        SwipeRetryAuthorize::class
    ) {
      override fun encodedSize(value: SwipeRetryAuthorize): Int {
        var size = value.unknownFields.size
        // The size is just the unknown byte count, so a default instance encodes to zero bytes.
        return size
      }

      override fun encode(writer: ProtoWriter, value: SwipeRetryAuthorize) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SwipeRetryAuthorize {
        // Each tag read is stored as an unknown field, so no content from the input is lost.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return SwipeRetryAuthorize(
          unknownFields = unknownFields
        )
      }

      // The result has no content left and matches a default instance.
      override fun redact(value: SwipeRetryAuthorize): SwipeRetryAuthorize = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SwipeRetryAuthorize> = AndroidMessage.newCreator(ADAPTER)
  }
}
