/*
 * Represents a protobuf message that declares no fields, so its only state is the unknownFields
 * bytes it carries from decoding through to re-encoding. The companion ADAPTER does the byte
 * conversion, Builder and copy produce new instances, and CREATOR lets Android parcel the message
 * through that same adapter. Equality, hashing, encoding and redaction all act on the unknown
 * bytes alone.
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

public class DisplayWaitingForCardOnFile(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayWaitingForCardOnFile, DisplayWaitingForCardOnFile.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Seeds the builder with the current unknown fields, so build() on an unchanged builder yields
   * an equal message.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * With no declared fields, two instances are equal exactly when their unknown byte strings
   * match, so two empty messages are equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayWaitingForCardOnFile) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): DisplayWaitingForCardOnFile =
      DisplayWaitingForCardOnFile(unknownFields)

  /**
   * Prints no field values, so unknown bytes never appear in the string.
   */
  public override fun toString(): String = "DisplayWaitingForCardOnFile{}"

  public class Builder : Message.Builder<DisplayWaitingForCardOnFile, Builder>() {
    public override fun build(): DisplayWaitingForCardOnFile =
        DisplayWaitingForCardOnFile(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisplayWaitingForCardOnFile> = object :
        ProtoAdapter<DisplayWaitingForCardOnFile>(FieldEncoding.LENGTH_DELIMITED,
        DisplayWaitingForCardOnFile::class) {
      // The size is just the unknown byte count: an empty message encodes to 0 bytes, and one
      // holding 3 unknown bytes encodes to 3.
      public override fun encodedSize(value: DisplayWaitingForCardOnFile): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: DisplayWaitingForCardOnFile): Unit {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DisplayWaitingForCardOnFile {
        // Every tag in the input, whatever its number, is stored as an unknown field and is
        // written back out by encode.
        val unknownFields = reader.forEachTag { reader.readUnknownField(it) }
        return DisplayWaitingForCardOnFile(unknownFields)
      }

      public override fun redact(value: DisplayWaitingForCardOnFile): DisplayWaitingForCardOnFile =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<DisplayWaitingForCardOnFile> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
