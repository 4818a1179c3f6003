/*
 * Immutable protobuf message with one optional LoyaltyCartBanner at tag 1, plus the raw bytes of
 * any fields it does not recognize, and able to pass through an Android Parcel. Builder gathers
 * values and build() makes the message; newBuilder() and copy() go back the other way, carrying
 * the unknown bytes along. ADAPTER writes the banner and then the unknown bytes, and reads
 * messages back by walking their tags. Its redact drops the unknown bytes and redacts the nested
 * banner, and CREATOR gets its Parcel support from ADAPTER.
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

class UpdateLoyaltyCartBanner(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.seller.LoyaltyCartBanner#ADAPTER"
  )
  @JvmField
  val loyalty_cart_banner: LoyaltyCartBanner? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<UpdateLoyaltyCartBanner, UpdateLoyaltyCartBanner.Builder>(ADAPTER,
    unknownFields) {
  /**
   * The unknown fields are copied into the builder, so newBuilder().build() keeps bytes this class
   * could not parse.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.loyalty_cart_banner = loyalty_cart_banner
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateLoyaltyCartBanner) return false
    // The unknown fields count toward equality, so two messages with the same banner but different
    // unrecognized bytes are not equal.
    return unknownFields == other.unknownFields
        && loyalty_cart_banner == other.loyalty_cart_banner
  }

  /**
   * The hash is cached in super.hashCode, and 0 means not yet computed. For example, unknown bytes
   * hashing to h and a null banner give h * 37 + 0. A hash that really is 0 is recomputed on every
   * call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (loyalty_cart_banner?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null banner is left out, so an empty message prints as UpdateLoyaltyCartBanner{}.
    if (loyalty_cart_banner != null) result += """loyalty_cart_banner=$loyalty_cart_banner"""
    return result.joinToString(prefix = "UpdateLoyaltyCartBanner{", separator = ", ", postfix = "}")
  }

  fun copy(
    loyalty_cart_banner: LoyaltyCartBanner? = this.loyalty_cart_banner,
    unknownFields: ByteString = this.unknownFields
  ): UpdateLoyaltyCartBanner = UpdateLoyaltyCartBanner(loyalty_cart_banner, unknownFields)

  class Builder : Message.Builder<UpdateLoyaltyCartBanner, Builder>() {
    @JvmField
    var loyalty_cart_banner: LoyaltyCartBanner? = null

    fun loyalty_cart_banner(loyalty_cart_banner: LoyaltyCartBanner?): Builder {
      this.loyalty_cart_banner = loyalty_cart_banner
      return this
    }

    override fun build(): UpdateLoyaltyCartBanner = UpdateLoyaltyCartBanner(
      loyalty_cart_banner = loyalty_cart_banner,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    val ADAPTER: ProtoAdapter<UpdateLoyaltyCartBanner> = object :
        ProtoAdapter<UpdateLoyaltyCartBanner>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateLoyaltyCartBanner::class
    ) {
      // A null banner adds 0 bytes, so the size of an empty message is just the length of its
      // unknown bytes.
      override fun encodedSize(value: UpdateLoyaltyCartBanner): Int = 
        LoyaltyCartBanner.ADAPTER.encodedSizeWithTag(1, value.loyalty_cart_banner) +
        value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: UpdateLoyaltyCartBanner) {
        LoyaltyCartBanner.ADAPTER.encodeWithTag(writer, 1, value.loyalty_cart_banner)
        // The unknown bytes go after the known field, in the same order that encodedSize counts
        // them.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateLoyaltyCartBanner {
        var loyalty_cart_banner: LoyaltyCartBanner? = null
        // forEachTag returns the bytes gathered by readUnknownField for every tag other than 1.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read replaces the last one, so the last banner
            // wins.
            1 -> loyalty_cart_banner = LoyaltyCartBanner.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateLoyaltyCartBanner(
          loyalty_cart_banner = loyalty_cart_banner,
          unknownFields = unknownFields
        )
      }

      // Redaction clears every unrecognized byte, since their contents cannot be checked.
      override fun redact(value: UpdateLoyaltyCartBanner): UpdateLoyaltyCartBanner = value.copy(
        loyalty_cart_banner = value.loyalty_cart_banner?.let(LoyaltyCartBanner.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<UpdateLoyaltyCartBanner> = newCreator(ADAPTER)
  }
}
