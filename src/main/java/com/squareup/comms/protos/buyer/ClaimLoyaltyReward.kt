/*
 * Defines a protobuf message with no declared fields, so its only content is whatever unknown
 * field bytes it carries. Decode, encode, copy and the builder all pass those bytes through
 * unchanged. The companion ADAPTER handles the wire form, and CREATOR handles Android parceling
 * through that adapter. Equality and hash depend only on the unknown bytes, so any two instances
 * without such bytes are equal.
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

class ClaimLoyaltyReward(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ClaimLoyaltyReward, ClaimLoyaltyReward.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ClaimLoyaltyReward) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Unlike messages with fields, this hash is not cached and is recomputed from the unknown bytes
   * on each call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The list stays empty, so this always returns ClaimLoyaltyReward{} and never shows unknown
   * bytes.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "ClaimLoyaltyReward{", separator = ", ", postfix = "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): ClaimLoyaltyReward =
      ClaimLoyaltyReward(unknownFields)

  class Builder : Message.Builder<ClaimLoyaltyReward, Builder>() {
    // Building never fails because there is no required field; only bytes added through
    // addUnknownFields are carried over.
    override fun build(): ClaimLoyaltyReward = ClaimLoyaltyReward(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ClaimLoyaltyReward> = object :
        ProtoAdapter<ClaimLoyaltyReward>(
      FieldEncoding.LENGTH_DELIMITED, 
      ClaimLoyaltyReward::class
    ) {
      // The size is just the length of the unknown bytes, so a message without them encodes to
      // zero bytes.
      override fun encodedSize(value: ClaimLoyaltyReward): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: ClaimLoyaltyReward) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ClaimLoyaltyReward {
        // Every tag is treated as unknown and kept, which preserves fields that a newer sender may
        // have added.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return ClaimLoyaltyReward(unknownFields)
      }

      // Dropping the unknown bytes leaves an empty message, since nothing else exists to keep.
      override fun redact(value: ClaimLoyaltyReward): ClaimLoyaltyReward = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ClaimLoyaltyReward> = AndroidMessage.newCreator(ADAPTER)
  }
}
