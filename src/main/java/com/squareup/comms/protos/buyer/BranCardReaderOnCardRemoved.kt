/*
 * Carries a protobuf message with no declared fields, which is kept alive only by its raw
 * unknownFields bytes. ADAPTER decodes by collecting every tag as an unknown field and encodes by
 * writing those bytes verbatim. The Builder, copy and the Parcelable CREATOR all pass that same
 * byte string along, and equals and hashCode compare nothing else.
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

/** Notification that the card was removed from the Bran card reader. */
@Suppress("NAME_SHADOWING")
public class BranCardReaderOnCardRemoved(unknownFields: ByteString = ByteString.EMPTY) :
    AndroidMessage<BranCardReaderOnCardRemoved,
      BranCardReaderOnCardRemoved.Builder>(ADAPTER, unknownFields) {
  /**
   * Copying the retained bytes into the builder keeps newBuilder().build() equal to this instance.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranCardReaderOnCardRemoved) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Agrees with equals because both depend only on unknownFields, so equal messages hash alike.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): BranCardReaderOnCardRemoved =
      BranCardReaderOnCardRemoved(unknownFields)

  /**
   * The text is fixed and never shows the retained bytes, even when some are present.
   */
  public override fun toString(): String = "BranCardReaderOnCardRemoved{}"

  public class Builder : Message.Builder<BranCardReaderOnCardRemoved, Builder>() {
    public override fun build(): BranCardReaderOnCardRemoved =
        BranCardReaderOnCardRemoved(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BranCardReaderOnCardRemoved> = object :
        ProtoAdapter<BranCardReaderOnCardRemoved>(
        FieldEncoding.LENGTH_DELIMITED,
        BranCardReaderOnCardRemoved::class
    ) {
      // The size must match what encode writes, and encode emits only the unknown-field bytes, so
      // a message holding 5 such bytes reports 5.
      public override fun encodedSize(value: BranCardReaderOnCardRemoved): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: BranCardReaderOnCardRemoved) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): BranCardReaderOnCardRemoved {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return BranCardReaderOnCardRemoved(reader.endMessageAndGetUnknownFields(token))
      }

      public override fun redact(value: BranCardReaderOnCardRemoved):
          BranCardReaderOnCardRemoved = value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<BranCardReaderOnCardRemoved> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
