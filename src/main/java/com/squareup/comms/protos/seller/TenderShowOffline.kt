/*
 * A protobuf message with no declared fields that keeps whatever bytes it decodes in
 * unknownFields. The companion ADAPTER stores every tag as an unknown field on decode and writes
 * those bytes back unchanged on encode. Equality, hashing and copy depend only on those bytes.
 * Builder and newBuilder move just the bytes, and CREATOR parcels the message on Android through
 * ADAPTER.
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

public class TenderShowOffline(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderShowOffline, TenderShowOffline.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderShowOffline) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash is not cached and is derived from the bytes on each call.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): TenderShowOffline =
      TenderShowOffline(unknownFields)

  /**
   * The text leaves out the unknown bytes, so unequal instances can print alike.
   */
  public override fun toString(): String = "TenderShowOffline{}"

  public class Builder : Message.Builder<TenderShowOffline, Builder>() {
    public override fun build(): TenderShowOffline = TenderShowOffline(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TenderShowOffline> = object : ProtoAdapter<TenderShowOffline>(
      FieldEncoding.LENGTH_DELIMITED, TenderShowOffline::class
    ) {
      public override fun encodedSize(value: TenderShowOffline): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: TenderShowOffline) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): TenderShowOffline {
        // Every tag, whatever its number, is preserved through the else branch.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return TenderShowOffline(unknownFields)
      }

      // Redaction drops every preserved byte, so the result equals a default instance.
      public override fun redact(`value`: TenderShowOffline): TenderShowOffline =
          value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<TenderShowOffline> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
