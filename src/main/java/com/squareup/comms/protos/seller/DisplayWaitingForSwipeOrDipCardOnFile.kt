/*
 * Carries a protobuf message type with no declared fields, whose only data is the byte string of
 * unrecognized fields kept from parsing. ADAPTER converts to and from bytes, Builder and copy
 * create new instances around a given byte string, and CREATOR turns the adapter into a Parcelable
 * creator for passing the message between Android components. Since nothing else exists to
 * compare, equality and hashing depend solely on those bytes.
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

public class DisplayWaitingForSwipeOrDipCardOnFile(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayWaitingForSwipeOrDipCardOnFile, DisplayWaitingForSwipeOrDipCardOnFile.Builder>(ADAPTER,
    unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayWaitingForSwipeOrDipCardOnFile) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The only parameter is the unknown bytes, so copy() with no argument returns a new instance
   * that is equal to this one.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): DisplayWaitingForSwipeOrDipCardOnFile =
      DisplayWaitingForSwipeOrDipCardOnFile(unknownFields)

  public override fun toString(): String = "DisplayWaitingForSwipeOrDipCardOnFile{}"

  /**
   * buildUnknownFields collects whatever was added through addUnknownFields, for example by
   * newBuilder, so an untouched Builder yields an empty message.
   */
  public class Builder : Message.Builder<DisplayWaitingForSwipeOrDipCardOnFile, Builder>() {
    public override fun build(): DisplayWaitingForSwipeOrDipCardOnFile =
        DisplayWaitingForSwipeOrDipCardOnFile(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisplayWaitingForSwipeOrDipCardOnFile> = object :
        ProtoAdapter<DisplayWaitingForSwipeOrDipCardOnFile>(FieldEncoding.LENGTH_DELIMITED,
        DisplayWaitingForSwipeOrDipCardOnFile::class) {
      public override fun encodedSize(value: DisplayWaitingForSwipeOrDipCardOnFile): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter,
          value: DisplayWaitingForSwipeOrDipCardOnFile): Unit {
        // Writes the stored unknown bytes verbatim; this must match encodedSize, or the length
        // prefix used when the message is nested would be wrong.
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): DisplayWaitingForSwipeOrDipCardOnFile {
        // forEachTag walks every tag until the message ends and hands each one to
        // readUnknownField, and the collected bytes become the new instance.
        val unknownFields = reader.forEachTag { reader.readUnknownField(it) }
        return DisplayWaitingForSwipeOrDipCardOnFile(unknownFields)
      }

      public override fun redact(value: DisplayWaitingForSwipeOrDipCardOnFile):
          DisplayWaitingForSwipeOrDipCardOnFile = value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Builds the Parcelable creator from ADAPTER, so parceling uses the same encode and decode
     * steps as the wire format.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<DisplayWaitingForSwipeOrDipCardOnFile> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
