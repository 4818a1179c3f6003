/*
 * Models a message with no declared fields, so its whole content is whatever unknown fields it
 * carries. It converts to and from protobuf wire form and Android parcels through the companion
 * ADAPTER. Equality, hashing, building, copying and encoding all work only on those retained
 * bytes, and decode keeps every tag it reads as unknown.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import java.io.IOException
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString
import shadow.okio.ByteString.Companion.EMPTY

class PasscodeLock(
  unknownFields: ByteString = EMPTY
) : AndroidMessage<PasscodeLock, PasscodeLock.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PasscodeLock) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Not cached, unlike the hash of a message with fields. It is just the hash of the retained
   * bytes.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "PasscodeLock{}"

  fun copy(unknownFields: ByteString = this.unknownFields): PasscodeLock =
      PasscodeLock(unknownFields)

  class Builder : Message.Builder<PasscodeLock, Builder>() {
    override fun build(): PasscodeLock = PasscodeLock(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PasscodeLock> = object : ProtoAdapter<PasscodeLock>(
      FieldEncoding.LENGTH_DELIMITED, 
      PasscodeLock::class
    ) {
      // The size is exactly the retained byte count, for example 0 for a freshly built instance
      // with no unknown fields.
      override fun encodedSize(value: PasscodeLock): Int {
        var size = value.unknownFields.size
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: PasscodeLock) {
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): PasscodeLock {
        // Every tag is read as unknown, so fields a sender adds that this class does not declare
        // are written back out unchanged by encode.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return PasscodeLock(
          unknownFields = unknownFields
        )
      }

      // Redaction drops all content and leaves an empty message.
      override fun redact(value: PasscodeLock): PasscodeLock = value.copy(
        unknownFields = EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<PasscodeLock> = AndroidMessage.newCreator(ADAPTER)
  }
}
