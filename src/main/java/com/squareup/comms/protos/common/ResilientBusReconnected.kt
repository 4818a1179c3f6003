/*
 * Carries one optional string, the UUID of the last message received, in a protobuf message that
 * also keeps any unknown fields it was decoded with. Values flow from the Builder or copy into the
 * constructor. ADAPTER writes field 1 followed by the unknown bytes and reads them back, and
 * CREATOR reuses ADAPTER for Android parceling. Hash codes are cached in the base class after the
 * first call.
 */
package com.squareup.comms.protos.common

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

public class ResilientBusReconnected(
  lastMessageReceivedUuid: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ResilientBusReconnected, ResilientBusReconnected.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Tag 1 here must match the tag used in encodedSize, encode and decode below, or bytes from
   * other peers will be misread.
   */
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  public val lastMessageReceivedUuid: String? = lastMessageReceivedUuid

  override fun newBuilder(): Builder {
    val builder = Builder()
    // Copying both the field and the unknown bytes lets newBuilder().build() produce an equal
    // message.
    builder.lastMessageReceivedUuid = lastMessageReceivedUuid
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ResilientBusReconnected) return false
    return unknownFields == other.unknownFields &&
        lastMessageReceivedUuid == other.lastMessageReceivedUuid
  }

  override fun hashCode(): Int {
    // The base class caches the hash, and 0 means not yet computed, so a message whose hash really
    // is 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null UUID contributes 0; otherwise its hash is added after multiplying the running
      // result by 37.
      result = result * 37 + (lastMessageReceivedUuid?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null UUID is left out, giving ResilientBusReconnected{} rather than a null entry.
    if (lastMessageReceivedUuid != null) result +=
        """lastMessageReceivedUuid=$lastMessageReceivedUuid"""
    return result.joinToString(prefix = "ResilientBusReconnected{", separator = ", ", postfix = "}")
  }

  public fun copy(lastMessageReceivedUuid: String? = this.lastMessageReceivedUuid,
      unknownFields: ByteString = this.unknownFields): ResilientBusReconnected =
      ResilientBusReconnected(lastMessageReceivedUuid, unknownFields)

  public class Builder : Message.Builder<ResilientBusReconnected, Builder>() {
    @JvmField
    public var lastMessageReceivedUuid: String? = null

    public fun lastMessageReceivedUuid(lastMessageReceivedUuid: String?): Builder = apply {
      this.lastMessageReceivedUuid = lastMessageReceivedUuid
    }

    override fun build(): ResilientBusReconnected =
        ResilientBusReconnected(lastMessageReceivedUuid, buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ResilientBusReconnected> = object :
        ProtoAdapter<ResilientBusReconnected>(
      FieldEncoding.LENGTH_DELIMITED, 
      ResilientBusReconnected::class, 
      )

          { override fun encodedSize(`value`: ResilientBusReconnected): Int {
          var size = value.unknownFields.size
          // A null UUID adds nothing. For "abc" it adds one tag byte, one length byte and three
          // data bytes, five in all.
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.lastMessageReceivedUuid)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: ResilientBusReconnected) {
          // Known fields are written before the unknown bytes, and a null UUID writes nothing.
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.lastMessageReceivedUuid)
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): ResilientBusReconnected {
          var lastMessageReceivedUuid: String? = null
          val beginMessage = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            when (tag) {
              // If tag 1 appears more than once, the last value wins.
              1 -> lastMessageReceivedUuid = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
          return ResilientBusReconnected(
            lastMessageReceivedUuid = lastMessageReceivedUuid,
            unknownFields = unknownFields
          )
        }

        // Redaction keeps the UUID and drops only the unknown bytes.
        override fun redact(`value`: ResilientBusReconnected): ResilientBusReconnected = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

    @JvmField
    public val CREATOR: Parcelable.Creator<ResilientBusReconnected> =
        AndroidMessage.newCreator<ResilientBusReconnected>(ADAPTER)
  }
}
