/*
 * Defines a message type with four required boolean flags and one optional Card, and handles its
 * wire encoding, builder and Android parcelling. Values come either from the constructor, from
 * Builder.build(), or from ADAPTER.decode. Both of the last two paths reject a message that lacks
 * any required flag by throwing the result of missingRequiredFields. Unknown tags are kept as raw
 * bytes and written back after the known fields, so they survive a decode and re-encode. redact
 * produces a copy that keeps the flags, redacts the nested card through Card.ADAPTER and drops the
 * unknown bytes. The same ADAPTER is used to build CREATOR for parcels.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import com.squareup.comms.protos.common.Card
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

/**
 * The four Boolean parameters have no defaults and must always be passed. swipedCard defaults to
 * null, which means no card was sent.
 */
public class CartShowCartBanner(
  @WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val isPreviousCardInserted: Boolean,
  @WireField(
    tag = 2,
    adapter = "com.squareup.comms.protos.common.Card#ADAPTER"
  )
  @JvmField
  public val swipedCard: Card? = null,
  @WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val isChipCardInserted: Boolean,
  @WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val isSwipeFailure: Boolean,
  @WireField(
    tag = 5,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val isChipCardSwiped: Boolean,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CartShowCartBanner, CartShowCartBanner.Builder>(ADAPTER, unknownFields) {
  /**
   * Every field and the unknown bytes are copied, so build() on the result gives back an equal
   * message unless something is changed first.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.isPreviousCardInserted = isPreviousCardInserted
    builder.swipedCard = swipedCard
    builder.isChipCardInserted = isChipCardInserted
    builder.isSwipeFailure = isSwipeFailure
    builder.isChipCardSwiped = isChipCardSwiped
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CartShowCartBanner) return false
    // The unknown bytes are compared as well, so two messages with the same five fields but
    // different unrecognised tags are not equal.
    return unknownFields == other.unknownFields
        && isPreviousCardInserted == other.isPreviousCardInserted
        && swipedCard == other.swipedCard
        && isChipCardInserted == other.isChipCardInserted
        && isSwipeFailure == other.isSwipeFailure
        && isChipCardSwiped == other.isChipCardSwiped
  }

  public override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode slot, and 0 means it has not been computed yet.
    // A message whose real hash happens to be 0 is therefore recomputed on every call, but it
    // still gets the same value.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash. For example, a running value h
      // with isPreviousCardInserted true becomes h*37+1231, because Boolean hashes are 1231 for
      // true and 1237 for false. A null card adds 0.
      result = result * 37 + isPreviousCardInserted.hashCode()
      result = result * 37 + (swipedCard?.hashCode() ?: 0)
      result = result * 37 + isChipCardInserted.hashCode()
      result = result * 37 + isSwipeFailure.hashCode()
      result = result * 37 + isChipCardSwiped.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """isPreviousCardInserted=$isPreviousCardInserted"""
    // The card is listed only when it is present, so a null card does not appear in the output at
    // all.
    if (swipedCard != null) result += """swipedCard=$swipedCard"""
    result += """isChipCardInserted=$isChipCardInserted"""
    result += """isSwipeFailure=$isSwipeFailure"""
    result += """isChipCardSwiped=$isChipCardSwiped"""
    return result.joinToString(prefix = "CartShowCartBanner{", separator = ", ", postfix = "}")
  }

  public fun copy(
    isPreviousCardInserted: Boolean = this.isPreviousCardInserted,
    swipedCard: Card? = this.swipedCard,
    isChipCardInserted: Boolean = this.isChipCardInserted,
    isSwipeFailure: Boolean = this.isSwipeFailure,
    isChipCardSwiped: Boolean = this.isChipCardSwiped,
    unknownFields: ByteString = this.unknownFields
  ): CartShowCartBanner = CartShowCartBanner(isPreviousCardInserted, swipedCard,
      isChipCardInserted, isSwipeFailure, isChipCardSwiped, unknownFields)

  public class Builder :
      Message.Builder<CartShowCartBanner, CartShowCartBanner.Builder>() {
    // The builder uses nullable Booleans so that a flag that was never set can be told apart from
    // one set to false; build() checks for this.
    @JvmField
    public var isPreviousCardInserted: Boolean? = null

    @JvmField
    public var swipedCard: Card? = null

    @JvmField
    public var isChipCardInserted: Boolean? = null

    @JvmField
    public var isSwipeFailure: Boolean? = null

    @JvmField
    public var isChipCardSwiped: Boolean? = null

    public fun isPreviousCardInserted(isPreviousCardInserted: Boolean): Builder = apply {
      this.isPreviousCardInserted = isPreviousCardInserted
    }

    public fun swipedCard(swipedCard: Card?): Builder = apply {
      this.swipedCard = swipedCard
    }

    public fun isChipCardInserted(isChipCardInserted: Boolean): Builder = apply {
      this.isChipCardInserted = isChipCardInserted
    }

    public fun isSwipeFailure(isSwipeFailure: Boolean): Builder = apply {
      this.isSwipeFailure = isSwipeFailure
    }

    public fun isChipCardSwiped(isChipCardSwiped: Boolean): Builder = apply {
      this.isChipCardSwiped = isChipCardSwiped
    }

    public override fun build(): CartShowCartBanner {
      // Each required flag is checked in declaration order, so if several are unset, the first one
      // missing is the one reported in the exception.
      val isPreviousCardInserted = this.isPreviousCardInserted ?: throw missingRequiredFields(
          this.isPreviousCardInserted, "isPreviousCardInserted")
      val isChipCardInserted = this.isChipCardInserted ?: throw missingRequiredFields(
          this.isChipCardInserted, "isChipCardInserted")
      val isSwipeFailure = this.isSwipeFailure ?: throw missingRequiredFields(this.isSwipeFailure,
          "isSwipeFailure")
      val isChipCardSwiped = this.isChipCardSwiped ?: throw missingRequiredFields(
          this.isChipCardSwiped, "isChipCardSwiped")
      return CartShowCartBanner(
        isPreviousCardInserted,
        swipedCard,
        isChipCardInserted,
        isSwipeFailure,
        isChipCardSwiped,
        buildUnknownFields()
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CartShowCartBanner> = object : ProtoAdapter<CartShowCartBanner>(
      FieldEncoding.LENGTH_DELIMITED,
      CartShowCartBanner::class
    ) {
      public override fun encodedSize(value: CartShowCartBanner): Int {
        var size = value.unknownFields.size
        // Wire's encodedSizeWithTag returns 0 for a null value, so a message without a card adds
        // nothing for tag 2.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isPreviousCardInserted)
        size += Card.ADAPTER.encodedSizeWithTag(2, value.swipedCard)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.isChipCardInserted)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isSwipeFailure)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.isChipCardSwiped)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: CartShowCartBanner) {
        // Fields are written in tag order, with the unknown bytes appended last, and encodedSize
        // counts the same pieces so that the length prefix stays accurate.
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isPreviousCardInserted)
        Card.ADAPTER.encodeWithTag(writer, 2, value.swipedCard)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.isChipCardInserted)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isSwipeFailure)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.isChipCardSwiped)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): CartShowCartBanner {
        var isPreviousCardInserted: Boolean? = null
        var swipedCard: Card? = null
        var isChipCardInserted: Boolean? = null
        var isSwipeFailure: Boolean? = null
        var isChipCardSwiped: Boolean? = null
        var unknownFields = ByteString.EMPTY
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // Each tag overwrites its local variable, so if a tag appears more than once, only its
            // last value is kept.
            1 -> isPreviousCardInserted = ProtoAdapter.BOOL.decode(reader)
            2 -> swipedCard = Card.ADAPTER.decode(reader)
            3 -> isChipCardInserted = ProtoAdapter.BOOL.decode(reader)
            4 -> isSwipeFailure = ProtoAdapter.BOOL.decode(reader)
            5 -> isChipCardSwiped = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The unknown bytes are collected before the required check, so a message with a missing
        // flag is still read to its end before the exception is thrown.
        unknownFields = reader.endMessageAndGetUnknownFields(token)
        return CartShowCartBanner(
          isPreviousCardInserted = isPreviousCardInserted ?: throw
              missingRequiredFields(isPreviousCardInserted, "isPreviousCardInserted"),
          swipedCard = swipedCard,
          isChipCardInserted = isChipCardInserted ?: throw
              missingRequiredFields(isChipCardInserted, "isChipCardInserted"),
          isSwipeFailure = isSwipeFailure ?: throw
              missingRequiredFields(isSwipeFailure, "isSwipeFailure"),
          isChipCardSwiped = isChipCardSwiped ?: throw
              missingRequiredFields(isChipCardSwiped, "isChipCardSwiped"),
          unknownFields = unknownFields
        )
      }

      // Only the card is redacted; the four flags are kept as they are, and the unknown bytes are
      // cleared because their content cannot be inspected.
      public override fun redact(value: CartShowCartBanner): CartShowCartBanner = value.copy(
        swipedCard = value.swipedCard?.let(Card.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcelling goes through ADAPTER, so a parcel round trip behaves the same as encoding and
     * then decoding.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<CartShowCartBanner> = AndroidMessage.newCreator(ADAPTER)
  }
}
