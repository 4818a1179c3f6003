/*
 * Defines a protobuf message holding three required 64-bit integers (amount, tendered and change)
 * plus any unrecognised wire bytes, for use with Wire and Android parcelling. An instance comes
 * either from Builder, whose build() rejects any unset field, or from ADAPTER.decode, which reads
 * tagged fields from a ProtoReader and likewise rejects a missing one. ADAPTER writes tags 1 to 3
 * and then the retained unknown bytes, so a decode-then-encode round trip keeps fields this class
 * does not know. CREATOR parcels instances through ADAPTER.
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
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

class TenderCash(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val amount: Long,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val tendered: Long,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val change: Long,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderCash, TenderCash.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every value and the unknown bytes into a fresh Builder, so calling build() on it
   * without any setter calls yields an equal message.
   */
  override fun newBuilder(): Builder = Builder().also { builder ->
      builder.amount = amount
      builder.tendered = tendered
      builder.change = change
      builder.addUnknownFields(unknownFields)
    }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderCash) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
        && tendered == other.tendered
        && change == other.change
  }

  /**
   * Caches the result in the inherited hashCode field, with 0 as the not-yet-computed marker. A
   * message whose combined hash is exactly 0 is recomputed on each call and gives the same result
   * every time.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + amount.hashCode()
      result = result * 37 + tendered.hashCode()
      result = result * 37 + change.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String =
      "TenderCash{${mutableListOf<String>().apply {
    add("amount=$amount")
    add("tendered=$tendered")
    add("change=$change")
  }.joinToString(", ")}}"

  /**
   * No relation among amount, tendered and change is checked in this class, so any three Long
   * values are accepted.
   */
  fun copy(
    amount: Long = this.amount,
    tendered: Long = this.tendered,
    change: Long = this.change,
    unknownFields: ByteString = this.unknownFields
  ): TenderCash = TenderCash(amount, tendered, change, unknownFields)

  class Builder : Message.Builder<TenderCash, Builder>() {
    @JvmField
    var amount: Long? = null

    @JvmField
    var tendered: Long? = null

    @JvmField
    var change: Long? = null

    fun amount(amount: Long): Builder = apply {
      this.amount = amount
    }

    fun tendered(tendered: Long): Builder = apply {
      this.tendered = tendered
    }

    fun change(change: Long): Builder = apply {
      this.change = change
    }

    // Each field is copied to a local so the null check can smart-cast it to Long. When several
    // fields are unset, the first one in tag order is the one reported.
    override fun build(): TenderCash {
      val amount = amount
      if (amount == null) throw missingRequiredFields(amount, "amount")
      val tendered = tendered
      if (tendered == null) throw missingRequiredFields(tendered, "tendered")
      val change = change
      if (change == null) throw missingRequiredFields(change, "change")
      return TenderCash(amount, tendered, change, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TenderCash> = object : ProtoAdapter<TenderCash>(
      FieldEncoding.LENGTH_DELIMITED, 
      TenderCash::class
    ) {
      override fun encodedSize(value: TenderCash): Int {
        var size = value.unknownFields.size
        // Each term counts the tag key plus the varint. For example, amount 500 costs one key byte
        // and two varint bytes, 3 in all, while a negative value takes ten varint bytes plus the
        // key.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.tendered)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.change)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TenderCash) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.tendered)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.change)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TenderCash {
        var amount: Long? = null
        var tendered: Long? = null
        var change: Long? = null
        // forEachTag returns the bytes of any unrecognised tags. A tag seen twice keeps its last
        // value, because each branch simply overwrites the local.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            2 -> tendered = ProtoAdapter.INT64.decode(reader)
            3 -> change = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TenderCash(
          amount = amount ?: throw missingRequiredFields(amount, "amount"),
          tendered = tendered ?: throw missingRequiredFields(tendered, "tendered"),
          change = change ?: throw missingRequiredFields(change, "change"),
          unknownFields = unknownFields
        )
      }

      // No field carries a redaction mark, so only the unknown bytes are dropped and all three
      // values stay visible.
      override fun redact(value: TenderCash): TenderCash = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TenderCash> = AndroidMessage.newCreator(ADAPTER)
  }
}
