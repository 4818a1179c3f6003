/*
 * Declares a protocol buffer message with no fields of its own, so its only content is the
 * unknown-field bytes it carries. ADAPTER puts every incoming tag into those bytes on decode and
 * writes them back unchanged on encode, so fields this class does not declare survive a round
 * trip. Equality, hashing, copy and the builder all pass along only those bytes, and CREATOR uses
 * ADAPTER, so parcelling uses the same wire encoding.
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
import shadow.okio.ByteString

class EmvRetryAuthorize(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EmvRetryAuthorize, EmvRetryAuthorize.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  /**
   * Two instances are equal only when their unknown-field bytes match, so any two messages built
   * with no unknown fields compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EmvRetryAuthorize) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "EmvRetryAuthorize{}"

  fun copy(unknownFields: ByteString = this.unknownFields): EmvRetryAuthorize =
      EmvRetryAuthorize(unknownFields)

  class Builder : Message.Builder<EmvRetryAuthorize, Builder>() {
    override fun build(): EmvRetryAuthorize = EmvRetryAuthorize(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EmvRetryAuthorize> = object : ProtoAdapter<EmvRetryAuthorize>(
      FieldEncoding.LENGTH_DELIMITED, 
      EmvRetryAuthorize::class
    ) {
      override fun encodedSize(value: EmvRetryAuthorize): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: EmvRetryAuthorize) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag reaches the else branch, so whatever a sender includes is kept as unknown bytes
      // and written out again by encode.
      override fun decode(reader: ProtoReader): EmvRetryAuthorize {
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return EmvRetryAuthorize(
          unknownFields = unknownFields
        )
      }

      // With no declared fields to mask, redaction drops all unknown bytes and leaves an empty
      // message.
      override fun redact(value: EmvRetryAuthorize): EmvRetryAuthorize = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EmvRetryAuthorize> = AndroidMessage.newCreator(ADAPTER)
  }
}
