/*
 * Represents a message with no declared fields of its own. The adapter sizes, writes and reads
 * only the raw unknown-field bytes, so any fields a sender adds survive a decode and re-encode
 * unchanged. Builder and newBuilder carry those bytes both ways, equality and hashing depend on
 * them alone, and CREATOR lets the same adapter handle Android parcelling.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import java.io.IOException
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Message without fields; only unknown fields are carried along.
 */
class DisplayCardOnFileEmail(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayCardOnFileEmail, DisplayCardOnFileEmail.Builder>(ADAPTER, unknownFields) {
  override
  fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override
  fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayCardOnFileEmail) return false
    // Two instances are equal only when their unknown-field bytes match, so a default instance and
    // one carrying extra tags are not equal.
    return unknownFields == other.unknownFields
  }

  override
  fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): DisplayCardOnFileEmail =
      DisplayCardOnFileEmail(unknownFields)

  override
  fun toString(): String = "DisplayCardOnFileEmail{}"

  class Builder : Message.Builder<DisplayCardOnFileEmail, Builder>() {
    override
    fun build(): DisplayCardOnFileEmail = DisplayCardOnFileEmail(
        buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayCardOnFileEmail> = object : ProtoAdapter<DisplayCardOnFileEmail>(
      FieldEncoding.LENGTH_DELIMITED,
      DisplayCardOnFileEmail::class
    ) {
      override
      fun encodedSize(value: DisplayCardOnFileEmail): Int {
        // With no declared fields, the encoded size is just the length of the retained unknown
        // bytes, for example 0 for a default instance. It has to agree with what encode writes.
        var size = value.unknownFields.size
        return size
      }

      @Throws(IOException::class)
      override
      fun encode(writer: ProtoWriter, value: DisplayCardOnFileEmail) {
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override
      fun decode(reader: ProtoReader): DisplayCardOnFileEmail {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once this message's bytes are used up. Every other tag is unknown
          // here and is buffered, so endMessageAndGetUnknownFields can hand it back.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return DisplayCardOnFileEmail(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override
      // Redaction drops every unknown byte, which leaves a message equal to a default instance.
      fun redact(value: DisplayCardOnFileEmail): DisplayCardOnFileEmail = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayCardOnFileEmail> = AndroidMessage.newCreator(ADAPTER)
  }
}
