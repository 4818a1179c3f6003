/*
 * Defines a protobuf message with no declared fields, so its whole content is the unknown fields
 * it was built or decoded with. ADAPTER turns it into bytes and back by copying those unknown
 * bytes as they are. The Builder carries them through newBuilder and build. CREATOR reuses ADAPTER
 * so the message can also travel as an Android Parcelable.
 */
package com.squareup.comms.protos.common

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

public class ResilientBusStarted(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ResilientBusStarted, ResilientBusStarted.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with this message's unknown fields, so calling build on it right away gives
   * back an equal message.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality rests only on the unknown bytes, so any two instances made with no unknown fields are
   * equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ResilientBusStarted) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashes the same bytes that equals compares, which keeps the two consistent for use as map
   * keys.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): ResilientBusStarted =
      ResilientBusStarted(unknownFields)

  public override fun toString(): String {
    // Nothing is ever added to this list, so the result is always ResilientBusStarted{} whatever
    // unknown bytes the message holds.
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "ResilientBusStarted{", separator = ", ", postfix = "}")
  }

  public class Builder : Message.Builder<ResilientBusStarted, Builder>() {
    public override fun build(): ResilientBusStarted = ResilientBusStarted(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ResilientBusStarted> = object :
        ProtoAdapter<ResilientBusStarted>(
      FieldEncoding.LENGTH_DELIMITED, 
      ResilientBusStarted::class
    ) {
      public override fun encodedSize(value: ResilientBusStarted): Int {
        // The size is just the length of the unknown bytes, because encode writes nothing else; an
        // empty message measures 0.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ResilientBusStarted) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag is kept as an unknown field, so fields from a sender that knows more of the
      // schema survive a decode and re-encode; the loop ends when nextTag returns -1.
      public override fun decode(reader: ProtoReader): ResilientBusStarted {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return ResilientBusStarted(
          unknownFields
        )
      }

      // Redaction drops all unknown bytes, leaving a message equal to a freshly built empty one.
      public override fun redact(value: ResilientBusStarted): ResilientBusStarted = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ResilientBusStarted> = AndroidMessage.newCreator(
        ADAPTER)
  }
}
