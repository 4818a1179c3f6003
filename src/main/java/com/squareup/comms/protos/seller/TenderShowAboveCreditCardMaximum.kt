/*
 * A protobuf message that declares no fields, so all it carries is held in unknownFields. Decoding
 * keeps every tag as an unknown field, and encoding writes those bytes back unchanged. Equality
 * and hashing look only at those bytes, so two instances decoded from the same bytes are equal.
 * The companion ADAPTER is the codec and CREATOR builds Android parcels through it, while Builder
 * and newBuilder only move the unknown bytes.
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

public class TenderShowAboveCreditCardMaximum(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderShowAboveCreditCardMaximum,
    TenderShowAboveCreditCardMaximum.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderShowAboveCreditCardMaximum) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Here the hash is not cached but recomputed from the bytes on each call.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields):
      TenderShowAboveCreditCardMaximum = TenderShowAboveCreditCardMaximum(unknownFields)

  /**
   * Unknown fields are not printed, so instances that equals tells apart still show the same text.
   */
  public override fun toString(): String = "TenderShowAboveCreditCardMaximum{}"

  public class Builder :
      Message.Builder<TenderShowAboveCreditCardMaximum, Builder>() {
    public override fun build(): TenderShowAboveCreditCardMaximum =
        TenderShowAboveCreditCardMaximum(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TenderShowAboveCreditCardMaximum> = object :
        ProtoAdapter<TenderShowAboveCreditCardMaximum>(
      FieldEncoding.LENGTH_DELIMITED, TenderShowAboveCreditCardMaximum::class
    ) {
      public override fun encodedSize(value: TenderShowAboveCreditCardMaximum): Int {
        // The size is just the length of the preserved unknown bytes.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: TenderShowAboveCreditCardMaximum) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): TenderShowAboveCreditCardMaximum {
        // With no declared tags, every tag falls to the else branch and is kept rather than
        // dropped.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return TenderShowAboveCreditCardMaximum(unknownFields)
      }

      // Redaction empties the bytes, which gives an instance equal to one made with the default
      // constructor.
      public override fun redact(`value`: TenderShowAboveCreditCardMaximum):
          TenderShowAboveCreditCardMaximum = value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<TenderShowAboveCreditCardMaximum> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
