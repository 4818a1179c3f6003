/*
 * Holds a protobuf message that declares no fields, so everything it carries lives in its unknown
 * bytes. Decoding treats every tag as unknown and keeps it, and encoding writes those bytes back
 * unchanged. Any payload therefore round-trips intact. Redaction empties the message completely.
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

class InstrumentOnFile @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<InstrumentOnFile, InstrumentOnFile.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is InstrumentOnFile) return false
    // With no declared fields, two messages are equal exactly when their unknown bytes match.
    return unknownFields == other.unknownFields
  }

  /**
   * Unlike messages with fields, this hash is recomputed on each call and not cached.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): InstrumentOnFile =
      InstrumentOnFile(unknownFields)

  /**
   * Always the same text, whatever unknown bytes the message holds.
   */
  override fun toString(): String = "InstrumentOnFile{}"

  class Builder : Message.Builder<InstrumentOnFile, Builder>() {
    override fun build(): InstrumentOnFile = InstrumentOnFile(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<InstrumentOnFile> = object : ProtoAdapter<InstrumentOnFile>(
        FieldEncoding.LENGTH_DELIMITED, 
        InstrumentOnFile::class
    ) {
      override fun encodedSize(`value`: InstrumentOnFile): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: InstrumentOnFile) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): InstrumentOnFile {
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Every tag is unknown here, so each one is collected into unknownFields.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return InstrumentOnFile(unknownFields)
      }

      // Drops all unknown bytes, leaving an empty message.
      override fun redact(`value`: InstrumentOnFile): InstrumentOnFile = value.copy(ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<InstrumentOnFile> = AndroidMessage.newCreator(ADAPTER)
  }
}
