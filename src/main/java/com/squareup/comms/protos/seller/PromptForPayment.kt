/*
 * Holds one payment prompt as an immutable protobuf message with eight required fields: the
 * amount, the card minimum and maximum with flags for each, offline mode, a Time and a display
 * variation. A message is built either through Builder, which collects nullable values and checks
 * them in build(), or by ADAPTER.decode, which reads tags 1 to 8 from the wire and applies the
 * same required-field checks. ADAPTER.encode writes those tags in order and then the unknown-field
 * bytes, and encodedSize must add up to exactly what encode writes. CREATOR lets Android parcels
 * carry the message through ADAPTER, and redact strips unknown fields and redacts the Time.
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
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

/**
 * Every property is non-null because all eight tags are REQUIRED; unknownFields keeps the raw
 * bytes of tags this class does not handle, so decoding and re-encoding a newer message keeps
 * them.
 */
class PromptForPayment(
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
  val credit_card_minimum: Long,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val credit_card_maximum: Long,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val below_credit_card_minimum: Boolean,
  @field:WireField(
    tag = 5,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val above_credit_card_maximum: Boolean,
  @field:WireField(
    tag = 6,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val offline_mode: Boolean,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.comms.protos.seller.Time#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val time: Time,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.comms.protos.seller.PaymentPromptVariation#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val display_variation: PaymentPromptVariation,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<PromptForPayment, PromptForPayment.Builder>(ADAPTER, unknownFields) {
  // Copies all eight values and the unknown-field bytes, so calling build() on the returned
  // builder without changes gives a message equal to this one.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.credit_card_minimum = credit_card_minimum
    builder.credit_card_maximum = credit_card_maximum
    builder.below_credit_card_minimum = below_credit_card_minimum
    builder.above_credit_card_maximum = above_credit_card_maximum
    builder.offline_mode = offline_mode
    builder.time = time
    builder.display_variation = display_variation
    builder.addUnknownFields(unknownFields)
    return builder
  }

  // Unknown-field bytes take part in equality, so two messages with the same eight values but
  // different unknown bytes are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PromptForPayment) return false
    return unknownFields == other.unknownFields
        && amount == other.amount
        && credit_card_minimum == other.credit_card_minimum
        && credit_card_maximum == other.credit_card_maximum
        && below_credit_card_minimum == other.below_credit_card_minimum
        && above_credit_card_maximum == other.above_credit_card_maximum
        && offline_mode == other.offline_mode
        && time == other.time
        && display_variation == other.display_variation
  }

  // The result is cached in the inherited hashCode field, where 0 means not yet computed; a
  // message whose real hash is 0 is recomputed on every call. Each step multiplies by 37 before
  // adding the next field's hash, so field order changes the result.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + amount.hashCode()
      result = result * 37 + credit_card_minimum.hashCode()
      result = result * 37 + credit_card_maximum.hashCode()
      result = result * 37 + below_credit_card_minimum.hashCode()
      result = result * 37 + above_credit_card_maximum.hashCode()
      result = result * 37 + offline_mode.hashCode()
      result = result * 37 + time.hashCode()
      result = result * 37 + display_variation.hashCode()
      hashCode = result
    }
    return result
  }

  // Prints every field, including time, in tag order, for example PromptForPayment{amount=1500,
  // credit_card_minimum=100, ...}; redact through ADAPTER first if the Time value should not
  // appear.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """amount=$amount"""
    result += """credit_card_minimum=$credit_card_minimum"""
    result += """credit_card_maximum=$credit_card_maximum"""
    result += """below_credit_card_minimum=$below_credit_card_minimum"""
    result += """above_credit_card_maximum=$above_credit_card_maximum"""
    result += """offline_mode=$offline_mode"""
    result += """time=$time"""
    result += """display_variation=$display_variation"""
    return result.joinToString(prefix = "PromptForPayment{", separator = ", ", postfix = "}")
  }

  // Returns a new message and leaves this one unchanged; each omitted argument keeps the current
  // value, including the unknown-field bytes.
  fun copy(
    amount: Long = this.amount,
    credit_card_minimum: Long = this.credit_card_minimum,
    credit_card_maximum: Long = this.credit_card_maximum,
    below_credit_card_minimum: Boolean = this.below_credit_card_minimum,
    above_credit_card_maximum: Boolean = this.above_credit_card_maximum,
    offline_mode: Boolean = this.offline_mode,
    time: Time = this.time,
    display_variation: PaymentPromptVariation = this.display_variation,
    unknownFields: ByteString = this.unknownFields
  ): PromptForPayment = PromptForPayment(amount, credit_card_minimum, credit_card_maximum,
      below_credit_card_minimum, above_credit_card_maximum, offline_mode, time, display_variation,
      unknownFields)

  // Fields start null so build() can tell an unset value from a real 0 or false.
  class Builder : Message.Builder<PromptForPayment, Builder>() {
    @JvmField
    var amount: Long? = null

    @JvmField
    var credit_card_minimum: Long? = null

    @JvmField
    var credit_card_maximum: Long? = null

    @JvmField
    var below_credit_card_minimum: Boolean? = null

    @JvmField
    var above_credit_card_maximum: Boolean? = null

    @JvmField
    var offline_mode: Boolean? = null

    @JvmField
    var time: Time? = null

    @JvmField
    var display_variation: PaymentPromptVariation? = null

    // Each setter returns the same builder so calls can be chained before build().
    fun amount(amount: Long): Builder {
      this.amount = amount
      return this
    }

    fun credit_card_minimum(credit_card_minimum: Long): Builder {
      this.credit_card_minimum = credit_card_minimum
      return this
    }

    fun credit_card_maximum(credit_card_maximum: Long): Builder {
      this.credit_card_maximum = credit_card_maximum
      return this
    }

    fun below_credit_card_minimum(below_credit_card_minimum: Boolean): Builder {
      this.below_credit_card_minimum = below_credit_card_minimum
      return this
    }

    fun above_credit_card_maximum(above_credit_card_maximum: Boolean): Builder {
      this.above_credit_card_maximum = above_credit_card_maximum
      return this
    }

    fun offline_mode(offline_mode: Boolean): Builder {
      this.offline_mode = offline_mode
      return this
    }

    fun time(time: Time): Builder {
      this.time = time
      return this
    }

    fun display_variation(display_variation: PaymentPromptVariation): Builder {
      this.display_variation = display_variation
      return this
    }

    // Each null field throws through missingRequiredFields, checked in parameter order, so the
    // error names the first missing field from amount through display_variation. Unknown fields
    // added with addUnknownFields, for example by newBuilder, are carried over through
    // buildUnknownFields.
    override fun build(): PromptForPayment {
      return PromptForPayment(
        amount = amount ?: throw missingRequiredFields(amount, "amount"),
        credit_card_minimum = credit_card_minimum ?: throw
            missingRequiredFields(credit_card_minimum, "credit_card_minimum"),
        credit_card_maximum = credit_card_maximum ?: throw
            missingRequiredFields(credit_card_maximum, "credit_card_maximum"),
        below_credit_card_minimum = below_credit_card_minimum ?: throw
            missingRequiredFields(below_credit_card_minimum, "below_credit_card_minimum"),
        above_credit_card_maximum = above_credit_card_maximum ?: throw
            missingRequiredFields(above_credit_card_maximum, "above_credit_card_maximum"),
        offline_mode = offline_mode ?: throw missingRequiredFields(offline_mode, "offline_mode"),
        time = time ?: throw missingRequiredFields(time, "time"),
        display_variation = display_variation ?: throw
            missingRequiredFields(display_variation, "display_variation"),
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    /**
     * LENGTH_DELIMITED is the encoding used when this message is nested inside another message,
     * where its bytes are prefixed with their length.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<PromptForPayment> = object : ProtoAdapter<PromptForPayment>(
      FieldEncoding.LENGTH_DELIMITED, 
      PromptForPayment::class
    ) {
      // Must equal the byte count encode produces, because a length prefix is written from it.
      // Example: amount 1500 under tag 1 takes one key byte plus a two-byte varint, which is 3
      // bytes. A negative INT64 always takes a 10-byte varint. Each BOOL field takes 2 bytes.
      override fun encodedSize(value: PromptForPayment): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.credit_card_minimum)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.credit_card_maximum)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.below_credit_card_minimum)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.above_credit_card_maximum)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.offline_mode)
        size += Time.ADAPTER.encodedSizeWithTag(7, value.time)
        size += PaymentPromptVariation.ADAPTER.encodedSizeWithTag(8, value.display_variation)
        return size
      }

      // All eight fields are always written, even 0 or false, since none is optional. The
      // unknown-field bytes go last, copied as they were read.
      override fun encode(writer: ProtoWriter, value: PromptForPayment) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.credit_card_minimum)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.credit_card_maximum)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.below_credit_card_minimum)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.above_credit_card_maximum)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.offline_mode)
        Time.ADAPTER.encodeWithTag(writer, 7, value.time)
        PaymentPromptVariation.ADAPTER.encodeWithTag(writer, 8, value.display_variation)
        writer.writeBytes(value.unknownFields)
      }

      // Each local stays null until its tag is seen. If a tag appears twice, the later value
      // replaces the earlier one, and for time this replaces the whole Time instead of merging it.
      override fun decode(reader: ProtoReader): PromptForPayment {
        var amount: Long? = null
        var credit_card_minimum: Long? = null
        var credit_card_maximum: Long? = null
        var below_credit_card_minimum: Boolean? = null
        var above_credit_card_maximum: Boolean? = null
        var offline_mode: Boolean? = null
        var time: Time? = null
        var display_variation: PaymentPromptVariation? = null
        // forEachTag runs the block once per field key and returns the bytes gathered by
        // readUnknownField for tags other than 1 to 8.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            2 -> credit_card_minimum = ProtoAdapter.INT64.decode(reader)
            3 -> credit_card_maximum = ProtoAdapter.INT64.decode(reader)
            4 -> below_credit_card_minimum = ProtoAdapter.BOOL.decode(reader)
            5 -> above_credit_card_maximum = ProtoAdapter.BOOL.decode(reader)
            6 -> offline_mode = ProtoAdapter.BOOL.decode(reader)
            7 -> time = Time.ADAPTER.decode(reader)
            8 -> display_variation = PaymentPromptVariation.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The required-field checks run only after the whole input has been read, so a message
        // missing any of the eight tags throws instead of returning defaults.
        return PromptForPayment(
          amount = amount ?: throw missingRequiredFields(amount, "amount"),
          credit_card_minimum = credit_card_minimum ?: throw
              missingRequiredFields(credit_card_minimum, "credit_card_minimum"),
          credit_card_maximum = credit_card_maximum ?: throw
              missingRequiredFields(credit_card_maximum, "credit_card_maximum"),
          below_credit_card_minimum = below_credit_card_minimum ?: throw
              missingRequiredFields(below_credit_card_minimum, "below_credit_card_minimum"),
          above_credit_card_maximum = above_credit_card_maximum ?: throw
              missingRequiredFields(above_credit_card_maximum, "above_credit_card_maximum"),
          offline_mode = offline_mode ?: throw missingRequiredFields(offline_mode, "offline_mode"),
          time = time ?: throw missingRequiredFields(time, "time"),
          display_variation = display_variation ?: throw
              missingRequiredFields(display_variation, "display_variation"),
          unknownFields = unknownFields
        )
      }

      // Only time goes through its own adapter's redact and the unknown bytes are dropped; amount,
      // limits, flags and display_variation are kept as they are.
      override fun redact(`value`: PromptForPayment): PromptForPayment = value.copy(
        time = Time.ADAPTER.redact(value.time),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Lets the message cross Android Parcel boundaries by writing and reading its protobuf bytes
     * through ADAPTER.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<PromptForPayment> = AndroidMessage.newCreator(ADAPTER)
  }
}
