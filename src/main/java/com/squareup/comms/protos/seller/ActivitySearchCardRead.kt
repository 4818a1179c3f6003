/*
 * Holds a protobuf message that declares no fields of its own and keeps only the unknown fields
 * seen while decoding or building. The companion ADAPTER writes and reads it by passing those
 * unknown bytes through untouched. The Builder keeps them across a newBuilder and build round
 * trip. CREATOR wraps the same ADAPTER so the message can be sent as an Android Parcelable.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

public class ActivitySearchCardRead(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ActivitySearchCardRead, ActivitySearchCardRead.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the unknown fields into the new builder so that unrecognised data is not lost when the
   * message is rebuilt.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Compares only the unknown fields, since the message has no others; two empty instances are
   * therefore equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActivitySearchCardRead) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): ActivitySearchCardRead =
      ActivitySearchCardRead(unknownFields)

  public override fun toString(): String {
    // The list stays empty, so this always prints ActivitySearchCardRead{}.
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "ActivitySearchCardRead{", separator = ", ", postfix = "}")
  }

  public class Builder : Message.Builder<ActivitySearchCardRead, Builder>() {
    public override fun build(): ActivitySearchCardRead = ActivitySearchCardRead(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActivitySearchCardRead> = object :
        ProtoAdapter<ActivitySearchCardRead>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActivitySearchCardRead::class
    ) {
      public override fun encodedSize(value: ActivitySearchCardRead): Int {
        // Equals the unknown byte count, matching exactly what encode writes.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ActivitySearchCardRead) {
        // Writing the stored unknown bytes verbatim reproduces what was decoded.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): ActivitySearchCardRead {
        // Each tag read here is stored as unknown because no field is declared; reading stops at
        // -1 from nextTag, and the collected bytes become the new message's content.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return ActivitySearchCardRead(
          unknownFields
        )
      }

      // Returns a copy with the unknown fields cleared, so nothing that was received remains in
      // it.
      public override fun redact(value: ActivitySearchCardRead): ActivitySearchCardRead = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ActivitySearchCardRead> = AndroidMessage.newCreator(
        ADAPTER)
  }
}
