/*
 * Represents a protobuf message that declares no fields, so an instance holds nothing but unknown
 * field bytes. ADAPTER turns it to and from the wire, Builder, newBuilder and copy carry those
 * bytes between instances, and equality is decided by them alone. CREATOR parcels instances
 * through ADAPTER.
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

class BranMagSwipeEventOnUseChipCard(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<BranMagSwipeEventOnUseChipCard, BranMagSwipeEventOnUseChipCard.Builder>(ADAPTER, unknownFields) {
  /**
   * Carrying the unknown bytes into the builder keeps them from being lost on a
   * newBuilder().build() round trip.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two instances decoded from different bytes are unequal even though neither has declared
   * fields.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranMagSwipeEventOnUseChipCard) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Fixed string that leaves out any unknown bytes.
   */
  override fun toString(): String = "BranMagSwipeEventOnUseChipCard{}"

  fun copy(unknownFields: ByteString = this.unknownFields): BranMagSwipeEventOnUseChipCard =
      BranMagSwipeEventOnUseChipCard(unknownFields)

  class Builder : Message.Builder<BranMagSwipeEventOnUseChipCard, Builder>() {
    override fun build(): BranMagSwipeEventOnUseChipCard =
        BranMagSwipeEventOnUseChipCard(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranMagSwipeEventOnUseChipCard> = object :
        ProtoAdapter<BranMagSwipeEventOnUseChipCard>(
      FieldEncoding.LENGTH_DELIMITED,
      BranMagSwipeEventOnUseChipCard::class
    ) {
      // Only unknown bytes contribute, so the default instance has size 0 and encode writes
      // nothing for it.
      override fun encodedSize(value: BranMagSwipeEventOnUseChipCard): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: BranMagSwipeEventOnUseChipCard) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranMagSwipeEventOnUseChipCard {
        // Each tag read is stored as an unknown field; none is interpreted.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return BranMagSwipeEventOnUseChipCard(
          unknownFields = unknownFields
        )
      }

      // Drops every byte the message holds, which yields a value equal to the default instance.
      override fun redact(value: BranMagSwipeEventOnUseChipCard):
          BranMagSwipeEventOnUseChipCard = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<BranMagSwipeEventOnUseChipCard> = AndroidMessage.newCreator(ADAPTER)
  }
}
