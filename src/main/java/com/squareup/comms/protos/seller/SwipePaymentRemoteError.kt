/*
 * Defines a protobuf message with no declared fields, so its whole content is whatever
 * unrecognized field bytes it was decoded or built with. The companion ADAPTER writes and reads
 * just those bytes, CREATOR reuses it for Android parcels, and the Builder, copy and newBuilder
 * all hand the same bytes back to the constructor.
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

class SwipePaymentRemoteError(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SwipePaymentRemoteError, SwipePaymentRemoteError.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SwipePaymentRemoteError) return false
    // With no declared fields, two instances are equal exactly when their unknown bytes match.
    return unknownFields == other.unknownFields
  }

  /**
   * Hashing only the unknown bytes keeps this consistent with equals, so instances that compare
   * equal always hash alike.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val arrayList = ArrayList<String>()
    
    // Nothing is ever added to the list, so every instance prints as SwipePaymentRemoteError{}
    // whatever unknown bytes it holds.
    return arrayList.joinToString(", ", "SwipePaymentRemoteError{", "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): SwipePaymentRemoteError =
      SwipePaymentRemoteError(unknownFields)

  
  class Builder : Message.Builder<SwipePaymentRemoteError, Builder>() {
  
  
    override fun build(): SwipePaymentRemoteError {
      return SwipePaymentRemoteError(buildUnknownFields())
    }
  
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SwipePaymentRemoteError> =
        object : ProtoAdapter<SwipePaymentRemoteError>(
            FieldEncoding.LENGTH_DELIMITED, 
            SwipePaymentRemoteError::class
        ) {
      override fun encodedSize(value: SwipePaymentRemoteError): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: SwipePaymentRemoteError) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SwipePaymentRemoteError {
        // Every tag is passed to readUnknownField, so all incoming fields are kept as raw bytes
        // rather than discarded.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return SwipePaymentRemoteError(
          unknownFields = unknownFields
        )
      }

      // Emptying the only content means the result equals a freshly built default instance.
      override fun redact(value: SwipePaymentRemoteError): SwipePaymentRemoteError = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SwipePaymentRemoteError> = AndroidMessage.newCreator(ADAPTER)
  }
}
