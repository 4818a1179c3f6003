/*
 * Describes a protobuf message that declares no fields, so each instance is defined entirely by
 * its unknown-field bytes. The companion's ADAPTER reads a message by gathering all fields as
 * unknown and writes it by emitting those bytes verbatim. CREATOR builds on ADAPTER so the message
 * can cross Android parcels, and redact strips the bytes.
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

public class OnSaveCardOnFileSuccess : AndroidMessage<OnSaveCardOnFileSuccess, OnSaveCardOnFileSuccess.Builder> {
  @JvmOverloads
  public constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSaveCardOnFileSuccess) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnSaveCardOnFileSuccess =
      OnSaveCardOnFileSuccess(unknownFields)

  public override fun toString(): String = "OnSaveCardOnFileSuccess{}"

  public class Builder : Message.Builder<OnSaveCardOnFileSuccess, Builder>() {
    public override fun build(): OnSaveCardOnFileSuccess =
        OnSaveCardOnFileSuccess(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnSaveCardOnFileSuccess> = object : ProtoAdapter<OnSaveCardOnFileSuccess>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnSaveCardOnFileSuccess::class
    ) {
      // This is the body size only; for a default instance it is 0, so encode writes nothing.
      public override fun encodedSize(`value`: OnSaveCardOnFileSuccess): Int = value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: OnSaveCardOnFileSuccess) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnSaveCardOnFileSuccess {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnSaveCardOnFileSuccess(reader.endMessageAndGetUnknownFields(token))
      }

      public override fun redact(`value`: OnSaveCardOnFileSuccess): OnSaveCardOnFileSuccess = value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnSaveCardOnFileSuccess> = AndroidMessage.newCreator(ADAPTER)
  }
}
