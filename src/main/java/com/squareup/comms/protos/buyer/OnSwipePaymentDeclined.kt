package com.squareup.comms.protos.buyer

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
 * Both fields are optional strings (tags 1 and 2). CREATOR makes it Parcelable through the same
 * adapter.
 */
class OnSwipePaymentDeclined(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val decline_title: String? = null,
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val decline_subtitle: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnSwipePaymentDeclined, OnSwipePaymentDeclined.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.decline_title = decline_title
    builder.decline_subtitle = decline_subtitle
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSwipePaymentDeclined) return false
    // Unknown fields count toward equality, so messages with the same title and subtitle but
    // different preserved bytes are not equal.
    return unknownFields == other.unknownFields
        && decline_title == other.decline_title
        && decline_subtitle == other.decline_subtitle
  }

  override fun hashCode(): Int {
    // Cached in the inherited hashCode field; 0 means not yet computed.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (decline_title?.hashCode() ?: 0)
      result = result * 37 + (decline_subtitle?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out; with both null the result is "OnSwipePaymentDeclined{}".
    if (decline_title != null) result += """decline_title=$decline_title"""
    if (decline_subtitle != null) result += """decline_subtitle=$decline_subtitle"""
    return result.joinToString(prefix = "OnSwipePaymentDeclined{", separator = ", ", postfix = "}")
  }

  fun copy(
    decline_title: String? = this.decline_title,
    decline_subtitle: String? = this.decline_subtitle,
    unknownFields: ByteString = this.unknownFields
  ): OnSwipePaymentDeclined = OnSwipePaymentDeclined(decline_title, decline_subtitle, unknownFields)

  class Builder : Message.Builder<OnSwipePaymentDeclined, Builder>() {
    @JvmField
    var decline_title: String? = null

    @JvmField
    var decline_subtitle: String? = null

    fun decline_title(decline_title: String?) = apply {
      this.decline_title = decline_title
    }

    fun decline_subtitle(decline_subtitle: String?) = apply {
      this.decline_subtitle = decline_subtitle
    }

    // No validation; either field may be null.
    override fun build(): OnSwipePaymentDeclined = OnSwipePaymentDeclined(
      decline_title = decline_title,
      decline_subtitle = decline_subtitle,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnSwipePaymentDeclined> = object : ProtoAdapter<OnSwipePaymentDeclined>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnSwipePaymentDeclined::class
    ) {
      // A null field adds no bytes. This must match encode, unknown fields included, or the length
      // prefix will be wrong.
      override fun encodedSize(value: OnSwipePaymentDeclined): Int = ProtoAdapter.STRING.encodedSizeWithTag(1, value.decline_title) +
          ProtoAdapter.STRING.encodedSizeWithTag(2, value.decline_subtitle) + value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnSwipePaymentDeclined) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.decline_title)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.decline_subtitle)
        // Unknown fields are written after the known ones, in the order they were read.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnSwipePaymentDeclined {
        var decline_title: String? = null
        var decline_subtitle: String? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message.
          if (tag == -1) break
          when (tag) {
            // If a tag appears more than once, the last value read wins.
            1 -> decline_title = ProtoAdapter.STRING.decode(reader)
            2 -> decline_subtitle = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return OnSwipePaymentDeclined(
          decline_title = decline_title,
          decline_subtitle = decline_subtitle,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknown fields; decline_title and decline_subtitle are kept as they
      // are.
      override fun redact(value: OnSwipePaymentDeclined): OnSwipePaymentDeclined = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    @Suppress("DEPRECATION")
    val CREATOR: Parcelable.Creator<OnSwipePaymentDeclined> = AndroidMessage.newCreator(ADAPTER)
  }
}
