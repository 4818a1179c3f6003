/*
 * Holds a protobuf message with an optional chip-card fallback indicator (tag 1) and an optional
 * card (tag 2), plus any unrecognized field bytes. ADAPTER converts it to and from the wire
 * format. Builder offers a mutable way to assemble one. CREATOR parcels it through that same
 * adapter. Decoding keeps unknown tags, and encoding writes them back after the known fields, so
 * they survive a round trip. Redaction replaces the card with its redacted form and drops the
 * unknown bytes.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import com.squareup.comms.protos.common.Card
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireEnum
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class FallbackSwipe(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.buyer.FallbackSwipe${'$'}ChipCardFallbackIndicator#ADAPTER"
  )
  @JvmField
  val type: ChipCardFallbackIndicator? = null,
  @field:WireField(tag = 2, adapter = "com.squareup.comms.protos.common.Card#ADAPTER")
  @JvmField
  val card: Card? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<FallbackSwipe, FallbackSwipe.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies both fields and the unknown bytes, so calling build() on the result gives a message
   * equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.type = type
    builder.card = card
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FallbackSwipe) return false
    // Unknown bytes count toward equality, so two messages with the same type and card but
    // different unrecognized fields are not equal.
    return unknownFields == other.unknownFields
        && type == other.type
        && card == other.card
  }

  override fun hashCode(): Int {
    // A cached value of 0 means the hash has not been computed yet. If the real hash happens to be
    // 0, it is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (type?.hashCode() ?: 0)
      result = result * 37 + (card?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (type != null) result += "type=$type"
    if (card != null) result += "card=$card"
    // With type = SCHEME and no card, this gives "FallbackSwipe{type=SCHEME}". With both fields
    // null, it gives "FallbackSwipe{}".
    return result.joinToString(prefix = "FallbackSwipe{", separator = ", ", postfix = "}")
  }

  fun copy(
    type: ChipCardFallbackIndicator? = this.type,
    card: Card? = this.card,
    unknownFields: ByteString = this.unknownFields
  ): FallbackSwipe = FallbackSwipe(type, card, unknownFields)

  class Builder : Message.Builder<FallbackSwipe, Builder>() {
    @JvmField
    var type: ChipCardFallbackIndicator? = null

    @JvmField
    var card: Card? = null

    fun type(type: ChipCardFallbackIndicator?): Builder {
      this.type = type
      return this
    }

    fun card(card: Card?): Builder {
      this.card = card
      return this
    }

    // Unknown bytes added through the builder become the message's unknownFields.
    override fun build(): FallbackSwipe = FallbackSwipe(
        type = type,
        card = card,
        unknownFields = buildUnknownFields()
    )
  }

  /**
   * Each constant carries its protobuf number, which is what gets encoded on the wire.
   */
  enum class ChipCardFallbackIndicator(
    override val value: Int
  ) : WireEnum {
    NONE(0),
    TECHNICAL(1),
    SCHEME(2);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<ChipCardFallbackIndicator> = object :
          EnumAdapter<ChipCardFallbackIndicator>(ChipCardFallbackIndicator::class) {
        override fun fromValue(value: Int): ChipCardFallbackIndicator =
            ChipCardFallbackIndicator.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): ChipCardFallbackIndicator = when (value) {
        0 -> NONE
        1 -> TECHNICAL
        2 -> SCHEME
        else -> throw IllegalArgumentException("Unexpected value: $value")
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<FallbackSwipe> = object : ProtoAdapter<FallbackSwipe>(
        FieldEncoding.LENGTH_DELIMITED, 
        FallbackSwipe::class
    ) {
      // This must equal the number of bytes that encode writes. A null field adds nothing, because
      // the tagged helpers skip null values.
      override fun encodedSize(`value`: FallbackSwipe): Int = ChipCardFallbackIndicator.ADAPTER.encodedSizeWithTag(1, value.type) +
          Card.ADAPTER.encodedSizeWithTag(2, value.card) +
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: FallbackSwipe) {
        ChipCardFallbackIndicator.ADAPTER.encodeWithTag(writer, 1, value.type)
        Card.ADAPTER.encodeWithTag(writer, 2, value.card)
        // Unknown bytes are appended raw, after the known fields.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): FallbackSwipe {
        var type: ChipCardFallbackIndicator? = null
        var card: Card? = null
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // A tag of -1 marks the end of this message.
          if (tag == -1) break
          // Tags other than 1 and 2 are read as unknown fields. endMessageAndGetUnknownFields then
          // collects them, so they are kept.
          when (tag) {
            1 -> type = ChipCardFallbackIndicator.ADAPTER.decode(reader)
            2 -> card = Card.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return FallbackSwipe(
            type = type,
            card = card,
            unknownFields = unknownFields
        )
      }

      // The type is kept as is, the card is replaced by its redacted form, and all unknown bytes
      // are discarded.
      override fun redact(`value`: FallbackSwipe): FallbackSwipe = value.copy(
          card = value.card?.let(Card.ADAPTER::redact),
          unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Writing to and reading from a Parcel go through ADAPTER's protobuf encoding.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<FallbackSwipe> = AndroidMessage.newCreator(ADAPTER)
  }
}
