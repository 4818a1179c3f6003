/*
 * Defines an immutable protobuf message that carries two repeated element lists, under tags 1 and
 * 2, along with any bytes it did not recognize. To change an instance, use copy, or call
 * newBuilder, edit the Builder and then build. The companion ADAPTER converts instances to and
 * from the wire format. On encode it writes every tag 1 element, then every tag 2 element, then
 * the raw unknown bytes, and on decode it gathers elements in the order they arrive. CREATOR
 * reuses ADAPTER so the message can travel through an Android Parcel.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.checkElementsNotNull
import shadow.com.squareup.wire.internal.redactElements
import shadow.okio.ByteString

class LogEvents(
  @field:WireField(
      tag = 1,
      adapter = "com.squareup.comms.protos.buyer.TimberLogEvent#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @JvmField
  val timber_log_events: List<TimberLogEvent> = emptyList(),
  @field:WireField(
      tag = 2,
      adapter = "com.squareup.comms.protos.buyer.OhSnapLogEvent#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @JvmField
  val oh_snap_log_events: List<OhSnapLogEvent> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<LogEvents, LogEvents.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder = Builder().also {
    it.timber_log_events = timber_log_events
    it.oh_snap_log_events = oh_snap_log_events
    it.addUnknownFields(unknownFields)
  }

  /**
   * Unknown fields are part of equality, so two messages with identical lists but different
   * unrecognized bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LogEvents) return false
    return unknownFields == other.unknownFields &&
        timber_log_events == other.timber_log_events &&
        oh_snap_log_events == other.oh_snap_log_events
  }

  override fun hashCode(): Int {
    // Cached in the message's hashCode field; 0 means not yet computed.
    var result = super.hashCode
    // If the combined hash really is 0, it cannot be told apart from "not computed", so it is
    // worked out again on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + timber_log_events.hashCode()
      result = result * 37 + oh_snap_log_events.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a message with nothing set prints as "LogEvents{}".
    if (timber_log_events.isNotEmpty()) result += "timber_log_events=$timber_log_events"
    if (oh_snap_log_events.isNotEmpty()) result += "oh_snap_log_events=$oh_snap_log_events"
    return result.joinToString(prefix = "LogEvents{", separator = ", ", postfix = "}")
  }

  fun copy(
    timber_log_events: List<TimberLogEvent> = this.timber_log_events,
    oh_snap_log_events: List<OhSnapLogEvent> = this.oh_snap_log_events,
    unknownFields: ByteString = this.unknownFields
  ): LogEvents = LogEvents(timber_log_events, oh_snap_log_events, unknownFields)

  class Builder : Message.Builder<LogEvents, Builder>() {
    @JvmField
    var timber_log_events: List<TimberLogEvent> = emptyList()

    // checkElementsNotNull rejects a list that contains a null element before it is stored;
    // assigning the @JvmField property directly skips this check.
    fun timber_log_events(timber_log_events: List<TimberLogEvent>): Builder {
      checkElementsNotNull(timber_log_events)
      this.timber_log_events = timber_log_events
      return this
    }

    @JvmField
    var oh_snap_log_events: List<OhSnapLogEvent> = emptyList()

    fun oh_snap_log_events(oh_snap_log_events: List<OhSnapLogEvent>): Builder {
      checkElementsNotNull(oh_snap_log_events)
      this.oh_snap_log_events = oh_snap_log_events
      return this
    }

    // Lists that were never set stay empty rather than null, so building with no setters called
    // gives a valid empty message.
    override fun build(): LogEvents =
        LogEvents(timber_log_events, oh_snap_log_events, buildUnknownFields())
  }

  companion object {

    /**
     * LENGTH_DELIMITED means that, when this message is nested in another, it is written as a
     * length-prefixed byte block.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<LogEvents> = object : ProtoAdapter<LogEvents>(
      FieldEncoding.LENGTH_DELIMITED,
        LogEvents::class) {
      // This size must match exactly what encode writes: each element's tagged, length-prefixed
      // size, plus the unknown bytes copied unchanged. An empty list adds 0.
      override fun encodedSize(value: LogEvents): Int =
              TimberLogEvent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.timber_log_events) +
              OhSnapLogEvent.ADAPTER.asRepeated().encodedSizeWithTag(2, value.oh_snap_log_events) +
              value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: LogEvents) {
        TimberLogEvent.ADAPTER.asRepeated()
                .encodeWithTag(writer, 1, value.timber_log_events)
        OhSnapLogEvent.ADAPTER.asRepeated()
                .encodeWithTag(writer, 2, value.oh_snap_log_events)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): LogEvents {
        val timber_log_events = mutableListOf<TimberLogEvent>()
        val oh_snap_log_events = mutableListOf<OhSnapLogEvent>()
        // Tags 1 and 2 may be interleaved or repeated, and each occurrence appends one element.
        // Any other tag is kept in the returned unknown-field bytes, so it survives re-encoding.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> timber_log_events.add(TimberLogEvent.ADAPTER.decode(reader))
            2 -> oh_snap_log_events.add(OhSnapLogEvent.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return LogEvents(
          timber_log_events = timber_log_events,
          oh_snap_log_events = oh_snap_log_events,
          unknownFields = unknownFields
        )
      }

      // Each element is passed through its own adapter's redact, and the unknown bytes are
      // dropped, because they cannot be inspected.
      override fun redact(value: LogEvents): LogEvents {
        return value.copy(
          timber_log_events = value.timber_log_events.redactElements(TimberLogEvent.ADAPTER),
          oh_snap_log_events = value.oh_snap_log_events.redactElements(OhSnapLogEvent.ADAPTER),
          unknownFields = ByteString.EMPTY
        )
      }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LogEvents> = AndroidMessage.newCreator(ADAPTER)
  }
}
