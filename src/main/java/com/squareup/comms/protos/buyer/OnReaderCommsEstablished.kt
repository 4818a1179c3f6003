/*
 * A protobuf message type with no declared fields whose only state is the unknown-field bytes it
 * retains. ADAPTER reads every tag into that ByteString, writes it back verbatim and sizes it by
 * its byte count. Builder and copy move the bytes between instances, and redact empties them.
 * CREATOR wraps the same adapter for Parcelable use.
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

class OnReaderCommsEstablished @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnReaderCommsEstablished, OnReaderCommsEstablished.Builder>(
    OnReaderCommsEstablished.ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder: Builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Instances compare equal exactly when their retained unknown bytes are equal. Identity is
   * checked first as a shortcut.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnReaderCommsEstablished) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnReaderCommsEstablished{}"

  fun copy(unknownFields: ByteString = this.unknownFields): OnReaderCommsEstablished =
      OnReaderCommsEstablished(unknownFields)

  class Builder : Message.Builder<OnReaderCommsEstablished, Builder>() {
    override fun build(): OnReaderCommsEstablished = OnReaderCommsEstablished(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnReaderCommsEstablished> =
        object : ProtoAdapter<OnReaderCommsEstablished>(
        FieldEncoding.LENGTH_DELIMITED, OnReaderCommsEstablished::class) {
      // The encoded size equals the retained byte count, for example 0 for a freshly constructed
      // instance.
      override fun encodedSize(value: OnReaderCommsEstablished): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnReaderCommsEstablished): Unit =
          writer.writeBytes(value.unknownFields)

      override fun decode(reader: ProtoReader): OnReaderCommsEstablished {
        val token: Long = reader.beginMessage()
        while (true) {
          val tag: Int = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        // Must follow the read loop: the reader only hands back the collected unknown bytes once
        // the message end, tag -1, has been reached.
        return OnReaderCommsEstablished(unknownFields = reader.endMessageAndGetUnknownFields(token))
      }

      // Returns a copy with no unknown bytes, so nothing captured from the wire survives
      // redaction.
      override fun redact(value: OnReaderCommsEstablished): OnReaderCommsEstablished =
          value.copy(ByteString.EMPTY)
    }

    /**
     * Built from ADAPTER, so a parceled instance is rebuilt through decode, with its unknown bytes
     * restored.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnReaderCommsEstablished> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
