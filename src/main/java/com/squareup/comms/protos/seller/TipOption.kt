/*
 * Holds a tip choice as an optional int64 amount (tag 1) and an optional double percentage (tag
 * 2), plus any unrecognised field bytes. Builder and copy produce new immutable instances, and
 * build never fails because neither field is required. ADAPTER writes non-null fields in tag order
 * followed by the unknown bytes, and reads them back. CREATOR uses that same encoding for Android
 * parcels.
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

class TipOption(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  @JvmField
  val amount: Long? = null,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  @JvmField
  val percentage: Double? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TipOption, TipOption.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.percentage = percentage
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TipOption) return false
    // A null field equals only another null, and unknown bytes are compared too.
    return unknownFields == other.unknownFields
        && amount == other.amount
        && percentage == other.percentage
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Null fields contribute 0. The total is cached in hashCode, and 0 means it has not yet been
      // computed.
      result = result * 37 + (amount?.hashCode() ?: 0)
      result = result * 37 + (percentage?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (amount != null) result += """amount=$amount"""
    if (percentage != null) result += """percentage=$percentage"""
    // Null fields are left out, so a message with neither field set prints as TipOption{}.
    return result.joinToString(prefix = "TipOption{", separator = ", ", postfix = "}")
  }

  fun copy(
    amount: Long? = this.amount,
    percentage: Double? = this.percentage,
    unknownFields: ByteString = this.unknownFields
  ): TipOption = TipOption(amount, percentage, unknownFields)

  class Builder : Message.Builder<TipOption, Builder>() {
    @JvmField
    var amount: Long? = null

    @JvmField
    var percentage: Double? = null

    fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }

    fun percentage(percentage: Double?): Builder {
      this.percentage = percentage
      return this
    }

    override fun build(): TipOption {
      // Either field may stay null, so no missing-field check is made here.
      return TipOption(
          amount = amount,
          percentage = percentage,
          unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TipOption> = object : ProtoAdapter<TipOption>(
      FieldEncoding.LENGTH_DELIMITED, 
      TipOption::class
    ) {
      override fun encodedSize(value: TipOption): Int {
        var size = value.unknownFields.size
        // A null value adds 0 bytes. An amount of 150 takes one tag byte and a two-byte varint, 3
        // in all. A negative amount takes a ten-byte varint. A set percentage always takes 9
        // bytes.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.percentage)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TipOption) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.percentage)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TipOption {
        var amount: Long? = null
        var percentage: Double? = null
        // Tags other than 1 and 2 are kept as unknown bytes. If a tag repeats, the last value read
        // wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            2 -> percentage = ProtoAdapter.DOUBLE.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TipOption(
            amount = amount,
            percentage = percentage,
            unknownFields = unknownFields
        )
      }

      // Keeps amount and percentage and drops only the unknown bytes.
      override fun redact(value: TipOption): TipOption = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TipOption> = AndroidMessage.newCreator(ADAPTER)
  }
}
