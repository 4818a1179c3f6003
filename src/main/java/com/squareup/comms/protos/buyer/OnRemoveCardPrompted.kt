/*
 * Represents a protobuf message that declares no fields of its own and so carries only
 * unknown-field bytes. Decoding through ADAPTER collects each incoming field into those bytes, and
 * encoding writes them back as they are. CREATOR hands the same adapter to Android's parcel
 * machinery.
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

public class OnRemoveCardPrompted : AndroidMessage<OnRemoveCardPrompted, OnRemoveCardPrompted.Builder> {
  @JvmOverloads
  public constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  public override fun newBuilder(): Builder {
    val builder = Builder()
    // Seeding the builder with the current unknown fields lets newBuilder().build() return an
    // equal message.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnRemoveCardPrompted) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnRemoveCardPrompted =
      OnRemoveCardPrompted(unknownFields)

  /**
   * The text form shows no content even when unknown bytes are present, so two unequal instances
   * can print the same string.
   */
  public override fun toString(): String = "OnRemoveCardPrompted{}"

  public class Builder : Message.Builder<OnRemoveCardPrompted, Builder>() {
    public override fun build(): OnRemoveCardPrompted = OnRemoveCardPrompted(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnRemoveCardPrompted> = object : ProtoAdapter<OnRemoveCardPrompted>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnRemoveCardPrompted::class
    ) {
      public override fun encodedSize(`value`: OnRemoveCardPrompted): Int = value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: OnRemoveCardPrompted) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnRemoveCardPrompted {
        // The token from beginMessage is passed to endMessageAndGetUnknownFields, which returns
        // the bytes that readUnknownField recorded in this loop.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnRemoveCardPrompted(reader.endMessageAndGetUnknownFields(token))
      }

      // Redaction drops every retained byte, giving an instance equal to OnRemoveCardPrompted().
      public override fun redact(`value`: OnRemoveCardPrompted): OnRemoveCardPrompted = value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnRemoveCardPrompted> = AndroidMessage.newCreator(ADAPTER)
  }
}
