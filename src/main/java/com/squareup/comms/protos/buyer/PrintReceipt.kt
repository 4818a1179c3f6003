/*
 * Defines a protobuf message that declares no fields, so its whole content is the bytes it was
 * decoded from, held as unknown fields. The Wire adapter in the companion object decodes by
 * copying every tag into that buffer and encodes by writing the buffer back unchanged, so a
 * decode–encode round trip keeps the bytes. The builder, copy, equality and hashing all work on
 * those same unknown-field bytes.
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

class PrintReceipt @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<PrintReceipt, PrintReceipt.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PrintReceipt) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): PrintReceipt = PrintReceipt(unknownFields)

  override fun toString(): String = "PrintReceipt{}"

  class Builder : Message.Builder<PrintReceipt, Builder>() {
    override fun build(): PrintReceipt = PrintReceipt(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PrintReceipt> = object : ProtoAdapter<PrintReceipt>(
      FieldEncoding.LENGTH_DELIMITED, PrintReceipt::class
    ) {
      // This must match the number of bytes encode writes, because the writer uses it for the
      // length prefix; for example, 7 unknown bytes give 7.
      override fun encodedSize(value: PrintReceipt): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: PrintReceipt) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PrintReceipt {
        // The token from beginMessage must be passed back to endMessageAndGetUnknownFields below,
        // which closes this message and collects what readUnknownField buffered.
        val token = reader.beginMessage()
        // Every tag is unknown to this message; keep them all as unknown fields.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)

        return PrintReceipt(
            unknownFields = unknownFields
        )
      }

      // Redacting drops every unknown byte, so the result equals a default PrintReceipt().
      override fun redact(value: PrintReceipt): PrintReceipt = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<PrintReceipt> = AndroidMessage.newCreator(ADAPTER)
  }
}
