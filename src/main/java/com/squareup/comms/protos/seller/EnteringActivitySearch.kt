/*
 * Defines an empty protocol buffer message that carries nothing but unknown-field bytes, which
 * makes its arrival the whole signal. ADAPTER's decode collects every tag as unknown, encode
 * writes those bytes back verbatim, and encodedSize reports exactly that many bytes so callers can
 * size the output before writing. newBuilder and build pass the bytes through a Builder, and copy
 * swaps them directly. CREATOR wraps the same ADAPTER, so parcelled and wire forms match.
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

class EnteringActivitySearch(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EnteringActivitySearch, EnteringActivitySearch.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeding the builder with the current unknown bytes means build() on an untouched builder
   * yields a message equal to this one.
   */
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringActivitySearch) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "EnteringActivitySearch{}"

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringActivitySearch =
      EnteringActivitySearch(unknownFields)

  class Builder : Message.Builder<EnteringActivitySearch, Builder>() {
    override fun build(): EnteringActivitySearch = EnteringActivitySearch(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnteringActivitySearch> = object : ProtoAdapter<EnteringActivitySearch>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnteringActivitySearch::class
    ) {
      // The size is only the unknown byte count, zero for a message with none, and it has to match
      // exactly what encode writes.
      override fun encodedSize(value: EnteringActivitySearch): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: EnteringActivitySearch) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringActivitySearch {
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return EnteringActivitySearch(
          unknownFields = unknownFields
        )
      }

      // Redaction clears the unknown bytes, so every redacted instance equals a
      // default-constructed one.
      override fun redact(value: EnteringActivitySearch): EnteringActivitySearch = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringActivitySearch> = AndroidMessage.newCreator(ADAPTER)
  }
}
