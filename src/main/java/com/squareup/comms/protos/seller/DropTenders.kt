/*
 * Defines a protobuf message with no declared fields, whose content is only the unknown field
 * bytes retained during parsing. ADAPTER encodes and decodes those bytes, Builder and copy wrap
 * them in new instances, and CREATOR exposes the adapter for Android parceling. Equality, hashing
 * and redaction look at nothing else.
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

public class DropTenders(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DropTenders, DropTenders.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DropTenders) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashes the unknown bytes only, matching equals.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): DropTenders =
      DropTenders(unknownFields)

  public override fun toString(): String = "DropTenders{}"

  public class Builder : Message.Builder<DropTenders, Builder>() {
    /**
     * A fresh Builder holds no unknown fields, so Builder().build() gives an empty message that
     * encodes to 0 bytes.
     */
    public override fun build(): DropTenders = DropTenders(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DropTenders> = object : ProtoAdapter<DropTenders>(FieldEncoding.LENGTH_DELIMITED,
        DropTenders::class) {
      public override fun encodedSize(value: DropTenders): Int = value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: DropTenders): Unit {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DropTenders {
        // Any tag present is treated as unknown and kept, so a decode followed by an encode keeps
        // every field that was read.
        val unknownFields = reader.forEachTag { reader.readUnknownField(it) }
        return DropTenders(unknownFields)
      }

      // Drops all unknown fields, so the result equals DropTenders().
      public override fun redact(value: DropTenders): DropTenders = value.copy(unknownFields =
          ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<DropTenders> = AndroidMessage.newCreator(ADAPTER)
  }
}
