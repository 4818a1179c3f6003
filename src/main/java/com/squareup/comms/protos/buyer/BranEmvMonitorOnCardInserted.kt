/*
 * Represents a field-less Wire protobuf message whose content is limited to unrecognised field
 * bytes kept for pass-through. Decoding through ADAPTER stores every incoming field in
 * unknownFields. Encoding writes them back verbatim. Equality, hashing, copy and the Builder all
 * work only on that one ByteString. CREATOR lets the message cross Android process boundaries
 * using the same adapter.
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

class BranEmvMonitorOnCardInserted : AndroidMessage<BranEmvMonitorOnCardInserted, BranEmvMonitorOnCardInserted.Builder> {
  constructor(
    unknownFields: ByteString = ByteString.EMPTY
  ) : super(ADAPTER, unknownFields)

  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranEmvMonitorOnCardInserted) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * With no argument, copy returns a new instance holding the same unknown bytes, which compares
   * equal to this one.
   */
  fun copy(unknownFields: ByteString = this.unknownFields): BranEmvMonitorOnCardInserted =
      BranEmvMonitorOnCardInserted(unknownFields)

  override fun toString(): String = "BranEmvMonitorOnCardInserted{}"

  class Builder : Message.Builder<BranEmvMonitorOnCardInserted, Builder>() {
    override fun build() = BranEmvMonitorOnCardInserted(buildUnknownFields())
  }

  companion object {
    /**
     * The adapter is registered as length-delimited, so a parent message embeds this one as a
     * length prefix followed by the unknown bytes.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<BranEmvMonitorOnCardInserted> = object : ProtoAdapter<BranEmvMonitorOnCardInserted>(
        FieldEncoding.LENGTH_DELIMITED, 
        BranEmvMonitorOnCardInserted::class
    ) {
      // The size equals the stored byte count, since nothing else is written; an empty instance
      // has size 0.
      override fun encodedSize(value: BranEmvMonitorOnCardInserted): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: BranEmvMonitorOnCardInserted) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranEmvMonitorOnCardInserted {
        // beginMessage and the matching end call bound the read to this message's own length.
        val token = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return BranEmvMonitorOnCardInserted(
            unknownFields = unknownFields
        )
      }

      // The result keeps no unknown data and so matches a default instance.
      override fun redact(value: BranEmvMonitorOnCardInserted): BranEmvMonitorOnCardInserted = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }
    @JvmField
    val CREATOR: Parcelable.Creator<BranEmvMonitorOnCardInserted> = AndroidMessage.newCreator(ADAPTER)
  }
}
