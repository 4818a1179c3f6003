/*
 * Defines a buyer cash event as a Wire message with no declared fields, whose only content is the
 * unknown-field bytes it preserves. ADAPTER decodes by collecting every tag into that buffer and
 * encodes by writing the buffer back. CREATOR wraps the adapter for Android parceling. Builder,
 * copy, equals and hashCode all work on that single ByteString.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class OnCash(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnCash, OnCash.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCash) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash comes from the bytes alone, matching equals, so instances behave consistently as map
   * keys.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnCash {
    return OnCash(unknownFields)
  }

  override fun toString(): String = "OnCash{}"

  class Builder : Message.Builder<OnCash, Builder>() {
    override fun build(): OnCash {
      return OnCash(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnCash> = object : ProtoAdapter<OnCash>(
      FieldEncoding.LENGTH_DELIMITED,
      OnCash::class
    ) {
      override fun encodedSize(value: OnCash): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnCash) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnCash {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnCash(reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction drops all preserved bytes, so a redacted copy encodes to zero bytes and equals a
      // newly constructed instance.
      override fun redact(value: OnCash): OnCash = value.copy(
        unknownFields =
        ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnCash> = AndroidMessage.newCreator(ADAPTER)
  }
}
