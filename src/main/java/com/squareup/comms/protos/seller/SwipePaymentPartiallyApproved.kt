/*
 * Defines an immutable protobuf message holding one optional signed 64-bit value under tag 1, plus
 * any unrecognized field bytes kept as they arrived. The companion ADAPTER turns instances into
 * wire bytes and back, and CREATOR reuses that adapter so Android parcels carry the same encoding.
 * The Builder and copy both end in the constructor, and newBuilder seeds a Builder from an
 * existing message, so a round trip keeps the value and the unknown bytes.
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

class SwipePaymentPartiallyApproved(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  @JvmField
  val amount: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SwipePaymentPartiallyApproved, SwipePaymentPartiallyApproved.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SwipePaymentPartiallyApproved) return false
    // Unknown bytes take part in equality, so two messages with the same amount but different
    // unrecognized fields are not equal.
    return unknownFields == other.unknownFields
        && amount == other.amount
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed; a
    // message whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode() * 37
      result = result + (amount?.hashCode() ?: 0)
      this.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val arrayList = ArrayList<String>()
    
    
    // A null amount is left out, so an empty message prints as SwipePaymentPartiallyApproved{} and
    // one holding 500 prints as SwipePaymentPartiallyApproved{amount=500}.
    if (amount != null) arrayList.add("amount=" + amount)
    return arrayList.joinToString(", ", "SwipePaymentPartiallyApproved{", "}")
  }

  fun copy(
    amount: Long? = this.amount,
    unknownFields: ByteString = this.unknownFields
  ): SwipePaymentPartiallyApproved = SwipePaymentPartiallyApproved(amount,
      unknownFields)

  
  class Builder : Message.Builder<SwipePaymentPartiallyApproved, Builder>() {
  
    @JvmField
    var amount: Long? = null
  
    fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }
  
    override fun build(): SwipePaymentPartiallyApproved {
      return SwipePaymentPartiallyApproved(amount,
          buildUnknownFields())
    }
  
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SwipePaymentPartiallyApproved> =
        object : ProtoAdapter<SwipePaymentPartiallyApproved>(
            FieldEncoding.LENGTH_DELIMITED, 
            SwipePaymentPartiallyApproved::class
        ) {
      override fun encodedSize(value: SwipePaymentPartiallyApproved): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SwipePaymentPartiallyApproved) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        // Unknown bytes are written after the known field, so re-encoding a decoded message keeps
        // fields this class does not declare.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SwipePaymentPartiallyApproved {
        var amount: Long? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read wins.
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SwipePaymentPartiallyApproved(
          amount = amount,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; amount is kept unchanged.
      override fun redact(value: SwipePaymentPartiallyApproved): SwipePaymentPartiallyApproved = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SwipePaymentPartiallyApproved> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
