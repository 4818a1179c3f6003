/*
 * Carries an EMV payment reversal notice with four optional fields (encrypted card bytes, a
 * standard message, and a decline title and subtitle) and converts it to and from protobuf wire
 * format through the companion ADAPTER. Builder collects values field by field and build() freezes
 * them, while newBuilder() and copy() start from an existing instance. Decoding keeps unrecognised
 * tags as unknownFields bytes. Equality, hashing and encoding all include those bytes, so
 * unrecognised data survives a decode and encode round trip.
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
import shadow.okio.ByteString

/**
 * Message reporting that an EMV payment was reversed.
 */
public class OnEmvPaymentReversed(
  encrypted_card_data: ByteString? = null,
  standard_message: String? = null,
  decline_title: String? = null,
  decline_subtitle: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEmvPaymentReversed,
    OnEmvPaymentReversed.Builder>(ADAPTER, unknownFields) {
  /**
   * Encrypted card data.
   */
  @WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES"
  )
  @JvmField
  public val encrypted_card_data: ByteString? = encrypted_card_data

  @WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val standard_message: String? = standard_message

  @WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val decline_title: String? = decline_title

  /**
   * Secondary message.
   */
  @WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val decline_subtitle: String? = decline_subtitle

  /**
   * Copies every field and the unknown bytes into a fresh Builder, so calling build() on an
   * unchanged builder gives an instance equal to this one.
   */
  override public fun newBuilder(): Builder {
    val builder = Builder()
    builder.encrypted_card_data = encrypted_card_data
    builder.standard_message = standard_message
    builder.decline_title = decline_title
    builder.decline_subtitle = decline_subtitle
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override public fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEmvPaymentReversed) return false
    // Unknown bytes take part in equality, so two messages with identical fields but different
    // unrecognised tags are not equal.
    return unknownFields == other.unknownFields
        && encrypted_card_data == other.encrypted_card_data
        && standard_message == other.standard_message
        && decline_title == other.decline_title
        && decline_subtitle == other.decline_subtitle
  }

  override public fun hashCode(): Int {
    // super.hashCode is a cache in which 0 means not yet computed, so a message whose hash really
    // is 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and then adds the field's hash, using 0 for null, so the order
      // of the fields affects the result.
      result = result * 37 + (encrypted_card_data?.hashCode() ?: 0)
      result = result * 37 + (standard_message?.hashCode() ?: 0)
      result = result * 37 + (decline_title?.hashCode() ?: 0)
      result = result * 37 + (decline_subtitle?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override public fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so with only decline_title set to X the result is
    // OnEmvPaymentReversed{decline_title=X}.
    if (encrypted_card_data != null) result += "encrypted_card_data=$encrypted_card_data"
    if (standard_message != null) result += "standard_message=$standard_message"
    if (decline_title != null) result += "decline_title=$decline_title"
    if (decline_subtitle != null) result += "decline_subtitle=$decline_subtitle"
    return result.joinToString(prefix = "OnEmvPaymentReversed{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument defaults to this instance's value, so copy(decline_title = null) changes only
   * that field, and redact relies on this to replace only unknownFields.
   */
  public fun copy(
    encrypted_card_data: ByteString? = this.encrypted_card_data,
    standard_message: String? = this.standard_message,
    decline_title: String? = this.decline_title,
    decline_subtitle: String? = this.decline_subtitle,
    unknownFields: ByteString = this.unknownFields
  ): OnEmvPaymentReversed = OnEmvPaymentReversed(encrypted_card_data, standard_message, decline_title, decline_subtitle,
      unknownFields)

  /**
   * Mutable form used to assemble a message: fields start null, and each setter returns the
   * builder so calls can be chained.
   */
  public class Builder : Message.Builder<OnEmvPaymentReversed,
      Builder>() {
    @JvmField
    public var encrypted_card_data: ByteString? = null

    @JvmField
    public var standard_message: String? = null

    @JvmField
    public var decline_title: String? = null

    @JvmField
    public var decline_subtitle: String? = null

    public fun encrypted_card_data(encrypted_card_data: ByteString?): Builder = apply {
      this.encrypted_card_data = encrypted_card_data
    }

    public fun standard_message(standard_message: String?): Builder = apply {
      this.standard_message = standard_message
    }

    public fun decline_title(decline_title: String?): Builder = apply {
      this.decline_title = decline_title
    }

    public fun decline_subtitle(decline_subtitle: String?): Builder = apply {
      this.decline_subtitle = decline_subtitle
    }

    override public fun build(): OnEmvPaymentReversed {
      // buildUnknownFields() packs whatever was passed to addUnknownFields, such as the bytes that
      // newBuilder carried over.
      return OnEmvPaymentReversed(
        encrypted_card_data = encrypted_card_data,
        standard_message = standard_message,
        decline_title = decline_title,
        decline_subtitle = decline_subtitle,
        unknownFields = buildUnknownFields()
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnEmvPaymentReversed> = object :
        ProtoAdapter<OnEmvPaymentReversed>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnEmvPaymentReversed::class
    ) {
      // Must match encode byte for byte, because callers that write a length prefix use this size.
      // Null fields add nothing, so a message holding only standard_message "ok" sizes to 4 bytes:
      // one key byte for tag 2, one length byte and two bytes of text.
      override fun encodedSize(value: OnEmvPaymentReversed): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encrypted_card_data)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.standard_message)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.decline_title)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.decline_subtitle)
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnEmvPaymentReversed): Unit {
        // Known fields are written in tag order 1 to 4 with null ones skipped, and the saved
        // unknown bytes are appended after them unchanged.
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encrypted_card_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.standard_message)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.decline_title)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.decline_subtitle)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEmvPaymentReversed {
        var encrypted_card_data: ByteString? = null
        var standard_message: String? = null
        var decline_title: String? = null
        var decline_subtitle: String? = null
        // forEachTag runs the lambda once per tag read and returns the bytes gathered by
        // readUnknownField; if a known tag appears twice, the later value overwrites the earlier
        // one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> encrypted_card_data = ProtoAdapter.BYTES.decode(reader)
            2 -> standard_message = ProtoAdapter.STRING.decode(reader)
            3 -> decline_title = ProtoAdapter.STRING.decode(reader)
            4 -> decline_subtitle = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return OnEmvPaymentReversed(
          encrypted_card_data = encrypted_card_data,
          standard_message = standard_message,
          decline_title = decline_title,
          decline_subtitle = decline_subtitle,
          unknownFields = unknownFields
        )
      }

      // Keeps all four known fields and drops only unknownFields.
      override fun redact(value: OnEmvPaymentReversed): OnEmvPaymentReversed =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Reads parcelled instances back through ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnEmvPaymentReversed> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
