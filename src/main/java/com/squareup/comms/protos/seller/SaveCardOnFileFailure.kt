/*
 * Carries two optional strings, a title and a subtitle, as a Wire protobuf message that can also
 * be sent through an Android Parcel. In the companion ADAPTER, tag 1 holds decline_title and tag 2
 * holds decline_subtitle. encode writes them in that order and then appends the preserved unknown
 * bytes, while decode collects the known tags and buffers the rest. newBuilder, Builder and copy
 * derive modified instances without mutating the original, and CREATOR reuses ADAPTER for
 * parceling.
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

// Provides the reason that an attempt to save a card on file did not succeed.
class SaveCardOnFileFailure(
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
) : AndroidMessage<SaveCardOnFileFailure, SaveCardOnFileFailure.Builder>(ADAPTER, unknownFields) {
  /**
   * Both strings and the unknown bytes are carried over, so calling build() on an untouched
   * builder yields an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.decline_title = decline_title
    builder.decline_subtitle = decline_subtitle
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SaveCardOnFileFailure) return false
    // Equality needs both strings and the unknown bytes to match, and a null title is not equal to
    // an empty one.
    return unknownFields == other.unknownFields
            && decline_title == other.decline_title
            && decline_subtitle == other.decline_subtitle
  }

  override fun hashCode(): Int {
    // Combines the unknown bytes and then the fields in declaration order, multiplying by 37 at
    // each step and counting null as 0; with an unknown hash h, a title hash t and a null
    // subtitle, the result is (h * 37 + t) * 37. The result is cached in the inherited hashCode
    // field, where 0 means not yet computed.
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
    if (decline_title != null) result += """decline_title=$decline_title"""
    if (decline_subtitle != null) result += """decline_subtitle=$decline_subtitle"""
    // Only non-null fields are listed, so a message holding just a subtitle prints only
    // decline_subtitle inside the braces.
    return result.joinToString(prefix = "SaveCardOnFileFailure{", separator = ", ", postfix = "}")
  }

  fun copy(
    decline_title: String? = this.decline_title,
    decline_subtitle: String? = this.decline_subtitle,
    unknownFields: ByteString = this.unknownFields
  ): SaveCardOnFileFailure = SaveCardOnFileFailure(decline_title, decline_subtitle, unknownFields)

  class Builder : Message.Builder<SaveCardOnFileFailure, Builder>() {
    @JvmField
    var decline_title: String? = null

    @JvmField
    var decline_subtitle: String? = null

    // Each setter returns the builder, so calls can be chained before build().
    fun decline_title(decline_title: String?): Builder {
      this.decline_title = decline_title
      return this
    }

    fun decline_subtitle(decline_subtitle: String?): Builder {
      this.decline_subtitle = decline_subtitle
      return this
    }

    // buildUnknownFields packages any bytes added through addUnknownFields, such as those
    // newBuilder copies over.
    override fun build(): SaveCardOnFileFailure {
      return SaveCardOnFileFailure(
        decline_title = decline_title,
        decline_subtitle = decline_subtitle,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SaveCardOnFileFailure> = object : ProtoAdapter<SaveCardOnFileFailure>(
      FieldEncoding.LENGTH_DELIMITED, 
      SaveCardOnFileFailure::class) {
      override fun encodedSize(value: SaveCardOnFileFailure): Int {
        var size = value.unknownFields.size
        // These sizes have to match what encode writes; a null string adds no bytes here and is
        // skipped there as well.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.decline_title)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.decline_subtitle)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SaveCardOnFileFailure) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.decline_title)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.decline_subtitle)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SaveCardOnFileFailure {
        var decline_title: String? = null
        var decline_subtitle: String? = null
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            1 -> decline_title = ProtoAdapter.STRING.decode(reader)
            // If a tag repeats, the later string replaces the earlier one.
            2 -> decline_subtitle = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return SaveCardOnFileFailure(
          decline_title = decline_title,
          decline_subtitle = decline_subtitle,
          unknownFields = unknownFields
        )
      }

      // Redaction leaves both strings intact and removes only the unknown bytes.
      override fun redact(value: SaveCardOnFileFailure): SaveCardOnFileFailure = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<SaveCardOnFileFailure> = AndroidMessage.newCreator(ADAPTER)
  }
}
