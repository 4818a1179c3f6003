/*
 * Represents a protobuf message that declares no fields and keeps whatever it receives as raw
 * unknownFields bytes. Decoding follows the reader's required order: open the message, drain every
 * tag as an unknown field until -1, then close it with the same token to collect the bytes.
 * Encoding writes those bytes straight back. Builder, copy, equals, hashCode and the Parcelable
 * CREATOR all revolve around that single byte string.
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

/** Notification that the Bran card reader's secure session has become invalid. */
@Suppress("NAME_SHADOWING")
public class BranCardReaderOnSecureSessionInvalid(unknownFields: ByteString = ByteString.EMPTY) :
    AndroidMessage<BranCardReaderOnSecureSessionInvalid,
      BranCardReaderOnSecureSessionInvalid.Builder>(ADAPTER, unknownFields) {
  /**
   * The builder starts with this message's unknown fields, so building it without changes yields
   * an equal message.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranCardReaderOnSecureSessionInvalid) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Leaving the argument out keeps the current bytes, so copy() with no arguments is equal to the
   * original.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields):
      BranCardReaderOnSecureSessionInvalid = BranCardReaderOnSecureSessionInvalid(unknownFields)

  public override fun toString(): String = "BranCardReaderOnSecureSessionInvalid{}"

  public class Builder : Message.Builder<BranCardReaderOnSecureSessionInvalid, Builder>() {
    public override fun build(): BranCardReaderOnSecureSessionInvalid =
        BranCardReaderOnSecureSessionInvalid(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BranCardReaderOnSecureSessionInvalid> = object :
        ProtoAdapter<BranCardReaderOnSecureSessionInvalid>(
        FieldEncoding.LENGTH_DELIMITED,
        BranCardReaderOnSecureSessionInvalid::class
    ) {
      public override fun encodedSize(value: BranCardReaderOnSecureSessionInvalid): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter,
          value: BranCardReaderOnSecureSessionInvalid) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): BranCardReaderOnSecureSessionInvalid {
        // The token marks where this nested message began; it has to be handed to
        // endMessageAndGetUnknownFields, or the reader cannot close the message and return what
        // readUnknownField saved.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return BranCardReaderOnSecureSessionInvalid(reader.endMessageAndGetUnknownFields(token))
      }

      // Redacting strips all retained bytes, because unknown content cannot be checked field by
      // field.
      public override fun redact(value: BranCardReaderOnSecureSessionInvalid):
          BranCardReaderOnSecureSessionInvalid = value.copy(ByteString.EMPTY)
    }

    /**
     * Parcel support goes through ADAPTER, so a parceled instance is rebuilt from the same bytes
     * that encode writes.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<BranCardReaderOnSecureSessionInvalid> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
