/*
 * Models a protobuf message with no declared fields, so all of its content is the unknown field
 * bytes it carries. The companion ADAPTER encodes and decodes it, Builder and copy rebuild it
 * around those bytes, and equals and hashCode depend only on them. CREATOR moves instances across
 * Android parcels by way of ADAPTER.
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

class BranMagSwipeEventOnMagSwipeFailed(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<BranMagSwipeEventOnMagSwipeFailed, BranMagSwipeEventOnMagSwipeFailed.Builder>(ADAPTER, unknownFields) {
  /**
   * The builder is seeded with the current unknown bytes, so building it without changes gives an
   * equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranMagSwipeEventOnMagSwipeFailed) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Constant text: unknown field bytes are never shown, even when present.
   */
  override fun toString(): String = "BranMagSwipeEventOnMagSwipeFailed{}"

  fun copy(unknownFields: ByteString = this.unknownFields):
      BranMagSwipeEventOnMagSwipeFailed = BranMagSwipeEventOnMagSwipeFailed(unknownFields)

  class Builder : Message.Builder<BranMagSwipeEventOnMagSwipeFailed, Builder>() {
    override fun build(): BranMagSwipeEventOnMagSwipeFailed =
        BranMagSwipeEventOnMagSwipeFailed(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranMagSwipeEventOnMagSwipeFailed> = object :
        ProtoAdapter<BranMagSwipeEventOnMagSwipeFailed>(
      FieldEncoding.LENGTH_DELIMITED,
      BranMagSwipeEventOnMagSwipeFailed::class
    ) {
      // With no declared fields the size is just the unknown byte count, so a default instance
      // encodes to zero bytes; this total must match what encode writes.
      override fun encodedSize(value: BranMagSwipeEventOnMagSwipeFailed): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: BranMagSwipeEventOnMagSwipeFailed) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranMagSwipeEventOnMagSwipeFailed {
        // Every tag falls to the else branch, so any field found on the wire is kept as an unknown
        // field and written back out on re-encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return BranMagSwipeEventOnMagSwipeFailed(
          unknownFields = unknownFields
        )
      }

      // Clearing the unknown bytes leaves nothing, so a redacted instance equals a
      // default-constructed one.
      override fun redact(value: BranMagSwipeEventOnMagSwipeFailed):
          BranMagSwipeEventOnMagSwipeFailed = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<BranMagSwipeEventOnMagSwipeFailed> = AndroidMessage.newCreator(ADAPTER)
  }
}
