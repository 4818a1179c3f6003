/*
 * Defines a fieldless protobuf message whose whole state is the unknown-field bytes passed to its
 * constructor, or ByteString.EMPTY when none are given. Decoding through ADAPTER gathers every tag
 * into those bytes, encoding writes them back unchanged, and redact strips them. CREATOR moves
 * instances across Android parcels using the same adapter.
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

class OnEnteringSaveCard(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEnteringSaveCard, OnEnteringSaveCard.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEnteringSaveCard) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnEnteringSaveCard =
      OnEnteringSaveCard(unknownFields)

  /**
   * The text stays the same whatever unknown bytes are held, so it never shows them.
   */
  override fun toString(): String {
    return "OnEnteringSaveCard{}"
  }

  class Builder : Message.Builder<OnEnteringSaveCard, Builder>() {
    override fun build(): OnEnteringSaveCard = OnEnteringSaveCard(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEnteringSaveCard> = object : ProtoAdapter<OnEnteringSaveCard>(
        FieldEncoding.LENGTH_DELIMITED,
        OnEnteringSaveCard::class
    ) {
      // encodedSize has to equal what encode writes; here both are the raw unknown bytes, so 7
      // kept bytes make a size of 7.
      override fun encodedSize(value: OnEnteringSaveCard): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEnteringSaveCard) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEnteringSaveCard {
        val token = reader.beginMessage()
        while (true) {
          // A -1 tag marks the end of this message and stops the loop; any other tag is read into
          // the unknown-field buffer.
          val tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnEnteringSaveCard(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnEnteringSaveCard): OnEnteringSaveCard =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnEnteringSaveCard> = AndroidMessage.newCreator(ADAPTER)
  }
}
