/*
 * Represents a message with no declared fields, whose whole content is the unknownFields bytes.
 * decode collects those bytes from every tag it reads, and encode writes them back unchanged.
 * Builder, newBuilder and copy only move these bytes around, and CREATOR makes the message
 * Parcelable through ADAPTER.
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

/**
 * Message for entering the activity search.
 */
public class OnEnteringActivitySearch(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEnteringActivitySearch, OnEnteringActivitySearch.Builder>(ADAPTER,
    unknownFields) {
  override public fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override public fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEnteringActivitySearch) return false
    // With no declared fields, equality and hashCode rest entirely on the unknown bytes, so any
    // two instances decoded from empty input are equal.
    return unknownFields == other.unknownFields
  }

  override public fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnEnteringActivitySearch =
      OnEnteringActivitySearch(unknownFields)

  /**
   * Fixed text that never shows the unknown bytes.
   */
  override public fun toString(): String = "OnEnteringActivitySearch{}"

  public class Builder : Message.Builder<OnEnteringActivitySearch, Builder>() {
    override public fun build(): OnEnteringActivitySearch {
      return OnEnteringActivitySearch(unknownFields = buildUnknownFields())
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnEnteringActivitySearch> = object :
        ProtoAdapter<OnEnteringActivitySearch>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnEnteringActivitySearch::class
    ) {
      override fun encodedSize(value: OnEnteringActivitySearch): Int {
        // The size is just the stored unknown bytes, so a freshly built instance encodes to 0
        // bytes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnEnteringActivitySearch): Unit {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEnteringActivitySearch {
        // Every tag is treated as unknown and kept, so whatever tags the sender included are
        // written out again on re-encoding.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnEnteringActivitySearch(
          unknownFields = unknownFields
        )
      }

      // Dropping the unknown bytes leaves an instance equal to OnEnteringActivitySearch().
      override fun redact(value: OnEnteringActivitySearch): OnEnteringActivitySearch =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnEnteringActivitySearch> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
