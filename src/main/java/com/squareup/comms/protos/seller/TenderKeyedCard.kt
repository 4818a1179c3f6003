/*
 * Defines a protobuf message with two required fields (a 64-bit amount and an isGiftCard flag)
 * plus any unrecognised wire bytes, for Wire encoding and Android parcelling. Builder and
 * ADAPTER.decode are the two ways to assemble one, and both throw when either field is absent.
 * ADAPTER writes tag 1 as INT64 and tag 2 as BOOL, then appends the retained unknown bytes, so
 * unknown fields survive a round trip. CREATOR reuses ADAPTER for Parcelable support.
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
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

class TenderKeyedCard(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val amount: Long,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val isGiftCard: Boolean,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderKeyedCard, TenderKeyedCard.Builder>(ADAPTER, unknownFields) {
  /**
   * Lets a caller change one field and rebuild, because the unknown bytes carry over into the new
   * Builder.
   */
  override fun newBuilder(): Builder = Builder().also { builder ->
      builder.amount = amount
      builder.isGiftCard = isGiftCard
      builder.addUnknownFields(unknownFields)
    }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderKeyedCard) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
        && isGiftCard == other.isGiftCard
  }

  /**
   * Combines the unknown bytes, amount and isGiftCard with multiplier 37 and caches the result in
   * the inherited hashCode field, where 0 means not yet computed.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + amount.hashCode()
      result = result * 37 + isGiftCard.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String =
      "TenderKeyedCard{${mutableListOf<String>().apply {
    add("amount=$amount")
    add("isGiftCard=$isGiftCard")
  }.joinToString(", ")}}"

  fun copy(
    amount: Long = this.amount,
    isGiftCard: Boolean = this.isGiftCard,
    unknownFields: ByteString = this.unknownFields
  ): TenderKeyedCard = TenderKeyedCard(amount, isGiftCard, unknownFields)

  class Builder : Message.Builder<TenderKeyedCard, Builder>() {
    @JvmField
    var amount: Long? = null

    @JvmField
    var isGiftCard: Boolean? = null

    fun amount(amount: Long): Builder = apply {
      this.amount = amount
    }

    fun isGiftCard(isGiftCard: Boolean): Builder = apply {
      this.isGiftCard = isGiftCard
    }

    // When both fields are unset, amount is reported, because the checks run in tag order and the
    // first one throws.
    override fun build(): TenderKeyedCard {
      val amount = amount
      if (amount == null) throw missingRequiredFields(amount, "amount")
      val isGiftCard = isGiftCard
      if (isGiftCard == null) throw missingRequiredFields(isGiftCard, "isGiftCard")
      return TenderKeyedCard(amount, isGiftCard, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TenderKeyedCard> = object : ProtoAdapter<TenderKeyedCard>(
      FieldEncoding.LENGTH_DELIMITED, 
      TenderKeyedCard::class
    ) {
      // A BOOL field always costs one key byte and one value byte. So with amount 500 and no
      // unknown bytes, the total is 3 + 2 = 5 bytes.
      override fun encodedSize(value: TenderKeyedCard): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.isGiftCard)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TenderKeyedCard) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.isGiftCard)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TenderKeyedCard {
        var amount: Long? = null
        var isGiftCard: Boolean? = null
        // Unrecognised tags are skipped into the returned unknown bytes, and a repeated tag keeps
        // its last decoded value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            2 -> isGiftCard = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TenderKeyedCard(
          amount = amount ?: throw missingRequiredFields(amount, "amount"),
          isGiftCard = isGiftCard ?: throw missingRequiredFields(isGiftCard, "isGiftCard"),
          unknownFields = unknownFields
        )
      }

      // Neither field carries a redaction mark, so redaction only drops the unknown bytes and
      // leaves amount and isGiftCard unchanged.
      override fun redact(value: TenderKeyedCard): TenderKeyedCard = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcelling goes through ADAPTER, so a parcelled instance carries the same bytes that
     * encode() writes, unknown fields included.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<TenderKeyedCard> = AndroidMessage.newCreator(ADAPTER)
  }
}
