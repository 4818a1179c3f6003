/*
 * Models a protobuf message with no declared fields, so its only content is the unknownFields
 * bytes it carries. ADAPTER decodes by reading every tag into those bytes and encodes by writing
 * them back unchanged. Equality, hashing, copying and the Builder all work on that one byte
 * string, so undeclared fields survive a decode-encode round trip. CREATOR reuses ADAPTER to move
 * instances through Android Parcels.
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

/** Notification that a card was inserted into the Bran card reader. */
@Suppress("NAME_SHADOWING")
public class BranCardReaderOnCardInserted(unknownFields: ByteString = ByteString.EMPTY) :
    AndroidMessage<BranCardReaderOnCardInserted,
      BranCardReaderOnCardInserted.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with the current unknown fields so that newBuilder().build() returns a
   * message equal to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranCardReaderOnCardInserted) return false
    // With no declared fields, two instances are equal exactly when their retained bytes match;
    // for example, two messages built with the default empty bytes are equal.
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): BranCardReaderOnCardInserted =
      BranCardReaderOnCardInserted(unknownFields)

  public override fun toString(): String = "BranCardReaderOnCardInserted{}"

  public class Builder : Message.Builder<BranCardReaderOnCardInserted, Builder>() {
    public override fun build(): BranCardReaderOnCardInserted =
        BranCardReaderOnCardInserted(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BranCardReaderOnCardInserted> = object :
        ProtoAdapter<BranCardReaderOnCardInserted>(
        FieldEncoding.LENGTH_DELIMITED,
        BranCardReaderOnCardInserted::class
    ) {
      public override fun encodedSize(value: BranCardReaderOnCardInserted): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: BranCardReaderOnCardInserted) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag up to the -1 that nextTag returns at the end of this message is read as unknown,
      // so no input field is dropped.
      public override fun decode(reader: ProtoReader): BranCardReaderOnCardInserted {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return BranCardReaderOnCardInserted(reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction discards every retained byte and leaves an empty message.
      public override fun redact(value: BranCardReaderOnCardInserted):
          BranCardReaderOnCardInserted = value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<BranCardReaderOnCardInserted> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
