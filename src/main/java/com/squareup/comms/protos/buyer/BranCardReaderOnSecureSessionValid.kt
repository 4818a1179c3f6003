/*
 * Defines a protobuf message with no declared fields, whose whole state is the unknownFields byte
 * string. ADAPTER turns input into that string by treating every tag as unknown and writes it back
 * out verbatim. The Builder, copy and the Parcelable CREATOR carry the same bytes, and equals and
 * hashCode look at nothing else, so an instance round-trips without losing undeclared fields.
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

/** Notification that the Bran card reader's secure session has become valid. */
@Suppress("NAME_SHADOWING")
public class BranCardReaderOnSecureSessionValid(unknownFields: ByteString = ByteString.EMPTY) :
    AndroidMessage<BranCardReaderOnSecureSessionValid,
      BranCardReaderOnSecureSessionValid.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * The identity check is a shortcut; otherwise equality rests only on the retained bytes, since
   * there are no declared fields to compare.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranCardReaderOnSecureSessionValid) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields):
      BranCardReaderOnSecureSessionValid = BranCardReaderOnSecureSessionValid(unknownFields)

  public override fun toString(): String = "BranCardReaderOnSecureSessionValid{}"

  public class Builder : Message.Builder<BranCardReaderOnSecureSessionValid, Builder>() {
    /**
     * buildUnknownFields returns whatever bytes were added to the builder, which is empty for a
     * fresh Builder().
     */
    public override fun build(): BranCardReaderOnSecureSessionValid =
        BranCardReaderOnSecureSessionValid(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BranCardReaderOnSecureSessionValid> = object :
        ProtoAdapter<BranCardReaderOnSecureSessionValid>(
        FieldEncoding.LENGTH_DELIMITED,
        BranCardReaderOnSecureSessionValid::class
    ) {
      // Matches encode, which writes only the retained bytes: an empty message reports 0 and
      // writes nothing.
      public override fun encodedSize(value: BranCardReaderOnSecureSessionValid): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: BranCardReaderOnSecureSessionValid) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): BranCardReaderOnSecureSessionValid {
        // Reading from beginMessage to endMessageAndGetUnknownFields with the same token confines
        // the loop to this message's bytes.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return BranCardReaderOnSecureSessionValid(reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction returns a copy with every unknown byte removed, which equals a default instance.
      public override fun redact(value: BranCardReaderOnSecureSessionValid):
          BranCardReaderOnSecureSessionValid = value.copy(ByteString.EMPTY)
    }

    /**
     * Lets Android Parcels carry the message by encoding and decoding it through ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<BranCardReaderOnSecureSessionValid> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
