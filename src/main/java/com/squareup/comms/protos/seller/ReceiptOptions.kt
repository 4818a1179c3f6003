/*
 * Holds a receipt-options message as an immutable value that Wire can encode, decode, parcel and
 * redact. Two fields are required and never null: skip_receipt_screen and
 * automatically_print_receipt_to_sign_or_tip. The other eight are optional and default to null.
 * Instances come from the constructor, copy, Builder.build or ADAPTER.decode, and the last two
 * throw when a required field is absent. ADAPTER writes tags 1 to 10 in order and then appends any
 * unknown fields it read, so unrecognised data survives a decode and re-encode, while redacted
 * fields are masked in toString and cleared by ADAPTER.redact.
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
 * Every field is a public JvmField val, and the base class receives ADAPTER together with the
 * bytes of any tags other than 1 to 10.
 */
@Suppress("UnnecessarySafeCall")
public class ReceiptOptions(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  public val skip_receipt_screen: Boolean,
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  public val can_print: Boolean? = null,
  @field:WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  public val can_sms: Boolean? = null,
  @field:WireField(
      tag = 4,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  public val default_sms: String? = null,
  @field:WireField(
      tag = 5,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  public val default_email: String? = null,
  @field:WireField(
      tag = 6,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  @JvmField
  public val remaining_balance: Long? = null,
  @field:WireField(
      tag = 7,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  public val order_name: String? = null,
  @field:WireField(
      tag = 8,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  public val automatically_print_receipt_to_sign_or_tip: Boolean,
  @field:WireField(
      tag = 9,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  public val automatically_send_email_receipt: Boolean? = null,
  @field:WireField(
      tag = 10,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  public val fast_checkout: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ReceiptOptions, ReceiptOptions.Builder>(ADAPTER, unknownFields) {
  // Copies every field, required ones included, plus the unknown fields into a fresh Builder, so
  // calling build on it unchanged gives a message equal to this one.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.skip_receipt_screen = skip_receipt_screen
    builder.can_print = can_print
    builder.can_sms = can_sms
    builder.default_sms = default_sms
    builder.default_email = default_email
    builder.remaining_balance = remaining_balance
    builder.order_name = order_name
    builder.automatically_print_receipt_to_sign_or_tip =
        automatically_print_receipt_to_sign_or_tip
    builder.automatically_send_email_receipt = automatically_send_email_receipt
    builder.fast_checkout = fast_checkout
    builder.addUnknownFields(unknownFields)
    return builder
  }

  // Two messages are equal only if their unknown-field bytes and all ten fields match; nullable
  // fields compare with ==, so null matches only null.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReceiptOptions) return false
    // Unknown fields are checked first, so messages decoded from inputs carrying different extra
    // tags are unequal even when every known field matches.
    if (unknownFields != other.unknownFields) return false
    if (skip_receipt_screen != other.skip_receipt_screen) return false
    if (can_print != other.can_print) return false
    if (can_sms != other.can_sms) return false
    if (default_sms != other.default_sms) return false
    if (default_email != other.default_email) return false
    if (remaining_balance != other.remaining_balance) return false
    if (order_name != other.order_name) return false
    if (automatically_print_receipt_to_sign_or_tip !=
        other.automatically_print_receipt_to_sign_or_tip) return false
    if (automatically_send_email_receipt != other.automatically_send_email_receipt) return false
    if (fast_checkout != other.fast_checkout) return false
    return true
  }

  // Computes the hash once and caches it in the inherited hashCode field; zero there means not yet
  // computed, so a message whose hash really comes out as zero is recomputed on each call.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies the running value by 37 and adds the next field's hash, with null
      // giving 0; for example, a running value of 10 with skip_receipt_screen true (Boolean hash
      // 1231) becomes 10 * 37 + 1231 = 1601.
      result = result * 37 + skip_receipt_screen.hashCode()
      result = result * 37 + (can_print?.hashCode() ?: 0)
      result = result * 37 + (can_sms?.hashCode() ?: 0)
      result = result * 37 + (default_sms?.hashCode() ?: 0)
      result = result * 37 + (default_email?.hashCode() ?: 0)
      result = result * 37 + (remaining_balance?.hashCode() ?: 0)
      result = result * 37 + (order_name?.hashCode() ?: 0)
      result = result * 37 + automatically_print_receipt_to_sign_or_tip.hashCode()
      result = result * 37 + (automatically_send_email_receipt?.hashCode() ?: 0)
      result = result * 37 + (fast_checkout?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Lists the two required fields every time and optional ones only when non-null, in tag order;
  // with just the required fields set to false it yields ReceiptOptions{skip_receipt_screen=false,
  // automatically_print_receipt_to_sign_or_tip=false}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "skip_receipt_screen=$skip_receipt_screen"
    if (can_print != null) result += "can_print=$can_print"
    if (can_sms != null) result += "can_sms=$can_sms"
    // Redacted fields print a fixed mask instead of their value, so the text shows only that the
    // field is set.
    if (default_sms != null) result += "default_sms=██"
    if (default_email != null) result += "default_email=██"
    if (remaining_balance != null) result += "remaining_balance=$remaining_balance"
    if (order_name != null) result += "order_name=██"
    result +=
        "automatically_print_receipt_to_sign_or_tip=$automatically_print_receipt_to_sign_or_tip"
    if (automatically_send_email_receipt != null) result +=
        "automatically_send_email_receipt=$automatically_send_email_receipt"
    if (fast_checkout != null) result += "fast_checkout=$fast_checkout"
    return result.joinToString(prefix = "ReceiptOptions{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to the current value, so naming only the fields to change keeps the
  // rest; a new instance is returned and this one is left as it was, which redact relies on to
  // null out three fields.
  public fun copy(
    skip_receipt_screen: Boolean = this.skip_receipt_screen,
    can_print: Boolean? = this.can_print,
    can_sms: Boolean? = this.can_sms,
    default_sms: String? = this.default_sms,
    default_email: String? = this.default_email,
    remaining_balance: Long? = this.remaining_balance,
    order_name: String? = this.order_name,
    automatically_print_receipt_to_sign_or_tip: Boolean =
        this.automatically_print_receipt_to_sign_or_tip,
    automatically_send_email_receipt: Boolean? = this.automatically_send_email_receipt,
    fast_checkout: Boolean? = this.fast_checkout,
    unknownFields: ByteString = this.unknownFields
  ): ReceiptOptions = ReceiptOptions(
    skip_receipt_screen = skip_receipt_screen,
    can_print = can_print,
    can_sms = can_sms,
    default_sms = default_sms,
    default_email = default_email,
    remaining_balance = remaining_balance,
    order_name = order_name,
    automatically_print_receipt_to_sign_or_tip = automatically_print_receipt_to_sign_or_tip,
    automatically_send_email_receipt = automatically_send_email_receipt,
    fast_checkout = fast_checkout,
    unknownFields = unknownFields
  )

  // Collects fields one at a time; the required fields are typed Boolean? here, unlike in the
  // message, so build can tell that they were never set.
  public class Builder : Message.Builder<ReceiptOptions, Builder>() {
    // Null means not yet set; the message's non-null field is filled from this only inside build.
    @JvmField
    public var skip_receipt_screen: Boolean? = null

    @JvmField
    public var can_print: Boolean? = null

    @JvmField
    public var can_sms: Boolean? = null

    @JvmField
    public var default_sms: String? = null

    @JvmField
    public var default_email: String? = null

    @JvmField
    public var remaining_balance: Long? = null

    @JvmField
    public var order_name: String? = null

    // Left null until set; build rejects a null value here just as it does for
    // skip_receipt_screen.
    @JvmField
    public var automatically_print_receipt_to_sign_or_tip: Boolean? = null

    @JvmField
    public var automatically_send_email_receipt: Boolean? = null

    @JvmField
    public var fast_checkout: Boolean? = null

    // Each setter stores its argument and returns this so calls chain; the two required setters
    // take a non-null Boolean, while the optional ones accept null to clear a value.
    public fun skip_receipt_screen(skip_receipt_screen: Boolean): Builder {
      this.skip_receipt_screen = skip_receipt_screen
      return this
    }

    public fun can_print(can_print: Boolean?): Builder {
      this.can_print = can_print
      return this
    }

    public fun can_sms(can_sms: Boolean?): Builder {
      this.can_sms = can_sms
      return this
    }

    public fun default_sms(default_sms: String?): Builder {
      this.default_sms = default_sms
      return this
    }

    public fun default_email(default_email: String?): Builder {
      this.default_email = default_email
      return this
    }

    public fun remaining_balance(remaining_balance: Long?): Builder {
      this.remaining_balance = remaining_balance
      return this
    }

    public fun order_name(order_name: String?): Builder {
      this.order_name = order_name
      return this
    }

    public fun automatically_print_receipt_to_sign_or_tip(automatically_print_receipt_to_sign_or_tip: Boolean):
        Builder {
      this.automatically_print_receipt_to_sign_or_tip = automatically_print_receipt_to_sign_or_tip
      return this
    }

    public fun automatically_send_email_receipt(automatically_send_email_receipt: Boolean?):
        Builder {
      this.automatically_send_email_receipt = automatically_send_email_receipt
      return this
    }

    public fun fast_checkout(fast_checkout: Boolean?): Builder {
      this.fast_checkout = fast_checkout
      return this
    }

    // Throws the exception produced by missingRequiredFields if either required field is still
    // null; optional fields pass through unchanged and the unknown fields gathered by the base
    // builder are attached.
    override fun build(): ReceiptOptions {
      return ReceiptOptions(
        skip_receipt_screen = skip_receipt_screen ?: throw
            missingRequiredFields(skip_receipt_screen, "skip_receipt_screen"),
        can_print = can_print,
        can_sms = can_sms,
        default_sms = default_sms,
        default_email = default_email,
        remaining_balance = remaining_balance,
        order_name = order_name,
        automatically_print_receipt_to_sign_or_tip =
            automatically_print_receipt_to_sign_or_tip ?: throw
            missingRequiredFields(automatically_print_receipt_to_sign_or_tip,
            "automatically_print_receipt_to_sign_or_tip"),
        automatically_send_email_receipt = automatically_send_email_receipt,
        fast_checkout = fast_checkout,
        unknownFields = buildUnknownFields()
      )
    }
  }

  public companion object {
    /**
     * One adapter serves the constructor's base call, sizing, encoding, decoding, redaction and
     * CREATOR; the message is length-delimited when nested inside another message.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<ReceiptOptions> = object : ProtoAdapter<ReceiptOptions>(
      FieldEncoding.LENGTH_DELIMITED, 
      ReceiptOptions::class
    ) {
      // Sums the unknown-field byte count and each field's tagged size, with a null optional field
      // adding nothing; skip_receipt_screen alone takes two bytes, one for the tag-1 key and one
      // for the varint value.
      override fun encodedSize(`value`: ReceiptOptions): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.skip_receipt_screen)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_print)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.can_sms)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.default_sms)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.default_email)
        size += ProtoAdapter.INT64.encodedSizeWithTag(6, value.remaining_balance)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.order_name)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(8,
            value.automatically_print_receipt_to_sign_or_tip)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.automatically_send_email_receipt)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.fast_checkout)
        return size
      }

      // Writes fields in ascending tag order, skipping null optionals, then the unknown-field
      // bytes last; encodedSize counts exactly these pieces, so the two must change together.
      override fun encode(writer: ProtoWriter, `value`: ReceiptOptions) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.skip_receipt_screen)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_print)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_sms)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.default_sms)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.default_email)
        ProtoAdapter.INT64.encodeWithTag(writer, 6, value.remaining_balance)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.order_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.automatically_print_receipt_to_sign_or_tip)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.automatically_send_email_receipt)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.fast_checkout)
        writer.writeBytes(value.unknownFields)
      }

      // Every field starts as null and is filled as tags arrive, and the required ones are checked
      // only after the whole message is read, so field order in the input does not matter.
      override fun decode(reader: ProtoReader): ReceiptOptions {
        var skip_receipt_screen: Boolean? = null
        var can_print: Boolean? = null
        var can_sms: Boolean? = null
        var default_sms: String? = null
        var default_email: String? = null
        var remaining_balance: Long? = null
        var order_name: String? = null
        var automatically_print_receipt_to_sign_or_tip: Boolean? = null
        var automatically_send_email_receipt: Boolean? = null
        var fast_checkout: Boolean? = null
        // forEachTag reads until the message ends and returns the bytes of every tag sent to
        // readUnknownField; if a known tag appears twice, the later value overwrites the earlier
        // one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> skip_receipt_screen = ProtoAdapter.BOOL.decode(reader)
            2 -> can_print = ProtoAdapter.BOOL.decode(reader)
            3 -> can_sms = ProtoAdapter.BOOL.decode(reader)
            4 -> default_sms = ProtoAdapter.STRING.decode(reader)
            5 -> default_email = ProtoAdapter.STRING.decode(reader)
            6 -> remaining_balance = ProtoAdapter.INT64.decode(reader)
            7 -> order_name = ProtoAdapter.STRING.decode(reader)
            8 -> automatically_print_receipt_to_sign_or_tip = ProtoAdapter.BOOL.decode(reader)
            9 -> automatically_send_email_receipt = ProtoAdapter.BOOL.decode(reader)
            10 -> fast_checkout = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Input lacking tag 1 or tag 8 fails here with the exception from missingRequiredFields
        // rather than defaulting to false.
        return ReceiptOptions(
          skip_receipt_screen = skip_receipt_screen ?: throw
              missingRequiredFields(skip_receipt_screen, "skip_receipt_screen"),
          can_print = can_print,
          can_sms = can_sms,
          default_sms = default_sms,
          default_email = default_email,
          remaining_balance = remaining_balance,
          order_name = order_name,
          automatically_print_receipt_to_sign_or_tip =
              automatically_print_receipt_to_sign_or_tip ?: throw
              missingRequiredFields(automatically_print_receipt_to_sign_or_tip,
              "automatically_print_receipt_to_sign_or_tip"),
          automatically_send_email_receipt = automatically_send_email_receipt,
          fast_checkout = fast_checkout,
          unknownFields = unknownFields
        )
      }

      // Clears the three fields marked redacted and drops the unknown fields; the booleans and
      // remaining_balance are not marked redacted and are kept.
      override fun redact(`value`: ReceiptOptions): ReceiptOptions = value.copy(
        default_sms = null,
        default_email = null,
        order_name = null,
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Built from ADAPTER, so a message read back from a Parcel goes through the same decode path,
     * including its required-field checks.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<ReceiptOptions> = AndroidMessage.newCreator(ADAPTER)
  }
}
