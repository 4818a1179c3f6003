/*
 * Wraps the amount of a partially approved EMV payment in a Wire protobuf message with one
 * optional 64-bit field at tag 1. Builder and copy produce new instances, ADAPTER encodes and
 * decodes the wire bytes, and CREATOR parcels instances through that same adapter. Unrecognized
 * tags read by decode are kept in unknownFields and written back after the amount.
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
import shadow.okio.ByteString

/**
 * Partial approval of a payment, carrying an amount.
 */
class EmvPaymentPartiallyApproved(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  ) @JvmField
  val amount: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EmvPaymentPartiallyApproved, EmvPaymentPartiallyApproved.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Copies the amount and the unknown fields, so calling build() on the result returns an equal
   * message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EmvPaymentPartiallyApproved) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
  }

  /**
   * Cached in the inherited hashCode field, with 0 as the not-yet-computed mark. A null amount
   * hashes as 0 before it is folded in as unknownHash * 37 + amountHash.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (amount?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    // A null amount prints as EmvPaymentPartiallyApproved{}, while an amount of 500 prints as
    // EmvPaymentPartiallyApproved{amount=500}.
    if (amount != null) result += """amount=$amount"""
    return result.joinToString(prefix = "EmvPaymentPartiallyApproved{", separator = ", ", postfix =
    "}")
  }

  fun copy(amount: Long? = this.amount, unknownFields: ByteString = this.unknownFields) =
      EmvPaymentPartiallyApproved(amount, unknownFields)

  class Builder : Message.Builder<EmvPaymentPartiallyApproved, Builder>() {
    @JvmField
    var amount: Long? = null

    fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }

    override fun build(): EmvPaymentPartiallyApproved {
      return EmvPaymentPartiallyApproved(amount, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EmvPaymentPartiallyApproved> = object :
        ProtoAdapter<EmvPaymentPartiallyApproved>(FieldEncoding.LENGTH_DELIMITED,
            EmvPaymentPartiallyApproved::class) {
      // INT64 is a plain varint, so an amount of 500 costs 1 key byte plus 2 varint bytes, 3 in
      // all. Any negative amount takes 10 varint bytes, and a null amount adds nothing.
      override fun encodedSize(value: EmvPaymentPartiallyApproved): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: EmvPaymentPartiallyApproved) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EmvPaymentPartiallyApproved {
        var amount: Long? = null
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // A repeated tag 1 overwrites the earlier value, so the last one read wins.
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EmvPaymentPartiallyApproved(amount, reader.endMessageAndGetUnknownFields(token))
      }

      // Only the unknown fields are dropped; the amount is kept.
      override fun redact(value: EmvPaymentPartiallyApproved): EmvPaymentPartiallyApproved =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EmvPaymentPartiallyApproved> = AndroidMessage.newCreator(ADAPTER)
  }
}
