/*
 * Models a card swipe as a protobuf message holding an optional card at tag 1 and optional reader
 * info at tag 3, plus any fields it does not recognize. The companion adapter handles all wire
 * work: decode fills the two fields from matching tags and keeps the rest as unknown bytes, encode
 * writes tag 1, then tag 3, then those bytes, and redact delegates to the nested adapters.
 * newBuilder and Builder.build move the same three values into and out of a mutable form, and
 * CREATOR routes Parcelable through the adapter.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import com.squareup.comms.protos.common.Card
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class MagSwipe(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.common.Card#ADAPTER"
  )
  @JvmField
  val card: Card? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.comms.protos.buyer.BuyerCardReaderInfo#ADAPTER"
  )
  @JvmField
  val card_reader_info: BuyerCardReaderInfo? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<MagSwipe, MagSwipe.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.card = card
    builder.card_reader_info = card_reader_info
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes are compared as well as both fields, so two swipes with the same card but
   * different unrecognized data are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MagSwipe) return false
    return unknownFields == other.unknownFields
        && card == other.card
        && card_reader_info == other.card_reader_info
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed; if the
   * mix itself comes out 0, it is recomputed on each call. Fields are folded in with multiplier
   * 37, and a null field counts as 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (card?.hashCode() ?: 0)
      result = result * 37 + (card_reader_info?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    // Only non-null fields are listed, so a swipe with just a card prints as MagSwipe{card=...}
    // and an empty one prints as MagSwipe{}.
    val result = mutableListOf<String>()
    if (card != null) result += """card=$card"""
    if (card_reader_info != null) result += """card_reader_info=$card_reader_info"""
    return result.joinToString(prefix = "MagSwipe{", separator = ", ", postfix = "}")
  }

  fun copy(
    card: Card? = this.card,
    card_reader_info: BuyerCardReaderInfo? = this.card_reader_info,
    unknownFields: ByteString = this.unknownFields
  ): MagSwipe {
    return MagSwipe(card, card_reader_info, unknownFields)
  }

  class Builder : Message.Builder<MagSwipe, Builder>() {
    @JvmField
    var card: Card? = null

    @JvmField
    var card_reader_info: BuyerCardReaderInfo? = null

    fun card(card: Card?) = apply { this.card = card }

    fun card_reader_info(card_reader_info: BuyerCardReaderInfo?) = apply {
      this.card_reader_info = card_reader_info
    }

    override fun build(): MagSwipe {
      return MagSwipe(card, card_reader_info, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MagSwipe> = object : ProtoAdapter<MagSwipe>(
      FieldEncoding.LENGTH_DELIMITED, 
      MagSwipe::class
    ) {
      override fun encodedSize(value: MagSwipe): Int {
        // Null fields add 0 through encodedSizeWithTag; this sum must match what encode writes, or
        // the length prefix of an enclosing message would be wrong.
        var size = value.unknownFields.size
        size += Card.ADAPTER.encodedSizeWithTag(1, value.card)
        size += BuyerCardReaderInfo.ADAPTER.encodedSizeWithTag(3, value.card_reader_info)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MagSwipe) {
        Card.ADAPTER.encodeWithTag(writer, 1, value.card)
        BuyerCardReaderInfo.ADAPTER.encodeWithTag(writer, 3, value.card_reader_info)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MagSwipe {
        var card: Card? = null
        var card_reader_info: BuyerCardReaderInfo? = null
        val token = reader.beginMessage()
        while (true) {
          // Tag 2 and any other unlisted tag go into unknownFields; a repeated tag 1 or 3
          // overwrites the earlier value, so the last one wins.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> card = Card.ADAPTER.decode(reader)
            3 -> card_reader_info = BuyerCardReaderInfo.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MagSwipe(
          card = card,
          card_reader_info = card_reader_info,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Nested messages are redacted by their own adapters and unrecognized bytes are dropped;
      // null fields stay null.
      override fun redact(value: MagSwipe): MagSwipe = value.copy(
        card = value.card?.let(Card.ADAPTER::redact),
        card_reader_info = value.card_reader_info?.let(BuyerCardReaderInfo.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<MagSwipe> = AndroidMessage.newCreator(ADAPTER)
  }
}
