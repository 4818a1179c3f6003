/*
 * Carries a buyer event with no declared fields as a Wire message that holds only the
 * unknown-field bytes seen while decoding. The companion ADAPTER reads each tag of a
 * length-delimited message into that buffer, writes the buffer back verbatim on encode, and
 * empties it on redact. CREATOR builds on the same adapter, so parceling an instance reuses proto
 * encoding. The constructor is the single way in for Builder, copy and decode, and equals and
 * hashCode compare nothing but the preserved bytes.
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

class OnChipCardSwipedInPlaceOfGiftCard(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<
    OnChipCardSwipedInPlaceOfGiftCard,
    OnChipCardSwipedInPlaceOfGiftCard.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnChipCardSwipedInPlaceOfGiftCard) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * copy takes only the unknown fields; leaving the default returns a distinct instance that is
   * equal to this one.
   */
  fun copy(unknownFields: ByteString = this.unknownFields): OnChipCardSwipedInPlaceOfGiftCard {
    return OnChipCardSwipedInPlaceOfGiftCard(unknownFields)
  }

  override fun toString(): String = "OnChipCardSwipedInPlaceOfGiftCard{}"

  class Builder : Message.Builder<OnChipCardSwipedInPlaceOfGiftCard, Builder>() {
    override fun build(): OnChipCardSwipedInPlaceOfGiftCard {
      return OnChipCardSwipedInPlaceOfGiftCard(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnChipCardSwipedInPlaceOfGiftCard> = object :
        ProtoAdapter<OnChipCardSwipedInPlaceOfGiftCard>(
      FieldEncoding.LENGTH_DELIMITED,
      OnChipCardSwipedInPlaceOfGiftCard::class
    ) {
      override fun encodedSize(value: OnChipCardSwipedInPlaceOfGiftCard): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnChipCardSwipedInPlaceOfGiftCard) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnChipCardSwipedInPlaceOfGiftCard {
        val token = reader.beginMessage()
        while (true) {
          // nextTag returns -1 once the bounded message is consumed, which ends the loop before
          // endMessageAndGetUnknownFields closes the token opened by beginMessage.
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnChipCardSwipedInPlaceOfGiftCard(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnChipCardSwipedInPlaceOfGiftCard):
          OnChipCardSwipedInPlaceOfGiftCard = value.copy(
        unknownFields =
        ByteString.EMPTY
      )
    }

    /**
     * Parcelable support is derived from ADAPTER, so a parceled instance goes through the same
     * encode and decode path as the wire format.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnChipCardSwipedInPlaceOfGiftCard> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
