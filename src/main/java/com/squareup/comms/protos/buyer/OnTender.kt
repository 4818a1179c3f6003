/*
 * Defines a Wire protocol-buffer message with five required fields and one optional nested
 * MagSwipe, and the adapter that encodes it, sizes it, decodes it and redacts it. Callers build
 * one with the constructor, with copy, or through Builder; newBuilder goes the other way and seeds
 * a Builder from an existing message. ADAPTER is the single codec: CREATOR hands it to
 * AndroidMessage for Parcel support, and build and decode apply the same required-field checks.
 * Tags the adapter does not recognise are kept in unknownFields and written back out after the
 * known fields.
 */
package com.squareup.comms.protos.buyer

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
 * The five required properties are non-null Kotlin types, so a constructed instance always has
 * them; magswipe may be null, and unknownFields holds any tags other than 1 through 6.
 */
class OnTender(
  @field:JvmField
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  val is_card_present: Boolean,
  @field:JvmField
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.REQUIRED
  )
  val prompt_amount: Long,
  @field:JvmField
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  val prompt_offline_mode: Boolean,
  @field:JvmField
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  val prompt_above_credit_card_maximum: Boolean,
  @field:JvmField
  @field:WireField(
    tag = 5,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  val prompt_below_credit_card_minimum: Boolean,
  @field:JvmField
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.comms.protos.buyer.MagSwipe#ADAPTER"
  )
  val magswipe: MagSwipe? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnTender, OnTender.Builder>(OnTender.ADAPTER, unknownFields) {
  /**
   * Copies every field, including the unknown ones, so calling build right away gives a message
   * equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.is_card_present = is_card_present
    builder.prompt_amount = prompt_amount
    builder.prompt_offline_mode = prompt_offline_mode
    builder.prompt_above_credit_card_maximum = prompt_above_credit_card_maximum
    builder.prompt_below_credit_card_minimum = prompt_below_credit_card_minimum
    builder.magswipe = magswipe
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnTender) return false
    // unknownFields is part of equality, so two messages with the same known fields but different
    // unknown bytes are not equal.
    return unknownFields == other.unknownFields
        && is_card_present == other.is_card_present
        && prompt_amount == other.prompt_amount
        && prompt_offline_mode == other.prompt_offline_mode
        && prompt_above_credit_card_maximum == other.prompt_above_credit_card_maximum
        && prompt_below_credit_card_minimum == other.prompt_below_credit_card_minimum
        && magswipe == other.magswipe
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, and 0 means not yet computed; a message
    // whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + is_card_present.hashCode()
      result = result * 37 + prompt_amount.hashCode()
      result = result * 37 + prompt_offline_mode.hashCode()
      result = result * 37 + prompt_above_credit_card_maximum.hashCode()
      result = result * 37 + prompt_below_credit_card_minimum.hashCode()
      // A null magswipe adds 0 here, matching how equals treats two null values as equal.
      result = result * 37 + (magswipe?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "is_card_present=$is_card_present"
    result += "prompt_amount=$prompt_amount"
    result += "prompt_offline_mode=$prompt_offline_mode"
    result += "prompt_above_credit_card_maximum=$prompt_above_credit_card_maximum"
    result += "prompt_below_credit_card_minimum=$prompt_below_credit_card_minimum"
    // magswipe is left out when null, so the output ends with the five required fields, e.g.
    // OnTender{is_card_present=true, prompt_amount=500, ...}.
    if (magswipe != null) result += "magswipe=$magswipe"
    return result.joinToString(prefix = "OnTender{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, and the result is a new instance; the non-null
   * types mean no required-field check is needed.
   */
  fun copy(
    is_card_present: Boolean = this.is_card_present,
    prompt_amount: Long = this.prompt_amount,
    prompt_offline_mode: Boolean = this.prompt_offline_mode,
    prompt_above_credit_card_maximum: Boolean = this.prompt_above_credit_card_maximum,
    prompt_below_credit_card_minimum: Boolean = this.prompt_below_credit_card_minimum,
    magswipe: MagSwipe? = this.magswipe,
    unknownFields: ByteString = this.unknownFields
  ): OnTender = OnTender(is_card_present, prompt_amount, prompt_offline_mode, prompt_above_credit_card_maximum, prompt_below_credit_card_minimum, magswipe, unknownFields)

  class Builder : Message.Builder<OnTender, Builder>() {
    // The fields are nullable, even for required values, so build can tell a value that was never
    // set apart from false or 0.
    @JvmField
    var is_card_present: Boolean? = null

    @JvmField
    var prompt_amount: Long? = null

    @JvmField
    var prompt_offline_mode: Boolean? = null

    @JvmField
    var prompt_above_credit_card_maximum: Boolean? = null

    @JvmField
    var prompt_below_credit_card_minimum: Boolean? = null

    @JvmField
    var magswipe: MagSwipe? = null

    @JvmName("is_card_present")
    fun is_card_present(is_card_present: Boolean): Builder {
      this.is_card_present = is_card_present
      return this
    }

    @JvmName("prompt_amount")
    fun prompt_amount(prompt_amount: Long): Builder {
      this.prompt_amount = prompt_amount
      return this
    }

    @JvmName("prompt_offline_mode")
    fun prompt_offline_mode(prompt_offline_mode: Boolean): Builder {
      this.prompt_offline_mode = prompt_offline_mode
      return this
    }

    @JvmName("prompt_above_credit_card_maximum")
    fun prompt_above_credit_card_maximum(prompt_above_credit_card_maximum: Boolean): Builder {
      this.prompt_above_credit_card_maximum = prompt_above_credit_card_maximum
      return this
    }

    @JvmName("prompt_below_credit_card_minimum")
    fun prompt_below_credit_card_minimum(prompt_below_credit_card_minimum: Boolean): Builder {
      this.prompt_below_credit_card_minimum = prompt_below_credit_card_minimum
      return this
    }

    @JvmName("magswipe")
    fun magswipe(magswipe: MagSwipe?): Builder {
      this.magswipe = magswipe
      return this
    }

    // Read into locals first so the null checks below work on stable values rather than on mutable
    // properties.
    override fun build(): OnTender {
      val is_card_present = this.is_card_present
      val prompt_amount = this.prompt_amount
      val prompt_offline_mode = this.prompt_offline_mode
      val prompt_above_credit_card_maximum = this.prompt_above_credit_card_maximum
      val prompt_below_credit_card_minimum = this.prompt_below_credit_card_minimum
      // Throws whatever missingRequiredFields returns for the first required field still unset,
      // checked in declaration order; a missing magswipe is allowed.
      return OnTender(
        is_card_present = is_card_present ?: throw missingRequiredFields(is_card_present, "is_card_present"),
        prompt_amount = prompt_amount ?: throw missingRequiredFields(prompt_amount, "prompt_amount"),
        prompt_offline_mode = prompt_offline_mode ?: throw missingRequiredFields(prompt_offline_mode, "prompt_offline_mode"),
        prompt_above_credit_card_maximum = prompt_above_credit_card_maximum ?: throw missingRequiredFields(prompt_above_credit_card_maximum, "prompt_above_credit_card_maximum"),
        prompt_below_credit_card_minimum = prompt_below_credit_card_minimum ?: throw missingRequiredFields(prompt_below_credit_card_minimum, "prompt_below_credit_card_minimum"),
        magswipe = magswipe,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    /**
     * LENGTH_DELIMITED is the wire type used when this message is nested inside another one.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<OnTender> = object : ProtoAdapter<OnTender>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnTender::class
    ) {
      override fun encodedSize(value: OnTender): Int {
        // Starts from the raw unknown bytes, since encode writes them out verbatim after the known
        // fields.
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.is_card_present)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.prompt_amount)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.prompt_offline_mode)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.prompt_above_credit_card_maximum)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.prompt_below_credit_card_minimum)
        // A null magswipe contributes no bytes, just as encode writes nothing for it.
        size += MagSwipe.ADAPTER.encodedSizeWithTag(6, value.magswipe)
        return size
      }

      // Fields are written in tag order, then the preserved unknown bytes, so the total matches
      // encodedSize.
      override fun encode(writer: ProtoWriter, value: OnTender) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.is_card_present)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.prompt_amount)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.prompt_offline_mode)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.prompt_above_credit_card_maximum)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.prompt_below_credit_card_minimum)
        MagSwipe.ADAPTER.encodeWithTag(writer, 6, value.magswipe)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnTender {
        var is_card_present: Boolean? = null
        var prompt_amount: Long? = null
        var prompt_offline_mode: Boolean? = null
        var prompt_above_credit_card_maximum: Boolean? = null
        var prompt_below_credit_card_minimum: Boolean? = null
        var magswipe: MagSwipe? = null
        // The token from beginMessage must be passed back to endMessageAndGetUnknownFields to
        // close this message's scope.
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // If a tag repeats, the later value overwrites the earlier one; any other tag is kept by
          // readUnknownField rather than dropped.
          when (tag) {
            1 -> is_card_present = ProtoAdapter.BOOL.decode(reader)
            2 -> prompt_amount = ProtoAdapter.INT64.decode(reader)
            3 -> prompt_offline_mode = ProtoAdapter.BOOL.decode(reader)
            4 -> prompt_above_credit_card_maximum = ProtoAdapter.BOOL.decode(reader)
            5 -> prompt_below_credit_card_minimum = ProtoAdapter.BOOL.decode(reader)
            6 -> magswipe = MagSwipe.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Collects the bytes gathered by readUnknownField so they can travel with the decoded
        // message.
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        // Bytes that omit a required tag fail here with the same missingRequiredFields exception
        // that Builder.build throws.
        return OnTender(
          is_card_present = is_card_present ?: throw missingRequiredFields(is_card_present, "is_card_present"),
          prompt_amount = prompt_amount ?: throw missingRequiredFields(prompt_amount, "prompt_amount"),
          prompt_offline_mode = prompt_offline_mode ?: throw missingRequiredFields(prompt_offline_mode, "prompt_offline_mode"),
          prompt_above_credit_card_maximum = prompt_above_credit_card_maximum ?: throw missingRequiredFields(prompt_above_credit_card_maximum, "prompt_above_credit_card_maximum"),
          prompt_below_credit_card_minimum = prompt_below_credit_card_minimum ?: throw missingRequiredFields(prompt_below_credit_card_minimum, "prompt_below_credit_card_minimum"),
          magswipe = magswipe,
          unknownFields = unknownFields
        )
      }

      // The required scalars are kept as they are; only the nested magswipe is redacted through
      // its own adapter, and every unknown field is discarded.
      override fun redact(value: OnTender): OnTender = value.copy(
        magswipe = value.magswipe?.let(MagSwipe.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcels carry the same encoding as ADAPTER, so a message sent through a Parcel is rebuilt by
     * decode.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnTender> = AndroidMessage.newCreator(
        ADAPTER)
  }
}
