/*
 * Models a protobuf message with one optional 64-bit integer, amount, at tag 1, plus any unknown
 * fields. Callers create it directly, through Builder or through copy. ADAPTER sizes, encodes,
 * decodes and redacts it, and CREATOR wraps ADAPTER for Android Parcel use. A null amount means
 * the field is absent: it adds no bytes on the wire and decodes back as null. Any other tag is
 * kept in unknownFields and written back after amount.
 */
package com.squareup.comms.protos.seller

import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class ConfiguringSwipedGiftCard(
  amount: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ConfiguringSwipedGiftCard, ConfiguringSwipedGiftCard.Builder>(ADAPTER, unknownFields) {
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  /**
   * This is null when tag 1 was absent. Zero is a distinct value that is present and gets encoded.
   */
  @JvmField
  val amount: Long? = amount

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConfiguringSwipedGiftCard) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and 0 means it has not been computed yet, so a hash that
    // really comes out 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // For example, if the unknown bytes hash to h and amount is 5, the result is h*37+5; a null
      // amount contributes 0.
      result = result * 37 + (amount?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only a non-null amount is listed. Amount 5 prints ConfiguringSwipedGiftCard{amount=5}, and a
    // null amount prints ConfiguringSwipedGiftCard{}.
    if (amount != null) result += """amount=$amount"""
    return result.joinToString(prefix = "ConfiguringSwipedGiftCard{", separator = ", ", postfix =
    "}")
  }

  fun copy(amount: Long? = this.amount, unknownFields: ByteString = this.unknownFields):
      ConfiguringSwipedGiftCard = ConfiguringSwipedGiftCard(amount, unknownFields)

  class Builder : Message.Builder<ConfiguringSwipedGiftCard, Builder>() {
    @JvmField
    var amount: Long? = null

    // This returns the builder so calls can chain, as in Builder().amount(5).build().
    fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }

    override fun build(): ConfiguringSwipedGiftCard {
      return ConfiguringSwipedGiftCard(
          amount = amount,
          unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConfiguringSwipedGiftCard>
        = object : ProtoAdapter<ConfiguringSwipedGiftCard>(
      FieldEncoding.LENGTH_DELIMITED, ConfiguringSwipedGiftCard::class
    ) {
      override fun encodedSize(value: ConfiguringSwipedGiftCard): Int {
        var size = value.unknownFields.size
        // A null amount adds nothing. Amount 150 adds 3 bytes: one key byte for tag 1 and two
        // varint bytes for 150.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConfiguringSwipedGiftCard) {
        // Tag 1 is always written before the unknown bytes, so re-encoding puts the known field
        // first wherever it appeared in the input.
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ConfiguringSwipedGiftCard {
        val builder = Builder()
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // If tag 1 appears more than once, each occurrence overwrites the builder's value, so
            // the last one wins.
            1 -> builder.amount(ProtoAdapter.INT64.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token))
        return builder.build()
      }

      // Only the unknown fields are cleared; amount is copied over unchanged.
      override fun redact(value: ConfiguringSwipedGiftCard): ConfiguringSwipedGiftCard = value.copy(
          unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR = AndroidMessage.newCreator(ADAPTER)
  }
}
