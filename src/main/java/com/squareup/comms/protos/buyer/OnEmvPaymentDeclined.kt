/*
 * Carries the details of a declined EMV payment (encrypted card bytes and three decline strings)
 * as an immutable Wire protobuf message that can also cross Android Parcel boundaries. Instances
 * come from the constructor, copy, Builder.build or ADAPTER.decode. newBuilder puts every field
 * and the unknown-field bytes back into a Builder, so an edit round-trips without losing data.
 * ADAPTER is the single codec: encodedSize and encode walk tags 1 to 4 in the same order and then
 * append unknownFields, while decode collects any other tag into unknownFields. CREATOR reuses
 * ADAPTER for parceling, so both serialization paths share one wire format.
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
 * Notifies the buyer client that the EMV card payment was declined.
 *
 * @property encrypted_card_data - encrypted card data
 * @property standard_message - decline message
 * @property decline_title - title of the decline
 * @property decline_subtitle - subtitle of the decline
 */
class OnEmvPaymentDeclined(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES"
  )
  @JvmField
  val encrypted_card_data: ByteString? = null,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val standard_message: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val decline_title: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val decline_subtitle: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEmvPaymentDeclined, OnEmvPaymentDeclined.Builder>(ADAPTER, unknownFields) {

  /**
   * Returns a mutable Builder seeded with this message's values. Unknown fields are copied too, so
   * calling build() on an unchanged builder gives a message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.encrypted_card_data = encrypted_card_data
    builder.standard_message = standard_message
    builder.decline_title = decline_title
    builder.decline_subtitle = decline_subtitle
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEmvPaymentDeclined) return false
    // Unknown-field bytes count toward equality, so two messages with identical known fields but
    // different unparsed tags are not equal.
    return unknownFields == other.unknownFields &&
        encrypted_card_data == other.encrypted_card_data &&
        standard_message == other.standard_message &&
        decline_title == other.decline_title &&
        decline_subtitle == other.decline_subtitle
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and zero means it has not been computed yet. A result that
    // happens to be zero is recomputed on every call. Example: with every field null and
    // unknownFields hashing to h, the result is h*37^4 = h*1874161.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (encrypted_card_data?.hashCode() ?: 0)
      result = result * 37 + (standard_message?.hashCode() ?: 0)
      result = result * 37 + (decline_title?.hashCode() ?: 0)
      result = result * 37 + (decline_subtitle?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so a message with nothing set prints as OnEmvPaymentDeclined{}.
    // unknownFields are never printed.
    if (encrypted_card_data != null) result += """encrypted_card_data=$encrypted_card_data"""
    if (standard_message != null) result += """standard_message=$standard_message"""
    if (decline_title != null) result += """decline_title=$decline_title"""
    if (decline_subtitle != null) result += """decline_subtitle=$decline_subtitle"""
    return result.joinToString(prefix = "OnEmvPaymentDeclined{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to this instance's current value, so callers name only the fields they
   * want changed.
   */
  fun copy(
    encrypted_card_data: ByteString? = this.encrypted_card_data,
    standard_message: String? = this.standard_message,
    decline_title: String? = this.decline_title,
    decline_subtitle: String? = this.decline_subtitle,
    unknownFields: ByteString = this.unknownFields
  ): OnEmvPaymentDeclined = OnEmvPaymentDeclined(encrypted_card_data, standard_message, decline_title, decline_subtitle, unknownFields)

  /**
   * All four fields start null, and any field not set stays null in the built message.
   */
  class Builder : Message.Builder<OnEmvPaymentDeclined, Builder>() {
    @JvmField
    var encrypted_card_data: ByteString? = null

    @JvmField
    var standard_message: String? = null

    @JvmField
    var decline_title: String? = null

    @JvmField
    var decline_subtitle: String? = null
    fun encrypted_card_data(encrypted_card_data: ByteString?): Builder {
      this.encrypted_card_data = encrypted_card_data
      return this
    }

    fun standard_message(standard_message: String?): Builder {
      this.standard_message = standard_message
      return this
    }

    fun decline_title(decline_title: String?): Builder {
      this.decline_title = decline_title
      return this
    }

    fun decline_subtitle(decline_subtitle: String?): Builder {
      this.decline_subtitle = decline_subtitle
      return this
    }

    // buildUnknownFields returns the bytes collected through addUnknownFields, such as those
    // copied in by newBuilder.
    override fun build(): OnEmvPaymentDeclined = OnEmvPaymentDeclined(encrypted_card_data, standard_message, decline_title, decline_subtitle, buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnEmvPaymentDeclined> = object : ProtoAdapter<OnEmvPaymentDeclined>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnEmvPaymentDeclined::class
    ) {
      // This size must match exactly what encode writes. A null field contributes zero bytes, and
      // the unknown fields are counted at their raw length because encode writes them verbatim.
      override fun encodedSize(value: OnEmvPaymentDeclined): Int = 
        ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encrypted_card_data) +
        ProtoAdapter.STRING.encodedSizeWithTag(2, value.standard_message) +
        ProtoAdapter.STRING.encodedSizeWithTag(3, value.decline_title) +
        ProtoAdapter.STRING.encodedSizeWithTag(4, value.decline_subtitle) +
        value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnEmvPaymentDeclined) {
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encrypted_card_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.standard_message)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.decline_title)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.decline_subtitle)
        // The unknown bytes are written after the known tags, so tags this class does not model
        // survive a decode and re-encode.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEmvPaymentDeclined {
        var encrypted_card_data: ByteString? = null
        var standard_message: String? = null
        var decline_title: String? = null
        var decline_subtitle: String? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // A tag seen twice overwrites the earlier value, so the last occurrence wins. Tags
          // outside 1 to 4 are buffered by the reader rather than dropped.
          when (tag) {
            1 -> encrypted_card_data = ProtoAdapter.BYTES.decode(reader)
            2 -> standard_message = ProtoAdapter.STRING.decode(reader)
            3 -> decline_title = ProtoAdapter.STRING.decode(reader)
            4 -> decline_subtitle = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // This call must come after the loop. It closes the message opened by beginMessage using
        // the same token and returns the buffered unknown tags.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return OnEmvPaymentDeclined(
          encrypted_card_data = encrypted_card_data,
          standard_message = standard_message,
          decline_title = decline_title,
          decline_subtitle = decline_subtitle,
          unknownFields = unknownFields
        )
      }

      // Returns a copy that keeps the four declared fields unchanged and clears only the
      // unknown-field bytes.
      override fun redact(value: OnEmvPaymentDeclined): OnEmvPaymentDeclined = value.copy(
        encrypted_card_data = value.encrypted_card_data,
        standard_message = value.standard_message,
        decline_title = value.decline_title,
        decline_subtitle = value.decline_subtitle,
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling encodes and decodes through ADAPTER, so a parceled message carries the same bytes
     * as its protobuf form.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnEmvPaymentDeclined> = AndroidMessage.newCreator(ADAPTER)
  }
}
