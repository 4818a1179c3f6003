/*
 * Models a message type with no fields of its own: everything it carries is kept as raw
 * unknown-field bytes. Decoding reads each tag in the length-delimited body into that buffer, and
 * encoding writes the buffer out unchanged. newBuilder, build, copy, equals and hashCode all go
 * through the same bytes, so an instance can be rebuilt or compared without losing what was
 * decoded.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class ReaderConnected @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ReaderConnected, ReaderConnected.Builder>(ADAPTER, unknownFields) {

  /**
   * Seeding the builder with the current unknown fields means that calling build() on an unchanged
   * builder returns a message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality depends only on the unknown bytes, so any two instances decoded from identical bytes
   * are equal; hashCode follows the same rule.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReaderConnected) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): ReaderConnected =
      ReaderConnected(unknownFields)

  override fun toString(): String = "ReaderConnected{}"

  class Builder : Message.Builder<ReaderConnected, Builder>() {
    override fun build(): ReaderConnected = ReaderConnected(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReaderConnected> = object : ProtoAdapter<ReaderConnected>(
      FieldEncoding.LENGTH_DELIMITED, ReaderConnected::class
    ) {
      override fun encodedSize(value: ReaderConnected): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: ReaderConnected) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ReaderConnected {
        val token = reader.beginMessage()
        // Every tag is unknown to this message; keep them all as unknown fields.
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 at the end of the length-delimited body; an empty body leaves the
          // loop on the first pass and stores no unknown bytes.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)

        return ReaderConnected(
            unknownFields = unknownFields
        )
      }

      override fun redact(value: ReaderConnected): ReaderConnected = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ReaderConnected> = AndroidMessage.newCreator(ADAPTER)
  }
}
