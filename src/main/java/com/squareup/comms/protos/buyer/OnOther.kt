/*
 * A field-less protobuf message whose only state is a ByteString of unknown fields kept from the
 * wire. ADAPTER reads every tag into that ByteString and writes it back verbatim. The Builder,
 * copy, redact and the Parcelable CREATOR all move that single value around.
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

class OnOther @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnOther, OnOther.Builder>(OnOther.ADAPTER, unknownFields) {
  /**
   * Seeds the builder with the current unknown bytes, so calling build() on an untouched builder
   * yields an equal message.
   */
  override fun newBuilder(): Builder {
    val builder: Builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnOther) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The text form is fixed and never shows the retained unknown bytes.
   */
  override fun toString(): String = "OnOther{}"

  fun copy(unknownFields: ByteString = this.unknownFields): OnOther = OnOther(unknownFields)

  class Builder : Message.Builder<OnOther, Builder>() {
    override fun build(): OnOther = OnOther(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnOther> = object : ProtoAdapter<OnOther>(
        FieldEncoding.LENGTH_DELIMITED, OnOther::class) {
      override fun encodedSize(value: OnOther): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnOther): Unit =
          writer.writeBytes(value.unknownFields)

      override fun decode(reader: ProtoReader): OnOther {
        // The token from beginMessage must be handed to endMessageAndGetUnknownFields below, so
        // the reader closes this message and returns the bytes gathered since.
        val token: Long = reader.beginMessage()
        while (true) {
          val tag: Int = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnOther(unknownFields = reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction drops every retained byte, leaving a message that encodes to zero bytes.
      override fun redact(value: OnOther): OnOther = value.copy(ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnOther> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
