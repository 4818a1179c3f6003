/*
 * Holds a protobuf message that declares no fields, so its whole content is the byte string of
 * fields it does not recognize, moved through the Wire adapter below and Android's Parcelable. The
 * adapter's decode and encode copy those bytes in and out without parsing them. Equality, hashing,
 * copy and Builder treat that byte string as the message's only state.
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

public class OnLethalTamper(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnLethalTamper, OnLethalTamper.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnLethalTamper) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Derived from the same bytes as equals, so equal messages hash alike.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnLethalTamper{}"

  /**
   * With no argument the current bytes are kept; passing ByteString.EMPTY gives the same result as
   * redact.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): OnLethalTamper =
      OnLethalTamper(unknownFields)

  public class Builder : Message.Builder<OnLethalTamper, Builder>() {
    override fun build(): OnLethalTamper = OnLethalTamper(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnLethalTamper> = object : ProtoAdapter<OnLethalTamper>(
      FieldEncoding.LENGTH_DELIMITED,
      OnLethalTamper::class
    ) {
      // Returns the stored byte count, which must match encode's output because it becomes the
      // length prefix; 3 stored bytes give 3.
      override fun encodedSize(value: OnLethalTamper): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: OnLethalTamper) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnLethalTamper {
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          if (nextTag == -1) break
          reader.readUnknownField(nextTag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return OnLethalTamper(unknownFields)
      }

      // Redaction strips every stored byte, leaving an empty message.
      override fun redact(`value`: OnLethalTamper): OnLethalTamper =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnLethalTamper> = AndroidMessage.newCreator(ADAPTER)
  }
}
