/*
 * Defines a protobuf message with no declared fields, so its only content is whatever unknown
 * fields arrive on the wire. ADAPTER decodes by keeping every tag as unknown and encodes by
 * writing those bytes back out, and CREATOR moves the same encoding through an Android Parcel.
 * Builder and copy carry the unknown bytes over, so a round trip through newBuilder and build
 * keeps them unchanged.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class DisplayCardOnFileSpinner(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayCardOnFileSpinner, DisplayCardOnFileSpinner.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality depends only on the retained unknown bytes, so two instances built with defaults are
   * equal and share a hash.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayCardOnFileSpinner) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  fun copy(unknownFields: ByteString = this.unknownFields): DisplayCardOnFileSpinner =
      DisplayCardOnFileSpinner(unknownFields)

  override fun toString(): String = "DisplayCardOnFileSpinner{}"

  class Builder : Message.Builder<DisplayCardOnFileSpinner, Builder>() {
    override fun build(): DisplayCardOnFileSpinner =
        DisplayCardOnFileSpinner(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayCardOnFileSpinner> = object :
        ProtoAdapter<DisplayCardOnFileSpinner>(
        FieldEncoding.LENGTH_DELIMITED, 
        DisplayCardOnFileSpinner::class
        ) {
      // The size is just the length of the unknown bytes, for example 0 for an instance built with
      // defaults, since encode writes those bytes back verbatim.
      override fun encodedSize(value: DisplayCardOnFileSpinner): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: DisplayCardOnFileSpinner) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag is read as unknown, so fields written by a sender that knows more fields survive
      // the decode.
      override fun decode(reader: ProtoReader): DisplayCardOnFileSpinner {
        val unknownFields = reader.forEachTag { tag ->
          reader.readUnknownField(tag)
        }
        return DisplayCardOnFileSpinner(
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown bytes, leaving an empty message.
      override fun redact(value: DisplayCardOnFileSpinner): DisplayCardOnFileSpinner = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayCardOnFileSpinner> = AndroidMessage.newCreator(ADAPTER)
  }
}
