/*
 * A Wire protobuf message with six required fields (tags 1 to 6) and five optional Boolean fields
 * (tags 7 to 11), made Parcelable through AndroidMessage. Instances are immutable. The nested
 * Builder collects nullable values and checks the required ones in build(). The companion ADAPTER
 * computes sizes, encodes, decodes and redacts, and CREATOR reuses ADAPTER so parcels carry the
 * same bytes as the wire form. Both build() and decode throw when a required field is absent, so
 * no instance can exist without those six values. Bytes for unrecognised tags are kept in
 * unknownFields and written back out on encode.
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
 * Required fields use non-null types and optional fields use nullable Booleans, where null means
 * the tag is absent rather than false. The unknownFields argument holds raw bytes for tags this
 * class does not declare, so a decode followed by an encode keeps data from newer senders.
 */
public class SellerDevice(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
  )
  @JvmField
  public val sha: String,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
  )
  @JvmField
  public val currency_code: String,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED,
  )
  @JvmField
  public val always_compatible: Boolean,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED,
  )
  @JvmField
  public val mcc: Int,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.comms.protos.seller.Time#ADAPTER",
    label = WireField.Label.REQUIRED,
  )
  @JvmField
  public val time: Time,
  @field:WireField(
    tag = 6,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED,
  )
  @JvmField
  public val country_code: String,
  @field:WireField(
    tag = 7,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val quick_chip: Boolean? = null,
  @field:WireField(
    tag = 8,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val monitor_state_machine: Boolean? = null,
  @field:WireField(
    tag = 9,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val spe_fwup_without_matching_tms: Boolean? = null,
  @field:WireField(
    tag = 10,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val bran_display_api_x2: Boolean? = null,
  @field:WireField(
    tag = 11,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val payment_monitor_workflows_x2: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<SellerDevice, SellerDevice.Builder>(ADAPTER, unknownFields) {
  // Copies every declared field and the unknown bytes into a fresh Builder, so calling build() on
  // it unchanged yields a message equal to this one. The builder is independent afterwards:
  // setting a field on it does not affect this instance.
  override public fun newBuilder(): Builder {
    val builder = Builder()
    builder.sha = sha
    builder.currency_code = currency_code
    builder.always_compatible = always_compatible
    builder.mcc = mcc
    builder.time = time
    builder.country_code = country_code
    builder.quick_chip = quick_chip
    builder.monitor_state_machine = monitor_state_machine
    builder.spe_fwup_without_matching_tms = spe_fwup_without_matching_tms
    builder.bran_display_api_x2 = bran_display_api_x2
    builder.payment_monitor_workflows_x2 = payment_monitor_workflows_x2
    builder.addUnknownFields(unknownFields)
    return builder
  }

  // Unknown bytes are compared first, so two messages with identical declared fields but different
  // unrecognised tags are not equal. Optional fields compare null against false as different,
  // matching the absent versus present distinction.
  override public fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SellerDevice) return false
    if (unknownFields != other.unknownFields) return false
    if (sha != other.sha) return false
    if (currency_code != other.currency_code) return false
    if (always_compatible != other.always_compatible) return false
    if (mcc != other.mcc) return false
    if (time != other.time) return false
    if (country_code != other.country_code) return false
    if (quick_chip != other.quick_chip) return false
    if (monitor_state_machine != other.monitor_state_machine) return false
    if (spe_fwup_without_matching_tms != other.spe_fwup_without_matching_tms) return false
    if (bran_display_api_x2 != other.bran_display_api_x2) return false
    if (payment_monitor_workflows_x2 != other.payment_monitor_workflows_x2) return false
    return true
  }

  // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. Each step
  // multiplies by 37 and adds the next field's hash, and a null optional adds 0. For example, with
  // all five optionals null the last five steps only multiply the running value by 37 each time.
  // If the final sum happens to be 0 it is recomputed on every call, giving the same result.
  override public fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + sha.hashCode()
      result = result * 37 + currency_code.hashCode()
      result = result * 37 + always_compatible.hashCode()
      result = result * 37 + mcc.hashCode()
      result = result * 37 + time.hashCode()
      result = result * 37 + country_code.hashCode()
      result = result * 37 + (quick_chip?.hashCode() ?: 0)
      result = result * 37 + (monitor_state_machine?.hashCode() ?: 0)
      result = result * 37 + (spe_fwup_without_matching_tms?.hashCode() ?: 0)
      result = result * 37 + (bran_display_api_x2?.hashCode() ?: 0)
      result = result * 37 + (payment_monitor_workflows_x2?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Required fields are always listed, while optional fields appear only when non-null, so an
  // absent flag is omitted rather than shown as null. The unknown bytes are never printed. Output
  // looks like SellerDevice{sha=..., currency_code=..., ...}, with time rendered by its own
  // toString.
  override public fun toString(): String {
    val result = mutableListOf<String>()
    result += """sha=$sha"""
    result += """currency_code=$currency_code"""
    result += """always_compatible=$always_compatible"""
    result += """mcc=$mcc"""
    result += """time=$time"""
    result += """country_code=$country_code"""
    if (quick_chip != null) result += """quick_chip=$quick_chip"""
    if (monitor_state_machine != null) result += """monitor_state_machine=$monitor_state_machine"""
    if (spe_fwup_without_matching_tms != null) result +=
        """spe_fwup_without_matching_tms=$spe_fwup_without_matching_tms"""
    if (bran_display_api_x2 != null) result += """bran_display_api_x2=$bran_display_api_x2"""
    if (payment_monitor_workflows_x2 != null) result +=
        """payment_monitor_workflows_x2=$payment_monitor_workflows_x2"""
    return result.joinToString(prefix = "SellerDevice{", separator = ", ", postfix = "}")
  }

  // Every argument defaults to the current value, so callers name only the fields they change.
  // Because the parameters are non-null where the fields are required, no missing-field check is
  // needed here, unlike build().
  public fun copy(
    sha: String = this.sha,
    currency_code: String = this.currency_code,
    always_compatible: Boolean = this.always_compatible,
    mcc: Int = this.mcc,
    time: Time = this.time,
    country_code: String = this.country_code,
    quick_chip: Boolean? = this.quick_chip,
    monitor_state_machine: Boolean? = this.monitor_state_machine,
    spe_fwup_without_matching_tms: Boolean? = this.spe_fwup_without_matching_tms,
    bran_display_api_x2: Boolean? = this.bran_display_api_x2,
    payment_monitor_workflows_x2: Boolean? = this.payment_monitor_workflows_x2,
    unknownFields: ByteString = this.unknownFields,
  ): SellerDevice = SellerDevice(sha, currency_code, always_compatible, mcc, time, country_code,
      quick_chip, monitor_state_machine, spe_fwup_without_matching_tms, bran_display_api_x2,
      payment_monitor_workflows_x2, unknownFields)

  // All properties are nullable, including those required in the message, so a builder can start
  // empty and be filled in any order; completeness is checked only when build() runs.
  public class Builder : Message.Builder<SellerDevice, Builder>() {
    @JvmField
    public var sha: String? = null

    @JvmField
    public var currency_code: String? = null

    @JvmField
    public var always_compatible: Boolean? = null

    @JvmField
    public var mcc: Int? = null

    @JvmField
    public var time: Time? = null

    @JvmField
    public var country_code: String? = null

    @JvmField
    public var quick_chip: Boolean? = null

    @JvmField
    public var monitor_state_machine: Boolean? = null

    @JvmField
    public var spe_fwup_without_matching_tms: Boolean? = null

    @JvmField
    public var bran_display_api_x2: Boolean? = null

    @JvmField
    public var payment_monitor_workflows_x2: Boolean? = null

    // Each setter stores the value and returns the same builder for chaining. Setters for required
    // fields take non-null arguments, so once set they cannot be cleared through the setter.
    public fun sha(sha: String): Builder {
      this.sha = sha
      return this
    }

    public fun currency_code(currency_code: String): Builder {
      this.currency_code = currency_code
      return this
    }

    public fun always_compatible(always_compatible: Boolean): Builder {
      this.always_compatible = always_compatible
      return this
    }

    public fun mcc(mcc: Int): Builder {
      this.mcc = mcc
      return this
    }

    public fun time(time: Time): Builder {
      this.time = time
      return this
    }

    public fun country_code(country_code: String): Builder {
      this.country_code = country_code
      return this
    }

    // Optional setters accept null, which clears the flag so the built message omits tag 7.
    public fun quick_chip(quick_chip: Boolean?): Builder {
      this.quick_chip = quick_chip
      return this
    }

    public fun monitor_state_machine(monitor_state_machine: Boolean?): Builder {
      this.monitor_state_machine = monitor_state_machine
      return this
    }

    public fun spe_fwup_without_matching_tms(spe_fwup_without_matching_tms: Boolean?): Builder {
      this.spe_fwup_without_matching_tms = spe_fwup_without_matching_tms
      return this
    }

    public fun bran_display_api_x2(bran_display_api_x2: Boolean?): Builder {
      this.bran_display_api_x2 = bran_display_api_x2
      return this
    }

    public fun payment_monitor_workflows_x2(payment_monitor_workflows_x2: Boolean?): Builder {
      this.payment_monitor_workflows_x2 = payment_monitor_workflows_x2
      return this
    }

    // Required fields are checked in argument order. The first null one throws from
    // missingRequiredFields naming only that field; for example, if both sha and mcc are unset,
    // only sha is reported. Optional fields pass through as they are, and the unknown bytes
    // gathered by addUnknownFields become the message's unknownFields.
    override public fun build(): SellerDevice {
      return SellerDevice(
        sha = sha ?: throw missingRequiredFields(sha, "sha"),
        currency_code = currency_code ?: throw missingRequiredFields(currency_code, "currency_code"),
        always_compatible = always_compatible ?: throw
            missingRequiredFields(always_compatible, "always_compatible"),
        mcc = mcc ?: throw missingRequiredFields(mcc, "mcc"),
        time = time ?: throw missingRequiredFields(time, "time"),
        country_code = country_code ?: throw missingRequiredFields(country_code, "country_code"),
        quick_chip = quick_chip,
        monitor_state_machine = monitor_state_machine,
        spe_fwup_without_matching_tms = spe_fwup_without_matching_tms,
        bran_display_api_x2 = bran_display_api_x2,
        payment_monitor_workflows_x2 = payment_monitor_workflows_x2,
        unknownFields = buildUnknownFields()
      )
    }
  }

  public companion object {
    /**
     * LENGTH_DELIMITED is the encoding used when this message is nested in another, where its
     * bytes are written with a length prefix. encodedSize, encode and decode must list the same
     * tags and adapters, so adding a field means changing all three.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<SellerDevice> = object :
        ProtoAdapter<SellerDevice>(
      FieldEncoding.LENGTH_DELIMITED, 
      SellerDevice::class
    ) {
      // Sums each tagged field's size plus the raw unknown bytes. Wire's encodedSizeWithTag
      // returns 0 for a null value, so absent optional flags cost nothing. This must match exactly
      // what encode writes, because callers use it to size length prefixes.
      override fun encodedSize(`value`: SellerDevice): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.sha)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.currency_code)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.always_compatible)
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.mcc)
        size += Time.ADAPTER.encodedSizeWithTag(5, value.time)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.country_code)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.quick_chip)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.monitor_state_machine)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.spe_fwup_without_matching_tms)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.bran_display_api_x2)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.payment_monitor_workflows_x2)
        return size
      }

      // Fields are written in tag order 1 to 11, with null optionals skipped. The unknown bytes
      // come last, so after a round trip any unrecognised tags end up after the known ones,
      // whatever their original position.
      override fun encode(writer: ProtoWriter, `value`: SellerDevice) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.sha)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.currency_code)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.always_compatible)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.mcc)
        Time.ADAPTER.encodeWithTag(writer, 5, value.time)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.country_code)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.quick_chip)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.monitor_state_machine)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.spe_fwup_without_matching_tms)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.bran_display_api_x2)
        ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.payment_monitor_workflows_x2)
        writer.writeBytes(value.unknownFields)
      }

      // Every field starts as null so that decode can tell which tags were actually present. If a
      // tag occurs more than once, each occurrence overwrites the local variable and the last
      // value wins.
      override fun decode(reader: ProtoReader): SellerDevice {
        var sha: String? = null
        var currency_code: String? = null
        var always_compatible: Boolean? = null
        var mcc: Int? = null
        var time: Time? = null
        var country_code: String? = null
        var quick_chip: Boolean? = null
        var monitor_state_machine: Boolean? = null
        var spe_fwup_without_matching_tms: Boolean? = null
        var bran_display_api_x2: Boolean? = null
        var payment_monitor_workflows_x2: Boolean? = null
        // The token returned here must be passed to endMessageAndGetUnknownFields after the loop,
        // which marks where this message's bytes end.
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // Unrecognised tags are not dropped: readUnknownField records them, and they come back
          // as the unknownFields bytes below.
          when (tag) {
            1 -> sha = ProtoAdapter.STRING.decode(reader)
            2 -> currency_code = ProtoAdapter.STRING.decode(reader)
            3 -> always_compatible = ProtoAdapter.BOOL.decode(reader)
            4 -> mcc = ProtoAdapter.INT32.decode(reader)
            5 -> time = Time.ADAPTER.decode(reader)
            6 -> country_code = ProtoAdapter.STRING.decode(reader)
            7 -> quick_chip = ProtoAdapter.BOOL.decode(reader)
            8 -> monitor_state_machine = ProtoAdapter.BOOL.decode(reader)
            9 -> spe_fwup_without_matching_tms = ProtoAdapter.BOOL.decode(reader)
            10 -> bran_display_api_x2 = ProtoAdapter.BOOL.decode(reader)
            11 -> payment_monitor_workflows_x2 = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // This must run after the loop has reached the end marker, so that it collects every
        // unknown tag read for this message.
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        // The same required-field check as Builder.build(): a message missing any of tags 1 to 6
        // throws here instead of returning a partial object.
        return SellerDevice(
          sha = sha ?: throw missingRequiredFields(sha, "sha"),
          currency_code = currency_code ?: throw missingRequiredFields(currency_code, "currency_code"),
          always_compatible = always_compatible ?: throw
              missingRequiredFields(always_compatible, "always_compatible"),
          mcc = mcc ?: throw missingRequiredFields(mcc, "mcc"),
          time = time ?: throw missingRequiredFields(time, "time"),
          country_code = country_code ?: throw missingRequiredFields(country_code, "country_code"),
          quick_chip = quick_chip,
          monitor_state_machine = monitor_state_machine,
          spe_fwup_without_matching_tms = spe_fwup_without_matching_tms,
          bran_display_api_x2 = bran_display_api_x2,
          payment_monitor_workflows_x2 = payment_monitor_workflows_x2,
          unknownFields = unknownFields
        )
      }

      // Only time is transformed, through Time's own redaction, and the unknown bytes are dropped
      // because their content cannot be inspected. All other fields are copied unchanged, since
      // none of them is marked for redaction here.
      override fun redact(`value`: SellerDevice): SellerDevice = value.copy(
        time = Time.ADAPTER.redact(value.time),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcel writing and reading go through ADAPTER, so a parcelled SellerDevice is rebuilt by
     * decode, and the same required-field checks apply.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<SellerDevice> = AndroidMessage.newCreator(ADAPTER)
  }
}
