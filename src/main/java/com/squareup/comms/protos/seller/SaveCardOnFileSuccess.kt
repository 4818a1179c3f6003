/*
 * A protobuf message with no declared fields, used as a bare signal that carries only the unknown
 * fields it was decoded with. ADAPTER treats every incoming tag as unknown, keeps the raw bytes
 * and writes them back unchanged, so data from a newer schema survives a decode and re-encode.
 * Builder, copy and newBuilder pass that same ByteString along, and CREATOR wraps ADAPTER for
 * Parcelable use.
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

class SaveCardOnFileSuccess(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SaveCardOnFileSuccess, SaveCardOnFileSuccess.Builder>(
    ADAPTER, unknownFields
) {
  /**
   * Seeds the builder with this message's unknown fields so that build() returns an equal message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SaveCardOnFileSuccess) return false
    // Equality and hashCode rest only on the unknown field bytes, so any two instances decoded
    // from empty input are equal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): SaveCardOnFileSuccess =
      SaveCardOnFileSuccess(unknownFields)

  override fun toString(): String = "SaveCardOnFileSuccess{}"

  class Builder : Message.Builder<SaveCardOnFileSuccess, Builder>() {
    override fun build(): SaveCardOnFileSuccess = SaveCardOnFileSuccess(
        buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SaveCardOnFileSuccess> = object :
        ProtoAdapter<SaveCardOnFileSuccess>(
            FieldEncoding.LENGTH_DELIMITED, 
            SaveCardOnFileSuccess::class
        ) {
      override fun encodedSize(value: SaveCardOnFileSuccess): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: SaveCardOnFileSuccess) {
        // Unknown fields are already encoded tag and value pairs, so they go out as raw bytes, and
        // encodedSize reports that same byte count.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SaveCardOnFileSuccess {
        // Each tag falls to the else branch and is kept through readUnknownField; forEachTag
        // returns the collected bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return SaveCardOnFileSuccess(
            unknownFields = unknownFields
        )
      }

      override fun redact(value: SaveCardOnFileSuccess): SaveCardOnFileSuccess = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SaveCardOnFileSuccess> = AndroidMessage.newCreator(ADAPTER)
  }
}
