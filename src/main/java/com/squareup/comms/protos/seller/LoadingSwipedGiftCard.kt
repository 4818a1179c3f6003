/*
 * Defines a Wire protobuf message with no declared fields, so all it carries is the unknownFields
 * bytes it was built or decoded with. decode files every tag it meets under unknown fields, and
 * encode writes those bytes back unchanged. Equality, hashing and copy all depend on that one
 * ByteString alone. CREATOR moves the message across Android Parcels through the same ADAPTER.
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

/**
 * Sent when a gift card has been swiped and is loading.
 */
public class LoadingSwipedGiftCard(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<LoadingSwipedGiftCard, LoadingSwipedGiftCard.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeding the builder with the unknown fields means building it again gives a message equal to
   * this one.
   */
  public override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LoadingSwipedGiftCard) return false

    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String = "LoadingSwipedGiftCard{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): LoadingSwipedGiftCard =
      LoadingSwipedGiftCard(unknownFields)

  public class Builder : Message.Builder<LoadingSwipedGiftCard, Builder>() {
    public override fun build(): LoadingSwipedGiftCard =
        LoadingSwipedGiftCard(unknownFields = buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<LoadingSwipedGiftCard> = object :
        ProtoAdapter<LoadingSwipedGiftCard>(
      FieldEncoding.LENGTH_DELIMITED, 
      LoadingSwipedGiftCard::class
    ) {
      // This must match the byte count encode writes. Here that is just the retained unknown
      // bytes, so LoadingSwipedGiftCard() encodes to zero bytes.
      public override fun encodedSize(`value`: LoadingSwipedGiftCard): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: LoadingSwipedGiftCard) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): LoadingSwipedGiftCard {
        val token = reader.beginMessage()
        while (true) {
          // Every tag is unknown to this message, so each is read and kept, which lets a sender's
          // extra fields survive a decode and re-encode. A tag of -1 marks the end of the message.
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return LoadingSwipedGiftCard(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // With the unknown fields dropped, the result equals a fresh LoadingSwipedGiftCard().
      public override fun redact(`value`: LoadingSwipedGiftCard): LoadingSwipedGiftCard = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<LoadingSwipedGiftCard> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
