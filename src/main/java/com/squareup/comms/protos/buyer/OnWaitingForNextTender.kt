/*
 * Models a message with no declared fields, so its whole content is whatever unknown-field bytes
 * it was built or decoded with. Instances come from the constructor, the Builder, ADAPTER.decode
 * or the Parcelable CREATOR, which is made from ADAPTER. Equality, hashing, encoding and redaction
 * all look only at those unknown bytes.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Message without fields; only unknown fields are carried.
 */
class OnWaitingForNextTender(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnWaitingForNextTender, OnWaitingForNextTender.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with the unknown bytes so that build() gives back a message equal to this
   * one.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnWaitingForNextTender) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    // Unknown bytes are never shown, so every instance prints the same text.
    return "OnWaitingForNextTender{}"
  }

  fun copy(unknownFields: ByteString = this.unknownFields): OnWaitingForNextTender =
      OnWaitingForNextTender(unknownFields)

  class Builder : Message.Builder<OnWaitingForNextTender, Builder>() {
    override fun build(): OnWaitingForNextTender = OnWaitingForNextTender(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnWaitingForNextTender> = object : ProtoAdapter<OnWaitingForNextTender>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnWaitingForNextTender::class
    ) {
      // With no declared fields, the size is just the unknown-field byte count, and an instance
      // with empty unknown bytes encodes to zero bytes.
      override fun encodedSize(value: OnWaitingForNextTender): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnWaitingForNextTender) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnWaitingForNextTender {
        // Every tag is kept as unknown, so decoding and then re-encoding keeps content this class
        // cannot interpret.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return OnWaitingForNextTender(
          unknownFields = unknownFields
        )
      }

      // Dropping the unknown bytes leaves a message equal to a freshly constructed default
      // instance.
      override fun redact(value: OnWaitingForNextTender): OnWaitingForNextTender = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnWaitingForNextTender> = AndroidMessage.newCreator(ADAPTER)
  }
}
