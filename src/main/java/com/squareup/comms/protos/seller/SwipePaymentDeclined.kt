/*
 * Defines a protobuf message that holds two optional strings, a decline title (tag 1) and a
 * subtitle (tag 2), plus any unknown fields. ADAPTER turns it into bytes and back, Builder gathers
 * values before build(), copy() makes changed instances, and CREATOR restores it from an Android
 * Parcel through ADAPTER.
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
 * Both strings default to null, meaning absent, and null fields are left out of the encoded form
 * and of toString.
 */
class SwipePaymentDeclined(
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
) : AndroidMessage<SwipePaymentDeclined, SwipePaymentDeclined.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies both strings and the unknown fields so that build() reproduces an equal message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    decline_title = this@SwipePaymentDeclined.decline_title
    decline_subtitle = this@SwipePaymentDeclined.decline_subtitle
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SwipePaymentDeclined) return false
    if (unknownFields != other.unknownFields) return false
    if (decline_title != other.decline_title) return false
    if (decline_subtitle != other.decline_subtitle) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // message whose hash really is 0 recomputes it on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Example: with unknown-field hash U, title hash T and a null subtitle, the result is
      // (U*37+T)*37+0.
      result = result * 37 + (decline_title?.hashCode() ?: 0)
      result = result * 37 + (decline_subtitle?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Example: a title of "Declined" with a null subtitle gives
    // SwipePaymentDeclined{decline_title=Declined}, and two nulls give SwipePaymentDeclined{}.
    if (decline_title != null) result += """decline_title=$decline_title"""
    if (decline_subtitle != null) result +=
        """decline_subtitle=$decline_subtitle"""
    return result.joinToString(prefix = "SwipePaymentDeclined{", separator = ", ", postfix = "}")
  }

  fun copy(
    decline_title: String? = this.decline_title,
    decline_subtitle: String? = this.decline_subtitle,
    unknownFields: ByteString = this.unknownFields
  ): SwipePaymentDeclined = SwipePaymentDeclined(decline_title, decline_subtitle, unknownFields)

  class Builder : Message.Builder<SwipePaymentDeclined, Builder>() {
    @JvmField
    var decline_title: String? = null

    @JvmField
    var decline_subtitle: String? = null

    fun decline_title(decline_title: String?): Builder = apply {
      this.decline_title = decline_title
    }

    fun decline_subtitle(decline_subtitle: String?): Builder = apply {
      this.decline_subtitle = decline_subtitle
    }

    override fun build(): SwipePaymentDeclined = SwipePaymentDeclined(
        decline_title = decline_title,
        decline_subtitle = decline_subtitle,
        unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SwipePaymentDeclined> = object : ProtoAdapter<SwipePaymentDeclined>(
      FieldEncoding.LENGTH_DELIMITED,
      SwipePaymentDeclined::class
    ) {
      override fun encodedSize(value: SwipePaymentDeclined): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag counts the tag, the length prefix and the string bytes, and returns 0
        // for a null value, so this total matches what encode writes.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.decline_title)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.decline_subtitle)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SwipePaymentDeclined) {
        // Fields are written in tag order, then the unknown bytes; a null value writes nothing.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.decline_title)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.decline_subtitle)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SwipePaymentDeclined {
        var decline_title: String? = null
        var decline_subtitle: String? = null
        val unknownFields = reader.beginMessage()
        while (true) {
          // If a tag repeats, the later value overwrites the earlier one; tags other than 1 and 2
          // are stored as unknown fields.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> decline_title = ProtoAdapter.STRING.decode(reader)
            2 -> decline_subtitle = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Runs after tag -1 breaks the loop, pairing the beginMessage token with
        // endMessageAndGetUnknownFields.
        return SwipePaymentDeclined(
            decline_title = decline_title,
            decline_subtitle = decline_subtitle,
            unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // Only the unknown bytes are cleared; decline_title and decline_subtitle pass through
      // unchanged.
      override fun redact(value: SwipePaymentDeclined): SwipePaymentDeclined = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SwipePaymentDeclined> = AndroidMessage.newCreator(ADAPTER)
  }
}
