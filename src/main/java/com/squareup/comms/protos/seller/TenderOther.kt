/*
 * Holds one optional 64-bit amount under protobuf field tag 1, together with the raw bytes of any
 * fields the message does not declare. Builder gathers values and build() makes the immutable
 * message, while newBuilder() copies them back out. The companion ADAPTER sizes, encodes, decodes
 * and redacts the message, and CREATOR reuses it for Android parcels. Unknown fields survive a
 * decode and re-encode because decode keeps them and encode writes them after the amount.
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

public class TenderOther(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  @JvmField
  public val amount: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderOther, TenderOther.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderOther) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class, where 0 means not yet computed, so a combined hash
    // that works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (amount?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // A null amount is left out, so an empty message prints as TenderOther{} and amount 500 prints
    // as TenderOther{amount=500}.
    if (amount != null) result += """amount=$amount"""
    return result.joinToString(prefix = "TenderOther{", separator = ", ", postfix = "}")
  }

  public fun copy(amount: Long? = this.amount, unknownFields: ByteString = this.unknownFields):
      TenderOther = TenderOther(amount, unknownFields)

  public class Builder : Message.Builder<TenderOther, Builder>() {
    @JvmField
    public var amount: Long? = null

    public fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }

    public override fun build(): TenderOther = TenderOther(amount, buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TenderOther> = object : ProtoAdapter<TenderOther>(
      FieldEncoding.LENGTH_DELIMITED, TenderOther::class
    ) {
      public override fun encodedSize(value: TenderOther): Int {
        var size = value.unknownFields.size
        // A null amount adds nothing. Amount 300 adds one key byte plus a two-byte varint, 3 in
        // all, and any negative amount takes a ten-byte varint.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: TenderOther) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): TenderOther {
        var amount: Long? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value wins.
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TenderOther(amount, unknownFields)
      }

      // Only unknown fields are stripped, and the amount is kept as it is.
      public override fun redact(`value`: TenderOther): TenderOther = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<TenderOther> = AndroidMessage.newCreator(ADAPTER)
  }
}
