/*
 * Defines a Wire protobuf message with no declared fields, whose only state is the raw bytes of
 * any fields it does not recognise. Sending an instance is the whole signal. The companion ADAPTER
 * turns bytes into an instance and back again. The Builder and copy make new instances that carry
 * those same bytes. CREATOR goes through ADAPTER, so parcelling uses the same encoding as the
 * wire.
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

class BranCartMonitorClearSwipeClicked : AndroidMessage<BranCartMonitorClearSwipeClicked, BranCartMonitorClearSwipeClicked.Builder> {
  constructor(
    unknownFields: ByteString = ByteString.EMPTY
  ) : super(ADAPTER, unknownFields)

  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * Equality rests only on unknownFields, so any two instances built with empty bytes compare
   * equal, and hashCode below hashes the same bytes so the two stay consistent.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranCartMonitorClearSwipeClicked) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): BranCartMonitorClearSwipeClicked =
      BranCartMonitorClearSwipeClicked(unknownFields)

  /**
   * The text is fixed: unknown fields are never printed, even when some are present.
   */
  override fun toString(): String = "BranCartMonitorClearSwipeClicked{}"

  class Builder : Message.Builder<BranCartMonitorClearSwipeClicked, Builder>() {
    override fun build() = BranCartMonitorClearSwipeClicked(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranCartMonitorClearSwipeClicked> = object : ProtoAdapter<BranCartMonitorClearSwipeClicked>(
        FieldEncoding.LENGTH_DELIMITED, 
        BranCartMonitorClearSwipeClicked::class
    ) {
      // Unknown fields are kept already tag-encoded, so their byte count is the whole body size;
      // for example, 3 kept bytes give 3, and an instance with none encodes to 0 bytes.
      override fun encodedSize(value: BranCartMonitorClearSwipeClicked): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: BranCartMonitorClearSwipeClicked) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranCartMonitorClearSwipeClicked {
        val token = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once this message's bytes are used up, which is the only way out of
          // the loop.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return BranCartMonitorClearSwipeClicked(
            unknownFields = unknownFields
        )
      }

      // Dropping the unknown bytes leaves an instance equal to a default-constructed one.
      override fun redact(value: BranCartMonitorClearSwipeClicked): BranCartMonitorClearSwipeClicked = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }
    @JvmField
    val CREATOR: Parcelable.Creator<BranCartMonitorClearSwipeClicked> = AndroidMessage.newCreator(ADAPTER)
  }
}
