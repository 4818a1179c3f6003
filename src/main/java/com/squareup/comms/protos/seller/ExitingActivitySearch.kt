/*
 * Holds no declared fields, so an instance amounts to the bytes of whatever fields the decoder met
 * but could not map. Decoding gathers those bytes, and encoding and sizing emit them as they are.
 * Equality, hashing and copying compare or reuse the same bytes.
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

public class ExitingActivitySearch(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ExitingActivitySearch, ExitingActivitySearch.Builder>(ADAPTER, unknownFields) {
  /**
   * The builder starts with the current unknown bytes, so a rebuild loses nothing.
   */
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ExitingActivitySearch) return false
    // Past the identity fast path, equality compares only the unknown bytes, so empty equals
    // empty.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "ExitingActivitySearch{}"

  /**
   * Called with no argument, copy returns a new instance holding the same bytes.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): ExitingActivitySearch =
      ExitingActivitySearch(unknownFields)

  public class Builder : Message.Builder<ExitingActivitySearch, Builder>() {
    override fun build(): ExitingActivitySearch = ExitingActivitySearch(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ExitingActivitySearch> = object :
        ProtoAdapter<ExitingActivitySearch>(
      FieldEncoding.LENGTH_DELIMITED, 
      ExitingActivitySearch::class
    ) {
      override fun encodedSize(`value`: ExitingActivitySearch): Int {
        // Size starts and ends at the unknown bytes' length because there is nothing else to add;
        // it is 0 when empty.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ExitingActivitySearch) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ExitingActivitySearch {
        // No tag has its own branch, so every field read lands in the unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return ExitingActivitySearch(unknownFields)
      }

      override fun redact(`value`: ExitingActivitySearch): ExitingActivitySearch =
          value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ExitingActivitySearch> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
