/*
 * Defines a protobuf message that declares no fields and carries only the unknown field bytes it
 * was decoded or built with. The companion ADAPTER writes and reads those bytes unchanged, and
 * CREATOR parcels the message through the same adapter. Builder, copy and newBuilder all move the
 * bytes across without altering them. Two instances are equal exactly when their unknown bytes
 * match, so every empty instance equals every other.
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

class DeclineLoyaltyReward(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DeclineLoyaltyReward, DeclineLoyaltyReward.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DeclineLoyaltyReward) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash is computed from the unknown bytes each time it is requested; nothing is cached.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * No field strings are ever added, so the result is always DeclineLoyaltyReward{}, even when
   * unknown bytes are present.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "DeclineLoyaltyReward{", separator = ", ", postfix = "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): DeclineLoyaltyReward =
      DeclineLoyaltyReward(unknownFields)

  class Builder : Message.Builder<DeclineLoyaltyReward, Builder>() {
    // There is nothing to validate, so build() always succeeds and passes only the accumulated
    // unknown bytes on.
    override fun build(): DeclineLoyaltyReward = DeclineLoyaltyReward(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DeclineLoyaltyReward> = object :
        ProtoAdapter<DeclineLoyaltyReward>(
      FieldEncoding.LENGTH_DELIMITED, 
      DeclineLoyaltyReward::class
    ) {
      // The encoded size equals the unknown byte count, which is 0 for a freshly built instance.
      override fun encodedSize(value: DeclineLoyaltyReward): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: DeclineLoyaltyReward) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DeclineLoyaltyReward {
        // Each tag is read as unknown and its bytes are collected, so re-encoding reproduces them.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return DeclineLoyaltyReward(unknownFields)
      }

      // Redaction clears the unknown bytes and yields the empty message.
      override fun redact(value: DeclineLoyaltyReward): DeclineLoyaltyReward = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DeclineLoyaltyReward> = AndroidMessage.newCreator(ADAPTER)
  }
}
