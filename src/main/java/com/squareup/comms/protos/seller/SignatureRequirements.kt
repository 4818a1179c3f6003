/*
 * Holds nine optional values (eight Booleans, one Long and one String) as an immutable
 * protocol-buffer message, along with any wire fields it does not recognize, so those survive a
 * decode followed by a re-encode. To change values, callers use copy() or newBuilder();
 * newBuilder() fills a mutable Builder, and its build() makes a fresh instance. The companion
 * ADAPTER does all conversion to and from bytes. encodedSize and encode write the fields by tag,
 * decode reads them back in whatever order they arrive, and redact blanks the String field.
 * CREATOR lets instances pass through Android Parcels by way of that same ADAPTER.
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
 * Every property is nullable with a null default, and null means "not set". The tags run from 1 to
 * 10, skip 3, and do not follow declaration order. On the wire a field is identified by its tag,
 * not its position, so renumbering a tag makes already-encoded data decode into the wrong field.
 * signature_agreement is the only field marked redacted, and both toString and ADAPTER.redact
 * treat it specially.
 */
public class SignatureRequirements(
  @field:WireField(
    tag = 8,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val collect_signature_for_cnp_payments: Boolean? = null,
  @field:WireField(
    tag = 9,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val collect_signature_for_cof_payments: Boolean? = null,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val issuer_signature_request: Boolean? = null,
  @field:WireField(
    tag = 5,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val merchant_is_allowed_to_skip_signatures_for_small_payments: Boolean? = null,
  @field:WireField(
    tag = 6,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val merchant_opted_in_to_skip_signatures_for_small_payments: Boolean? = null,
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64",
  )
  @JvmField
  public val signature_required_threshold: Long? = null,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    redacted = true,
  )
  @JvmField
  public val signature_agreement: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val sign_on_printed_receipt: Boolean? = null,
  @field:WireField(
    tag = 10,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
  )
  @JvmField
  public val merchant_opted_in_to_skip_all_signatures: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<SignatureRequirements, SignatureRequirements.Builder>(ADAPTER, unknownFields) {
  // Copies all nine fields and the unknown fields, so newBuilder().build() equals this instance. A
  // field added to the class must also be copied here, or it is silently lost on a builder round
  // trip.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.collect_signature_for_cnp_payments = collect_signature_for_cnp_payments
    builder.collect_signature_for_cof_payments = collect_signature_for_cof_payments
    builder.issuer_signature_request = issuer_signature_request
    builder.merchant_is_allowed_to_skip_signatures_for_small_payments =
        merchant_is_allowed_to_skip_signatures_for_small_payments
    builder.merchant_opted_in_to_skip_signatures_for_small_payments =
        merchant_opted_in_to_skip_signatures_for_small_payments
    builder.signature_required_threshold = signature_required_threshold
    builder.signature_agreement = signature_agreement
    builder.sign_on_printed_receipt = sign_on_printed_receipt
    builder.merchant_opted_in_to_skip_all_signatures = merchant_opted_in_to_skip_all_signatures
    builder.addUnknownFields(unknownFields)
    return builder
  }

  // Unknown fields are compared first, so two messages with identical known fields but different
  // unrecognized bytes are not equal. On nullable values, == treats null as equal only to null, so
  // "unset" and false are different.
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SignatureRequirements) return false
    if (unknownFields != other.unknownFields) return false
    if (collect_signature_for_cnp_payments != other.collect_signature_for_cnp_payments) return false
    if (collect_signature_for_cof_payments != other.collect_signature_for_cof_payments) return false
    if (issuer_signature_request != other.issuer_signature_request) return false
    if (merchant_is_allowed_to_skip_signatures_for_small_payments != other.merchant_is_allowed_to_skip_signatures_for_small_payments) return false
    if (merchant_opted_in_to_skip_signatures_for_small_payments != other.merchant_opted_in_to_skip_signatures_for_small_payments) return false
    if (signature_required_threshold != other.signature_required_threshold) return false
    if (signature_agreement != other.signature_agreement) return false
    if (sign_on_printed_receipt != other.sign_on_printed_receipt) return false
    if (merchant_opted_in_to_skip_all_signatures != other.merchant_opted_in_to_skip_all_signatures) return false
    return true
  }

  // The result is cached in the inherited hashCode field, with 0 meaning "not yet computed". A
  // message whose hash really is 0 is recomputed on every call. Caching is sound because every
  // property is a val. Each step multiplies by 37 and adds the next field's hash, or 0 for null,
  // with Int overflow wrapping. Example: if unknownFields hashes to h and only
  // sign_on_printed_receipt is true (Boolean true hashes to 1231), the result is h·37^9 + 1231·37,
  // because one more step follows that field.
  public override fun hashCode(): Int {
    var result = hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + (collect_signature_for_cnp_payments?.hashCode() ?: 0)
    result = result * 37 + (collect_signature_for_cof_payments?.hashCode() ?: 0)
    result = result * 37 + (issuer_signature_request?.hashCode() ?: 0)
    result = result * 37 + (merchant_is_allowed_to_skip_signatures_for_small_payments?.hashCode() ?: 0)
    result = result * 37 + (merchant_opted_in_to_skip_signatures_for_small_payments?.hashCode() ?: 0)
    result = result * 37 + (signature_required_threshold?.hashCode() ?: 0)
    result = result * 37 + (signature_agreement?.hashCode() ?: 0)
    result = result * 37 + (sign_on_printed_receipt?.hashCode() ?: 0)
    result = result * 37 + (merchant_opted_in_to_skip_all_signatures?.hashCode() ?: 0)
    hashCode = result
    return result
  }

  // Only non-null fields are listed, in declaration order. signature_agreement is shown as a fixed
  // placeholder instead of its text, so the text never reaches logs through this method. Example:
  // with only the threshold set to 500, this returns
  // "SignatureRequirements{signature_required_threshold=500}"; with nothing set, it returns
  // "SignatureRequirements{}".
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (collect_signature_for_cnp_payments != null) result += """collect_signature_for_cnp_payments=$collect_signature_for_cnp_payments"""
    if (collect_signature_for_cof_payments != null) result += """collect_signature_for_cof_payments=$collect_signature_for_cof_payments"""
    if (issuer_signature_request != null) result += """issuer_signature_request=$issuer_signature_request"""
    if (merchant_is_allowed_to_skip_signatures_for_small_payments != null) result += """merchant_is_allowed_to_skip_signatures_for_small_payments=$merchant_is_allowed_to_skip_signatures_for_small_payments"""
    if (merchant_opted_in_to_skip_signatures_for_small_payments != null) result += """merchant_opted_in_to_skip_signatures_for_small_payments=$merchant_opted_in_to_skip_signatures_for_small_payments"""
    if (signature_required_threshold != null) result += """signature_required_threshold=$signature_required_threshold"""
    if (signature_agreement != null) result += """signature_agreement=██"""
    if (sign_on_printed_receipt != null) result += """sign_on_printed_receipt=$sign_on_printed_receipt"""
    if (merchant_opted_in_to_skip_all_signatures != null) result += """merchant_opted_in_to_skip_all_signatures=$merchant_opted_in_to_skip_all_signatures"""
    return result.joinToString(prefix = "SignatureRequirements{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to the current value. copy(sign_on_printed_receipt = true) therefore
  // changes that one field and keeps the rest, including the unknown fields, while passing null
  // explicitly clears a field. ADAPTER.redact relies on this to clear just two values.
  public fun copy(
    collect_signature_for_cnp_payments: Boolean? = this.collect_signature_for_cnp_payments,
    collect_signature_for_cof_payments: Boolean? = this.collect_signature_for_cof_payments,
    issuer_signature_request: Boolean? = this.issuer_signature_request,
    merchant_is_allowed_to_skip_signatures_for_small_payments: Boolean? =
        this.merchant_is_allowed_to_skip_signatures_for_small_payments,
    merchant_opted_in_to_skip_signatures_for_small_payments: Boolean? =
        this.merchant_opted_in_to_skip_signatures_for_small_payments,
    signature_required_threshold: Long? = this.signature_required_threshold,
    signature_agreement: String? = this.signature_agreement,
    sign_on_printed_receipt: Boolean? = this.sign_on_printed_receipt,
    merchant_opted_in_to_skip_all_signatures: Boolean? = this.merchant_opted_in_to_skip_all_signatures,
    unknownFields: ByteString = this.unknownFields,
  ): SignatureRequirements = SignatureRequirements(collect_signature_for_cnp_payments,
      collect_signature_for_cof_payments, issuer_signature_request,
      merchant_is_allowed_to_skip_signatures_for_small_payments,
      merchant_opted_in_to_skip_signatures_for_small_payments, signature_required_threshold,
      signature_agreement, sign_on_printed_receipt, merchant_opted_in_to_skip_all_signatures,
      unknownFields)

  // The mutable counterpart of the message, with every field starting null. Each named setter
  // assigns its field and returns the same Builder so calls can be chained. The public fields can
  // also be assigned directly with the same effect.
  public class Builder :
      Message.Builder<SignatureRequirements, Builder>() {
    @JvmField
    public var collect_signature_for_cnp_payments: Boolean? = null

    @JvmField
    public var collect_signature_for_cof_payments: Boolean? = null

    @JvmField
    public var issuer_signature_request: Boolean? = null

    @JvmField
    public var merchant_is_allowed_to_skip_signatures_for_small_payments: Boolean? = null

    @JvmField
    public var merchant_opted_in_to_skip_signatures_for_small_payments: Boolean? = null

    // Carried on the wire as INT64. Under the protobuf varint rules a negative value always takes
    // ten bytes, while 2500 takes two.
    @JvmField
    public var signature_required_threshold: Long? = null

    // This is the value that toString masks and ADAPTER.redact clears on the built message.
    @JvmField
    public var signature_agreement: String? = null

    @JvmField
    public var sign_on_printed_receipt: Boolean? = null

    @JvmField
    public var merchant_opted_in_to_skip_all_signatures: Boolean? = null

    // Passing null resets the field to "not set", just as for every other setter below.
    public fun collect_signature_for_cnp_payments(collect_signature_for_cnp_payments: Boolean?):
        Builder {
      this.collect_signature_for_cnp_payments = collect_signature_for_cnp_payments
      return this
    }

    public fun collect_signature_for_cof_payments(collect_signature_for_cof_payments: Boolean?):
        Builder {
      this.collect_signature_for_cof_payments = collect_signature_for_cof_payments
      return this
    }

    public fun issuer_signature_request(issuer_signature_request: Boolean?): Builder {
      this.issuer_signature_request = issuer_signature_request
      return this
    }

    public fun merchant_is_allowed_to_skip_signatures_for_small_payments(merchant_is_allowed_to_skip_signatures_for_small_payments: Boolean?):
        Builder {
      this.merchant_is_allowed_to_skip_signatures_for_small_payments = merchant_is_allowed_to_skip_signatures_for_small_payments
      return this
    }

    public fun merchant_opted_in_to_skip_signatures_for_small_payments(merchant_opted_in_to_skip_signatures_for_small_payments: Boolean?):
        Builder {
      this.merchant_opted_in_to_skip_signatures_for_small_payments = merchant_opted_in_to_skip_signatures_for_small_payments
      return this
    }

    public fun signature_required_threshold(signature_required_threshold: Long?): Builder {
      this.signature_required_threshold = signature_required_threshold
      return this
    }

    public fun signature_agreement(signature_agreement: String?): Builder {
      this.signature_agreement = signature_agreement
      return this
    }

    public fun sign_on_printed_receipt(sign_on_printed_receipt: Boolean?): Builder {
      this.sign_on_printed_receipt = sign_on_printed_receipt
      return this
    }

    public fun merchant_opted_in_to_skip_all_signatures(merchant_opted_in_to_skip_all_signatures: Boolean?):
        Builder {
      this.merchant_opted_in_to_skip_all_signatures = merchant_opted_in_to_skip_all_signatures
      return this
    }

    // buildUnknownFields() supplies the bytes gathered through addUnknownFields, which is how
    // newBuilder carries them across. build() can be called repeatedly, and each call makes a new
    // instance from the Builder's current state.
    public override fun build(): SignatureRequirements = SignatureRequirements(collect_signature_for_cnp_payments,
        collect_signature_for_cof_payments, issuer_signature_request,
        merchant_is_allowed_to_skip_signatures_for_small_payments,
        merchant_opted_in_to_skip_signatures_for_small_payments, signature_required_threshold,
        signature_agreement, sign_on_printed_receipt, merchant_opted_in_to_skip_all_signatures,
        buildUnknownFields())
  }

  public companion object {
    /**
     * LENGTH_DELIMITED tells the protobuf format that this message, when nested inside another, is
     * written as a length prefix followed by its bytes. The same object is handed to the
     * superclass constructor and to CREATOR, so every serialization path goes through it.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<SignatureRequirements> = object :
        ProtoAdapter<SignatureRequirements>(
      FieldEncoding.LENGTH_DELIMITED, 
      SignatureRequirements::class
    ) {
      // The total is the raw unknown-field bytes plus each field's tagged size. It must match
      // exactly what encode writes, because the size becomes the length prefix when this message
      // is nested. Every tag here is below 16, so each field key fits in one byte. Example:
      // collect_signature_for_cnp_payments = true costs 2 bytes (key 8<<3|0 = 64, then value 1),
      // and a threshold of 2500 costs 3 bytes (a 1-byte key plus a 2-byte varint).
      public override fun encodedSize(`value`: SignatureRequirements): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.collect_signature_for_cnp_payments)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.collect_signature_for_cof_payments)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.issuer_signature_request)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5,
            value.merchant_is_allowed_to_skip_signatures_for_small_payments)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6,
            value.merchant_opted_in_to_skip_signatures_for_small_payments)
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.signature_required_threshold)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.signature_agreement)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(7, value.sign_on_printed_receipt)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10,
            value.merchant_opted_in_to_skip_all_signatures)
        return size
      }

      // Fields are written in declaration order rather than tag order, which protobuf readers,
      // including decode below, accept. The unknown-field bytes are appended last and unchanged,
      // so data this class cannot interpret is passed along intact.
      public override fun encode(writer: ProtoWriter, `value`: SignatureRequirements) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.collect_signature_for_cnp_payments)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.collect_signature_for_cof_payments)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.issuer_signature_request)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5,
            value.merchant_is_allowed_to_skip_signatures_for_small_payments)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6,
            value.merchant_opted_in_to_skip_signatures_for_small_payments)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.signature_required_threshold)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.signature_agreement)
        ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.sign_on_printed_receipt)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.merchant_opted_in_to_skip_all_signatures)
        writer.writeBytes(value.unknownFields)
      }

      // Each local starts null, so any field missing from the input stays null in the result. If a
      // tag appears twice, the later value overwrites the earlier one. Tags not listed here go to
      // readUnknownField, which keeps them instead of dropping them.
      public override fun decode(reader: ProtoReader): SignatureRequirements {
        var collect_signature_for_cnp_payments: Boolean? = null
        var collect_signature_for_cof_payments: Boolean? = null
        var issuer_signature_request: Boolean? = null
        var merchant_is_allowed_to_skip_signatures_for_small_payments: Boolean? = null
        var merchant_opted_in_to_skip_signatures_for_small_payments: Boolean? = null
        var signature_required_threshold: Long? = null
        var signature_agreement: String? = null
        var sign_on_printed_receipt: Boolean? = null
        var merchant_opted_in_to_skip_all_signatures: Boolean? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            8 -> collect_signature_for_cnp_payments = ProtoAdapter.BOOL.decode(reader)
            9 -> collect_signature_for_cof_payments = ProtoAdapter.BOOL.decode(reader)
            4 -> issuer_signature_request = ProtoAdapter.BOOL.decode(reader)
            5 -> merchant_is_allowed_to_skip_signatures_for_small_payments =
                ProtoAdapter.BOOL.decode(reader)
            6 -> merchant_opted_in_to_skip_signatures_for_small_payments =
                ProtoAdapter.BOOL.decode(reader)
            1 -> signature_required_threshold = ProtoAdapter.INT64.decode(reader)
            2 -> signature_agreement = ProtoAdapter.STRING.decode(reader)
            7 -> sign_on_printed_receipt = ProtoAdapter.BOOL.decode(reader)
            10 -> merchant_opted_in_to_skip_all_signatures = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // This must pair with the token from beginMessage above. It closes the message and returns
        // the bytes of every field that readUnknownField kept.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return SignatureRequirements(
          collect_signature_for_cnp_payments = collect_signature_for_cnp_payments,
          collect_signature_for_cof_payments = collect_signature_for_cof_payments,
          issuer_signature_request = issuer_signature_request,
          merchant_is_allowed_to_skip_signatures_for_small_payments = merchant_is_allowed_to_skip_signatures_for_small_payments,
          merchant_opted_in_to_skip_signatures_for_small_payments = merchant_opted_in_to_skip_signatures_for_small_payments,
          signature_required_threshold = signature_required_threshold,
          signature_agreement = signature_agreement,
          sign_on_printed_receipt = sign_on_printed_receipt,
          merchant_opted_in_to_skip_all_signatures = merchant_opted_in_to_skip_all_signatures,
          unknownFields = unknownFields
        )
      }

      // Clears the field marked redacted and also discards the unknown fields, since their
      // contents cannot be inspected. All eight other known fields are kept as they are.
      public override fun redact(`value`: SignatureRequirements): SignatureRequirements =
          value.copy(
        signature_agreement = null,
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Built from ADAPTER, so an instance written to a Parcel and read back goes through the same
     * byte form as encode and decode, and equals the original.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<SignatureRequirements> = AndroidMessage.newCreator(ADAPTER)
  }
}
