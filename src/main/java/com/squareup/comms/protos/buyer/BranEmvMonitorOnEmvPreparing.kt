/*
 * Models a Wire protobuf message with no declared fields that only passes along the bytes of
 * fields it does not recognise. The instance's arrival is the meaningful part. ADAPTER reads every
 * tag into unknownFields and writes them back as they were. The Builder carries those bytes
 * between instances. CREATOR reuses ADAPTER so a parcelled copy matches a wire-decoded one.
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

class BranEmvMonitorOnEmvPreparing : AndroidMessage<BranEmvMonitorOnEmvPreparing, BranEmvMonitorOnEmvPreparing.Builder> {
  constructor(
    unknownFields: ByteString = ByteString.EMPTY
  ) : super(ADAPTER, unknownFields)

  /**
   * The unknown bytes are copied into the builder so that rebuilding keeps them.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranEmvMonitorOnEmvPreparing) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): BranEmvMonitorOnEmvPreparing =
      BranEmvMonitorOnEmvPreparing(unknownFields)

  override fun toString(): String = "BranEmvMonitorOnEmvPreparing{}"

  class Builder : Message.Builder<BranEmvMonitorOnEmvPreparing, Builder>() {
    /**
     * buildUnknownFields gathers whatever the builder holds; a fresh builder yields an empty
     * instance.
     */
    override fun build() = BranEmvMonitorOnEmvPreparing(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranEmvMonitorOnEmvPreparing> = object : ProtoAdapter<BranEmvMonitorOnEmvPreparing>(
        FieldEncoding.LENGTH_DELIMITED, 
        BranEmvMonitorOnEmvPreparing::class
    ) {
      // The encoded size counts only the stored bytes; for example, 4 kept bytes give 4.
      override fun encodedSize(value: BranEmvMonitorOnEmvPreparing): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: BranEmvMonitorOnEmvPreparing) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranEmvMonitorOnEmvPreparing {
        val token = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val tag = reader.nextTag()
          // A -1 tag marks the end of this message's bytes; any other tag is buffered.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return BranEmvMonitorOnEmvPreparing(
            unknownFields = unknownFields
        )
      }

      // Clearing unknownFields removes all carried data, leaving an empty message.
      override fun redact(value: BranEmvMonitorOnEmvPreparing): BranEmvMonitorOnEmvPreparing = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }
    /**
     * CREATOR is declared after ADAPTER because companion properties initialise in order, and the
     * creator needs the adapter already built.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<BranEmvMonitorOnEmvPreparing> = AndroidMessage.newCreator(ADAPTER)
  }
}
