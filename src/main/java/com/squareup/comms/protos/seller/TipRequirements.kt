/*
 * Holds tip settings as a Wire protobuf message: a repeated list of TipOption plus three optional
 * scalars, with unrecognised tags kept as raw bytes. The companion ADAPTER turns instances into
 * wire bytes and back. CREATOR reuses that adapter, so the same encoding also carries the message
 * through an Android Parcel. Instances are immutable, and changes go through copy or newBuilder
 * followed by build. equals, hashCode, toString and the adapter all read the same four fields and
 * unknownFields, so a new field must be added to each of them.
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
import shadow.com.squareup.wire.internal.checkElementsNotNull
import shadow.com.squareup.wire.internal.redactElements
import shadow.okio.ByteString

/**
 * A null scalar means the field was not set and is skipped when encoding, while tip_options uses
 * an empty list for the same case.
 */
class TipRequirements(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.seller.TipOption#ADAPTER",
    label = WireField.Label.REPEATED
  )
  val tip_options: List<TipOption> = emptyList(),
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  val allow_custom_tip: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  val max_custom_tip: Long? = null,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  val sign_on_printed_receipt: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TipRequirements, TipRequirements.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every field and the unknown bytes into a fresh Builder, so calling build on an
   * unchanged builder gives an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.tip_options = tip_options
    builder.allow_custom_tip = allow_custom_tip
    builder.max_custom_tip = max_custom_tip
    builder.sign_on_printed_receipt = sign_on_printed_receipt
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes are compared too, so two messages with the same known fields but different
   * unrecognised tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TipRequirements) return false
    if (unknownFields != other.unknownFields) return false
    if (tip_options != other.tip_options) return false
    if (allow_custom_tip != other.allow_custom_tip) return false
    if (max_custom_tip != other.max_custom_tip) return false
    if (sign_on_printed_receipt != other.sign_on_printed_receipt) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
   * hash that really comes out as 0 is recomputed on each call. Each step multiplies the running
   * value by 37 and adds the next field's hash, with null counting as 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + tip_options.hashCode()
      result = result * 37 + (allow_custom_tip?.hashCode() ?: 0)
      result = result * 37 + (max_custom_tip?.hashCode() ?: 0)
      result = result * 37 + (sign_on_printed_receipt?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Lists only set fields, so a message with just allow_custom_tip = true prints as
   * TipRequirements{allow_custom_tip=true}. Unknown fields are never printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (tip_options.isNotEmpty()) result += """tip_options=$tip_options"""
    if (allow_custom_tip != null) result += """allow_custom_tip=$allow_custom_tip"""
    if (max_custom_tip != null) result += """max_custom_tip=$max_custom_tip"""
    if (sign_on_printed_receipt != null) result += """sign_on_printed_receipt=$sign_on_printed_receipt"""
    return result.joinToString(prefix = "TipRequirements{", separator = ", ", postfix = "}")
  }

  fun copy(
    tip_options: List<TipOption> = this.tip_options,
    allow_custom_tip: Boolean? = this.allow_custom_tip,
    max_custom_tip: Long? = this.max_custom_tip,
    sign_on_printed_receipt: Boolean? = this.sign_on_printed_receipt,
    unknownFields: ByteString = this.unknownFields
  ): TipRequirements = TipRequirements(tip_options, allow_custom_tip, max_custom_tip,
      sign_on_printed_receipt, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TipRequirements> = object : ProtoAdapter<TipRequirements>(
      FieldEncoding.LENGTH_DELIMITED, 
      TipRequirements::class
    ) {
      // Must count the same tags with the same adapters as encode, plus the unknown bytes, because
      // this size is what an enclosing message writes as the length prefix.
      override fun encodedSize(value: TipRequirements): Int {
        var size = value.unknownFields.size
        size += TipOption.ADAPTER.asRepeated().encodedSizeWithTag(1, value.tip_options)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.allow_custom_tip)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.max_custom_tip)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.sign_on_printed_receipt)
        return size
      }

      // Writes the known fields in tag order, with each list element under its own tag 1, then
      // appends the preserved unknown bytes unchanged.
      override fun encode(writer: ProtoWriter, value: TipRequirements) {
        TipOption.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.tip_options)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.allow_custom_tip)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.max_custom_tip)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.sign_on_printed_receipt)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TipRequirements {
        val tip_options = mutableListOf<TipOption>()
        var allow_custom_tip: Boolean? = null
        var max_custom_tip: Long? = null
        var sign_on_printed_receipt: Boolean? = null
        // Each occurrence of tag 1 adds one element, while a repeated scalar tag keeps only its
        // last value. Unlisted tags are collected into the returned unknown bytes, so re-encoding
        // keeps them.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> tip_options.add(TipOption.ADAPTER.decode(reader))
            2 -> allow_custom_tip = ProtoAdapter.BOOL.decode(reader)
            3 -> max_custom_tip = ProtoAdapter.INT64.decode(reader)
            4 -> sign_on_printed_receipt = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TipRequirements(
          tip_options = tip_options,
          allow_custom_tip = allow_custom_tip,
          max_custom_tip = max_custom_tip,
          sign_on_printed_receipt = sign_on_printed_receipt,
          unknownFields = unknownFields
        )
      }

      // Redacts each TipOption through its own adapter and drops the unknown bytes. The three
      // scalars are kept as they are.
      override fun redact(value: TipRequirements): TipRequirements = value.copy(
        tip_options = value.tip_options.redactElements(TipOption.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    // Parcels are written and read through ADAPTER, so the parcel form matches the protobuf
    // encoding.
    @JvmField
    val CREATOR: Parcelable.Creator<TipRequirements> = AndroidMessage.newCreator(ADAPTER)
  }

  class Builder : Message.Builder<TipRequirements, Builder>() {
    @JvmField
    var tip_options: List<TipOption> = emptyList()

    @JvmField
    var allow_custom_tip: Boolean? = null

    @JvmField
    var max_custom_tip: Long? = null

    @JvmField
    var sign_on_printed_receipt: Boolean? = null

    /**
     * Rejects a list that holds null elements before storing it.
     */
    fun tip_options(tip_options: List<TipOption>): Builder {
      checkElementsNotNull(tip_options)
      this.tip_options = tip_options
      return this
    }

    fun allow_custom_tip(allow_custom_tip: Boolean?): Builder {
      this.allow_custom_tip = allow_custom_tip
      return this
    }

    fun max_custom_tip(max_custom_tip: Long?): Builder {
      this.max_custom_tip = max_custom_tip
      return this
    }

    fun sign_on_printed_receipt(sign_on_printed_receipt: Boolean?): Builder {
      this.sign_on_printed_receipt = sign_on_printed_receipt
      return this
    }

    /**
     * buildUnknownFields supplies the unknown bytes added to this builder, such as those copied in
     * by newBuilder.
     */
    override fun build(): TipRequirements = TipRequirements(
        tip_options, allow_custom_tip,
        max_custom_tip, sign_on_printed_receipt, buildUnknownFields())
  }
}
