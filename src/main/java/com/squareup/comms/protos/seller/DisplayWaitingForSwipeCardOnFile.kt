/*
 * Models a field-less protobuf message whose content is only the unknown fields picked up while
 * parsing. Data enters through ADAPTER.decode or the Builder, is kept unchanged in unknownFields,
 * and leaves through ADAPTER.encode or through Android parceling via CREATOR, which uses the same
 * adapter. Because no fields are declared, equals, hashCode, copy and redact each deal only with
 * those raw bytes.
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

public class DisplayWaitingForSwipeCardOnFile(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayWaitingForSwipeCardOnFile, DisplayWaitingForSwipeCardOnFile.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Copies unknownFields into the fresh builder; without this step, newBuilder().build() would
   * drop them and the result would no longer equal this instance.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayWaitingForSwipeCardOnFile) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashes only the unknown bytes, so it stays consistent with equals.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): DisplayWaitingForSwipeCardOnFile =
      DisplayWaitingForSwipeCardOnFile(unknownFields)

  public override fun toString(): String = "DisplayWaitingForSwipeCardOnFile{}"

  public class Builder : Message.Builder<DisplayWaitingForSwipeCardOnFile, Builder>() {
    public override fun build(): DisplayWaitingForSwipeCardOnFile =
        DisplayWaitingForSwipeCardOnFile(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisplayWaitingForSwipeCardOnFile> = object :
        ProtoAdapter<DisplayWaitingForSwipeCardOnFile>(FieldEncoding.LENGTH_DELIMITED,
        DisplayWaitingForSwipeCardOnFile::class) {
      // The adapter uses LENGTH_DELIMITED encoding, so when this message is nested in another, the
      // writer prefixes these bytes with their length; this method supplies that length, for
      // example 0 for an empty instance.
      public override fun encodedSize(value: DisplayWaitingForSwipeCardOnFile): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter,
          value: DisplayWaitingForSwipeCardOnFile): Unit {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DisplayWaitingForSwipeCardOnFile {
        val unknownFields = reader.forEachTag { reader.readUnknownField(it) }
        return DisplayWaitingForSwipeCardOnFile(unknownFields)
      }

      // Returns an instance with no unknown fields, so a redacted copy encodes to zero bytes and
      // equals a freshly built empty message.
      public override fun redact(value: DisplayWaitingForSwipeCardOnFile):
          DisplayWaitingForSwipeCardOnFile = value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<DisplayWaitingForSwipeCardOnFile> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
