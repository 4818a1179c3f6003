/*
 * Defines an immutable protobuf message with two required boolean fields, tags 1 and 2, plus any
 * unrecognized bytes. A message can only be created with both values present. The Builder uses
 * nullable fields to track which values are unset, and both build and decode throw if either value
 * is missing. The companion ADAPTER always writes both booleans followed by the unknown bytes, and
 * CREATOR reuses that adapter so the message can go through an Android Parcel.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

class LoyaltyCartBannerClicked(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val clicked_on_idle: Boolean,
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val already_checked_in: Boolean,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<LoyaltyCartBannerClicked, LoyaltyCartBannerClicked.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder = Builder().also {
    it.clicked_on_idle = clicked_on_idle
    it.already_checked_in = already_checked_in
    it.addUnknownFields(unknownFields)
  }

  /**
   * Unknown fields take part in equality along with both booleans.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LoyaltyCartBannerClicked) return false
    return unknownFields == other.unknownFields &&
        clicked_on_idle == other.clicked_on_idle &&
        already_checked_in == other.already_checked_in
  }

  override fun hashCode(): Int {
    // Cached in the message's hashCode field; 0 means not yet computed.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + clicked_on_idle.hashCode()
      result = result * 37 + already_checked_in.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always printed, for example "LoyaltyCartBannerClicked{clicked_on_idle=true,
    // already_checked_in=false}".
    result += "clicked_on_idle=$clicked_on_idle"
    result += "already_checked_in=$already_checked_in"
    return result.joinToString(prefix = "LoyaltyCartBannerClicked{", separator = ", ", postfix = "}")
  }

  fun copy(
    clicked_on_idle: Boolean = this.clicked_on_idle,
    already_checked_in: Boolean = this.already_checked_in,
    unknownFields: ByteString = this.unknownFields
  ): LoyaltyCartBannerClicked = LoyaltyCartBannerClicked(clicked_on_idle, already_checked_in, unknownFields)

  class Builder : Message.Builder<LoyaltyCartBannerClicked, Builder>() {
    // Null means "not yet set". The setters accept only non-null values, so the only way back to
    // null is assigning the field directly.
    @JvmField
    var clicked_on_idle: Boolean? = null

    fun clicked_on_idle(clicked_on_idle: Boolean): Builder {
      this.clicked_on_idle = clicked_on_idle
      return this
    }

    @JvmField
    var already_checked_in: Boolean? = null

    fun already_checked_in(already_checked_in: Boolean): Builder {
      this.already_checked_in = already_checked_in
      return this
    }

    // If either field is still null, build throws the exception produced by missingRequiredFields
    // for that field name, so a partly filled Builder can never produce a message.
    override fun build(): LoyaltyCartBannerClicked {
      return LoyaltyCartBannerClicked(
        clicked_on_idle = clicked_on_idle ?: throw missingRequiredFields(clicked_on_idle, "clicked_on_idle"),
        already_checked_in = already_checked_in ?: throw missingRequiredFields(already_checked_in, "already_checked_in"),
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {

    @JvmField
    val ADAPTER: ProtoAdapter<LoyaltyCartBannerClicked> = object :
        ProtoAdapter<LoyaltyCartBannerClicked>(
      FieldEncoding.LENGTH_DELIMITED,
        LoyaltyCartBannerClicked::class) {
      // Each boolean takes a one-byte key plus a one-byte varint, so a message with both fields
      // and no unknown bytes is 2 + 2 = 4 bytes.
      override fun encodedSize(value: LoyaltyCartBannerClicked): Int =
              BOOL.encodedSizeWithTag(1, value.clicked_on_idle) +
              BOOL.encodedSizeWithTag(2, value.already_checked_in) +
              value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: LoyaltyCartBannerClicked) {
        // false is written as well as true, so both tags are always present on the wire and a
        // reader will find them.
        BOOL.encodeWithTag(writer, 1, value.clicked_on_idle)
        BOOL.encodeWithTag(writer, 2, value.already_checked_in)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LoyaltyCartBannerClicked {
        var clicked_on_idle: Boolean? = null
        var already_checked_in: Boolean? = null
        // If a tag appears more than once, the last value wins. Unrecognized tags go into the
        // returned unknown-field bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> clicked_on_idle = BOOL.decode(reader)
            2 -> already_checked_in = BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A payload that lacks either tag fails here instead of being given a default value.
        return LoyaltyCartBannerClicked(
          clicked_on_idle = clicked_on_idle ?: throw missingRequiredFields(clicked_on_idle, "clicked_on_idle"),
          already_checked_in = already_checked_in ?: throw missingRequiredFields(already_checked_in, "already_checked_in"),
          unknownFields = unknownFields
        )
      }

      // Both booleans are kept unchanged, and only the unrecognized bytes are removed.
      override fun redact(value: LoyaltyCartBannerClicked): LoyaltyCartBannerClicked {
          return value.copy(
            unknownFields = ByteString.EMPTY
          )
      }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LoyaltyCartBannerClicked> = AndroidMessage.newCreator(ADAPTER)
  }
}
