/*
 * Models the gift card balance message as a Wire protocol buffer that can also be passed as an
 * Android Parcelable. The companion ADAPTER writes an INT64 balance under tag 1 and a card string
 * under tag 2, and reads them back by tag. Any tags it does not recognise are kept as
 * unknownFields. Builder collects values and build() calls the constructor, while newBuilder and
 * copy start from an existing message. Because tag 2 is marked redacted, toString masks the card
 * string and redact removes it.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

/**
 * Display the balance of a gift card.
 */
class DisplayGiftCardBalance(
  /**
   * The gift card balance.
   */
  @JvmField
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  val balance: Long? = null,
  card_and_unmasked_digits: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayGiftCardBalance, DisplayGiftCardBalance.Builder>(ADAPTER, unknownFields) {
  /**
   * The card and its unmasked digits. Redacted.
   */
  @JvmField
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    redacted = true
  )
  /**
   * Kept in the class body and set from the constructor argument of the same name. Its redacted
   * flag is what toString and the adapter's redact act on.
   */
  val card_and_unmasked_digits: String? = card_and_unmasked_digits

  /**
   * Copies both fields and the raw unknown bytes, so calling build() on an untouched builder gives
   * an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.balance = balance
    builder.card_and_unmasked_digits = card_and_unmasked_digits
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes count toward equality, so two messages with the same balance and card but
   * different unrecognised fields are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayGiftCardBalance) return false
    return unknownFields == other.unknownFields
        && balance == other.balance
        && card_and_unmasked_digits == other.card_and_unmasked_digits
  }

  /**
   * Caches the result in the inherited hashCode field, where 0 means not yet computed, so a result
   * that is itself 0 is recomputed on every call. Example: if the empty unknown bytes hash to h, a
   * balance of 500 with no card gives (h*37 + 500)*37.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (balance?.hashCode() ?: 0)
      result = result * 37 + (card_and_unmasked_digits?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields and prints a fixed mask in place of the card string. A message
   * holding only balance 500 prints as DisplayGiftCardBalance{balance=500}.
   */
  override fun toString(): String {
    val arrayList = ArrayList<String>()
    if (balance != null) arrayList.add("balance=$balance")
    if (card_and_unmasked_digits != null) arrayList.add("card_and_unmasked_digits=\u2588\u2588")
    return arrayList.joinToString(prefix = "DisplayGiftCardBalance{", separator = ", ", postfix =
        "}")
  }

  /**
   * Each argument defaults to the current value, so copy(balance = 0) keeps the card string and
   * the unknown bytes.
   */
  fun copy(
    balance: Long? = this.balance,
    card_and_unmasked_digits: String? = this.card_and_unmasked_digits,
    unknownFields: ByteString = this.unknownFields
  ): DisplayGiftCardBalance = DisplayGiftCardBalance(balance, card_and_unmasked_digits,
      unknownFields)

  /**
   * Mutable holder whose setters return the builder for chaining. Fields start null, and any left
   * null are omitted when the built message is encoded.
   */
  class Builder : Message.Builder<DisplayGiftCardBalance, Builder>() {
    @JvmField
    var balance: Long? = null

    @JvmField
    var card_and_unmasked_digits: String? = null

    /**
     * The gift card balance.
     */
    fun balance(balance: Long?): Builder {
      this.balance = balance
      return this
    }

    /**
     * The card and its unmasked digits.
     */
    fun card_and_unmasked_digits(card_and_unmasked_digits: String?): Builder {
      this.card_and_unmasked_digits = card_and_unmasked_digits
      return this
    }

    public override fun build(): DisplayGiftCardBalance =
        DisplayGiftCardBalance(balance, card_and_unmasked_digits, buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayGiftCardBalance> = object :
        ProtoAdapter<DisplayGiftCardBalance>(
      FieldEncoding.LENGTH_DELIMITED,
      DisplayGiftCardBalance::class
    ) {
      // Must agree with what encode writes. Null fields add nothing, and the unknown bytes are
      // counted at their raw length.
      override fun encodedSize(value: DisplayGiftCardBalance): Int = ProtoAdapter.INT64.encodedSizeWithTag(1,
          value.balance) +
          ProtoAdapter.STRING.encodedSizeWithTag(2, value.card_and_unmasked_digits) +
          value.unknownFields.size

      // Writes tag 1, then tag 2, skipping nulls, and then appends the preserved unknown bytes
      // unchanged.
      override fun encode(writer: ProtoWriter, value: DisplayGiftCardBalance): Unit {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.balance)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.card_and_unmasked_digits)
        writer.writeBytes(value.unknownFields)
      }

      // Loops until nextTag returns -1 at the end of the message. If a tag appears twice, its last
      // value wins, and other tags go to readUnknownField so they end up in unknownFields. The
      // token from beginMessage must be passed to endMessageAndGetUnknownFields after the loop.
      override fun decode(reader: ProtoReader): DisplayGiftCardBalance {
        var balance: Long? = null
        var card_and_unmasked_digits: String? = null
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            1 -> balance = ProtoAdapter.INT64.decode(reader)
            2 -> card_and_unmasked_digits = ProtoAdapter.STRING.decode(reader)
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayGiftCardBalance(
          balance = balance,
          card_and_unmasked_digits = card_and_unmasked_digits,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Clears the card string and drops the unknown bytes, since their content is not known, but
      // keeps the balance.
      override fun redact(value: DisplayGiftCardBalance): DisplayGiftCardBalance = value.copy(
        card_and_unmasked_digits = null,
        unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayGiftCardBalance> = AndroidMessage.newCreator(ADAPTER)
  }
}
