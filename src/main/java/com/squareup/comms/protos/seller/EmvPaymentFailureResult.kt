/*
 * Holds the result of a failed EMV payment as a Wire protobuf message with three optional fields:
 * arpc bytes at tag 1, and the decline title and subtitle strings at tags 2 and 3. Instances are
 * immutable; changes go through newBuilder or copy, which produce new instances. The companion
 * ADAPTER converts messages to and from protobuf bytes, and CREATOR reuses that adapter so Android
 * parcels carry the same encoding. Tags the adapter does not recognize are kept in unknownFields
 * and written back on encode.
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
 * Payment failure result that carries the arpc, decline title and decline subtitle.
 */
class EmvPaymentFailureResult(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES"
  ) @JvmField
  val arpc: ByteString? = null,
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  ) @JvmField
  val decline_title: String? = null,
  @field:WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  ) @JvmField
  val decline_subtitle: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EmvPaymentFailureResult, EmvPaymentFailureResult.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Copies every field and the unknown fields into a fresh Builder, so building it straight away
   * yields an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.arpc = arpc
    builder.decline_title = decline_title
    builder.decline_subtitle = decline_subtitle
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Compares the three fields and the unknown fields, so two messages that differ only in an
   * unrecognized tag are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EmvPaymentFailureResult) return false
    return unknownFields == other.unknownFields
        && arpc == other.arpc
        && decline_title == other.decline_title
        && decline_subtitle == other.decline_subtitle
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
   * hash that really is 0 is recomputed on every call. Each field folds in as result * 37 +
   * fieldHash, and a null field counts as 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (arpc?.hashCode() ?: 0)
      result = result * 37 + (decline_title?.hashCode() ?: 0)
      result = result * 37 + (decline_subtitle?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields, so a message whose fields are all null prints as
   * EmvPaymentFailureResult{}; arpc is rendered by ByteString's own toString.
   */
  override fun toString(): String {
    val result = ArrayList<String>()
    if (arpc != null) result += """arpc=$arpc"""
    if (decline_title != null) result += """decline_title=$decline_title"""
    if (decline_subtitle != null) result += """decline_subtitle=$decline_subtitle"""
    return result.joinToString(prefix = "EmvPaymentFailureResult{", separator = ", ", postfix =
    "}")
  }

  fun copy(
    arpc: ByteString? = this.arpc,
    decline_title: String? = this.decline_title,
    decline_subtitle: String? = this.decline_subtitle,
    unknownFields: ByteString = this.unknownFields
  ): EmvPaymentFailureResult =
      EmvPaymentFailureResult(arpc, decline_title, decline_subtitle, unknownFields)

  class Builder : Message.Builder<EmvPaymentFailureResult, Builder>() {
    @JvmField
    var arpc: ByteString? = null

    @JvmField
    var decline_title: String? = null

    @JvmField
    var decline_subtitle: String? = null

    fun arpc(arpc: ByteString?): Builder {
      this.arpc = arpc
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

    override fun build(): EmvPaymentFailureResult {
      return EmvPaymentFailureResult(arpc, decline_title, decline_subtitle, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EmvPaymentFailureResult> = object :
        ProtoAdapter<EmvPaymentFailureResult>(FieldEncoding.LENGTH_DELIMITED,
            EmvPaymentFailureResult::class) {
      // Must match the bytes that encode writes, because Wire uses this size for length prefixes
      // when the message is nested. Null fields add 0, while a decline_title of "Declined" adds 1
      // key byte, 1 length byte and 8 UTF-8 bytes, 10 in all.
      override fun encodedSize(value: EmvPaymentFailureResult): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BYTES.encodedSizeWithTag(1, value.arpc)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.decline_title)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.decline_subtitle)
        return size
      }

      // Writes the known fields in tag order, skipping nulls, then appends the saved unknown-field
      // bytes unchanged.
      override fun encode(writer: ProtoWriter, value: EmvPaymentFailureResult) {
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.arpc)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.decline_title)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.decline_subtitle)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EmvPaymentFailureResult {
        var arpc: ByteString? = null
        var decline_title: String? = null
        var decline_subtitle: String? = null
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // If a tag appears more than once, each assignment overwrites the previous one, so the
            // last occurrence wins.
            1 -> arpc = ProtoAdapter.BYTES.decode(reader)
            2 -> decline_title = ProtoAdapter.STRING.decode(reader)
            3 -> decline_subtitle = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EmvPaymentFailureResult(arpc, decline_title, decline_subtitle,
            reader.endMessageAndGetUnknownFields(token))
      }

      // No field here is marked for redaction, so redact drops only the unknown fields and keeps
      // arpc and both decline texts.
      override fun redact(value: EmvPaymentFailureResult): EmvPaymentFailureResult = value.copy(
          unknownFields = ByteString.EMPTY)
    }

    /**
     * Parcels are written and read through ADAPTER, so they hold the protobuf encoding of this
     * message.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EmvPaymentFailureResult> = AndroidMessage.newCreator(ADAPTER)
  }
}
