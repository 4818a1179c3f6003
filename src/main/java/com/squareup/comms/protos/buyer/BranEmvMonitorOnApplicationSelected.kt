/*
 * Holds a Wire protobuf message that declares no fields and carries only the bytes of fields it
 * does not know. A received instance is itself the event. ADAPTER decodes by collecting every tag
 * as unknown and encodes by writing those bytes back unchanged. Builder, copy and redact all
 * produce fresh instances from those bytes. CREATOR wraps ADAPTER for Android parcelling.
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

class BranEmvMonitorOnApplicationSelected : AndroidMessage<BranEmvMonitorOnApplicationSelected, BranEmvMonitorOnApplicationSelected.Builder> {
  constructor(
    unknownFields: ByteString = ByteString.EMPTY
  ) : super(ADAPTER, unknownFields)

  /**
   * The builder starts with this instance's unknown bytes, so calling build() on it without
   * changes returns an equal message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranEmvMonitorOnApplicationSelected) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): BranEmvMonitorOnApplicationSelected =
      BranEmvMonitorOnApplicationSelected(unknownFields)

  override fun toString(): String = "BranEmvMonitorOnApplicationSelected{}"

  class Builder : Message.Builder<BranEmvMonitorOnApplicationSelected, Builder>() {
    override fun build() = BranEmvMonitorOnApplicationSelected(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranEmvMonitorOnApplicationSelected> = object : ProtoAdapter<BranEmvMonitorOnApplicationSelected>(
        FieldEncoding.LENGTH_DELIMITED, 
        BranEmvMonitorOnApplicationSelected::class
    ) {
      override fun encodedSize(value: BranEmvMonitorOnApplicationSelected): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: BranEmvMonitorOnApplicationSelected) {
        // The stored bytes are written out as they are, so fields added by a newer sender survive
        // a decode and re-encode.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranEmvMonitorOnApplicationSelected {
        // The token from beginMessage must be passed to endMessageAndGetUnknownFields below, which
        // closes this message's bounds and returns the bytes gathered by readUnknownField.
        val token = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return BranEmvMonitorOnApplicationSelected(
            unknownFields = unknownFields
        )
      }

      // Redaction empties the unknown bytes, so the result encodes to nothing and equals a default
      // instance.
      override fun redact(value: BranEmvMonitorOnApplicationSelected): BranEmvMonitorOnApplicationSelected = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }
    /**
     * CREATOR comes after ADAPTER because companion properties initialise in order, and newCreator
     * needs ADAPTER already set.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<BranEmvMonitorOnApplicationSelected> = AndroidMessage.newCreator(ADAPTER)
  }
}
