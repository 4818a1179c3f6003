/*
 * Holds an optional 64-bit amount as tag 1 of a protobuf message, together with any unknown fields
 * read from the wire. ADAPTER writes the amount as a varint only when it is set and rebuilds it on
 * decode, and CREATOR passes the same encoding through Android Parcels. Builder or copy derive
 * changed instances. A null amount means the field was absent, and equality and toString treat it
 * differently from an amount of 0.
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

class DisplayGiftCardActivation(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  val amount: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayGiftCardActivation, DisplayGiftCardActivation.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayGiftCardActivation) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null amount contributes 0, the same as an amount of 0, so those two cases are told apart
      // only by equals.
      result = result * 37 + (amount?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null amount is omitted, which gives DisplayGiftCardActivation{}, while 0 prints as
    // amount=0.
    if (amount != null) result += """amount=$amount"""
    return result.joinToString(prefix = "DisplayGiftCardActivation{", separator = ", ", postfix =
        "}")
  }

  fun copy(amount: Long? = this.amount, unknownFields: ByteString = this.unknownFields):
      DisplayGiftCardActivation = DisplayGiftCardActivation(amount, unknownFields)

  class Builder : Message.Builder<DisplayGiftCardActivation, Builder>() {
    @JvmField
    var amount: Long? = null

    fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }

    override fun build(): DisplayGiftCardActivation = DisplayGiftCardActivation(
      amount = amount,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayGiftCardActivation> = object :
        ProtoAdapter<DisplayGiftCardActivation>(
        FieldEncoding.LENGTH_DELIMITED, 
        DisplayGiftCardActivation::class
        ) {
      override fun encodedSize(value: DisplayGiftCardActivation): Int {
        var size = value.unknownFields.size
        // A null amount adds nothing. Otherwise the size is one key byte plus the varint: 150
        // takes two varint bytes, for 3 in total, and any negative amount takes ten varint bytes.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DisplayGiftCardActivation) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DisplayGiftCardActivation {
        var amount: Long? = null
        // If tag 1 appears more than once, the last value wins because each read overwrites
        // amount; other tags are kept as unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayGiftCardActivation(
          amount = amount,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps the amount and clears only the unknown bytes.
      override fun redact(value: DisplayGiftCardActivation): DisplayGiftCardActivation = value.copy(
        amount = value.amount,
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayGiftCardActivation> = AndroidMessage.newCreator(ADAPTER)
  }
}
