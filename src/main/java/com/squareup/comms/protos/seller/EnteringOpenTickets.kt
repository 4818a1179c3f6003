/*
 * Defines a protocol buffer message holding two required booleans, tag 1 can_swipe and tag 2
 * can_dip_tap, plus any unknown-field bytes. The Builder holds the flags as nullable values so
 * that build() can refuse an unset flag. ADAPTER's decode applies the same check to input that
 * lacks either tag. ADAPTER encodes both flags before the unknown bytes, and encodedSize adds up
 * the same pieces. equals and hashCode cover both flags and the unknown bytes, and CREATOR uses
 * ADAPTER for parcelling.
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

class EnteringOpenTickets(
  can_swipe: Boolean,
  can_dip_tap: Boolean,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EnteringOpenTickets, EnteringOpenTickets.Builder>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val can_swipe: Boolean = can_swipe

  @WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val can_dip_tap: Boolean = can_dip_tap

  /**
   * Copies both flags and the unknown bytes into a fresh builder, so build() on it without changes
   * returns an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.can_swipe = can_swipe
    builder.can_dip_tap = can_dip_tap
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringOpenTickets) return false
    // Both flags and the unknown bytes must match, so two messages with the same flags but
    // different unknown fields are not equal.
    return unknownFields == other.unknownFields
        && can_swipe == other.can_swipe
        && can_dip_tap == other.can_dip_tap
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, with 0 standing for not yet computed; a
    // hash that truly comes out as 0 is simply recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + can_swipe.hashCode()
      result = result * 37 + can_dip_tap.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "can_swipe=$can_swipe"
    result += "can_dip_tap=$can_dip_tap"
    return result.joinToString(prefix = "EnteringOpenTickets{", separator = ", ", postfix = "}")
  }

  fun copy(
    can_swipe: Boolean = this.can_swipe,
    can_dip_tap: Boolean = this.can_dip_tap,
    unknownFields: ByteString = this.unknownFields
  ): EnteringOpenTickets = EnteringOpenTickets(can_swipe, can_dip_tap, unknownFields)

  /**
   * The flags are nullable here, unlike on the message, so an unset flag can be told apart from
   * false.
   */
  class Builder : Message.Builder<EnteringOpenTickets, Builder>() {
    @JvmField
    var can_swipe: Boolean? = null

    @JvmField
    var can_dip_tap: Boolean? = null

    fun can_swipe(can_swipe: Boolean): Builder {
      this.can_swipe = can_swipe
      return this
    }

    fun can_dip_tap(can_dip_tap: Boolean): Builder {
      this.can_dip_tap = can_dip_tap
      return this
    }

    // Calling build() before both setters throws the exception that missingRequiredFields builds,
    // naming the unset field.
    override fun build(): EnteringOpenTickets = EnteringOpenTickets(
      can_swipe = can_swipe ?: throw missingRequiredFields(
          can_swipe, 
          "can_swipe"),
      can_dip_tap = can_dip_tap ?: throw missingRequiredFields(
          can_dip_tap, 
          "can_dip_tap"),
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnteringOpenTickets> = object : ProtoAdapter<EnteringOpenTickets>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnteringOpenTickets::class
    ) {
      // Each boolean costs a one-byte key and a one-byte value, so with no unknown fields the size
      // is 2 + 2 = 4 bytes.
      override fun encodedSize(value: EnteringOpenTickets): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_swipe)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_dip_tap)
        return size
      }

      // Known fields go out in tag order, followed by the unknown bytes kept from decoding, which
      // must total what encodedSize reported.
      override fun encode(writer: ProtoWriter, value: EnteringOpenTickets) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_swipe)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_dip_tap)
        writer.writeBytes(value.unknownFields)
      }

      // Both flags start as null. A repeated tag overwrites the earlier value, so the last one
      // wins, and input that lacks either tag throws.
      override fun decode(reader: ProtoReader): EnteringOpenTickets {
        var can_swipe: Boolean? = null
        var can_dip_tap: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> can_swipe = ProtoAdapter.BOOL.decode(reader)
            2 -> can_dip_tap = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EnteringOpenTickets(
          can_swipe = can_swipe ?: throw missingRequiredFields(can_swipe, "can_swipe"),
          can_dip_tap = can_dip_tap ?: throw missingRequiredFields(can_dip_tap, "can_dip_tap"),
          unknownFields = unknownFields
        )
      }

      // The fields are not sensitive, so redaction keeps their values and drops only the unknown
      // fields.
      override fun redact(value: EnteringOpenTickets): EnteringOpenTickets = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcelling goes through ADAPTER, so writing a message whose flags are known to be set and
     * reading it back gives an equal message.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EnteringOpenTickets> = AndroidMessage.newCreator(ADAPTER)
  }
}
