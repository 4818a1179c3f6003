/*
 * Defines a protobuf message with no declared fields, so all of its content is the unknown-field
 * bytes it carries. ADAPTER decodes by keeping every incoming field as unknown and encodes by
 * writing those bytes back unchanged. CREATOR reuses ADAPTER to move the message through Android
 * parcels, and equality, hashing and copy look only at those bytes.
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

public class OnReaderNotReady : AndroidMessage<OnReaderNotReady, OnReaderNotReady.Builder> {
  @JvmOverloads
  public constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnReaderNotReady) return false
    // Two instances are equal only when their unknown bytes match, so a default instance and one
    // decoded from an empty payload compare equal.
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnReaderNotReady = OnReaderNotReady(unknownFields)

  public override fun toString(): String = "OnReaderNotReady{}"

  public class Builder : Message.Builder<OnReaderNotReady, Builder>() {
    public override fun build(): OnReaderNotReady = OnReaderNotReady(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnReaderNotReady> = object : ProtoAdapter<OnReaderNotReady>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnReaderNotReady::class
    ) {
      // The size is just the count of retained unknown bytes: with five retained bytes this
      // returns 5, and encode writes those same five bytes.
      public override fun encodedSize(`value`: OnReaderNotReady): Int = value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: OnReaderNotReady) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnReaderNotReady {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // A tag of -1 marks the end of this message's bytes; an empty payload reaches it at once
          // and yields an instance with no unknown fields.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnReaderNotReady(reader.endMessageAndGetUnknownFields(token))
      }

      public override fun redact(`value`: OnReaderNotReady): OnReaderNotReady = value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnReaderNotReady> = AndroidMessage.newCreator(ADAPTER)
  }
}
