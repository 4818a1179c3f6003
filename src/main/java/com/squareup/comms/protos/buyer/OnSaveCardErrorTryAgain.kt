/*
 * Models a protobuf message with no declared fields, whose only data is the unknown-field bytes it
 * was built or decoded with. Those bytes drive equality, hashing, copying and the Builder round
 * trip. ADAPTER turns wire bytes into an instance and back, and CREATOR parcels it through that
 * same adapter.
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

public class OnSaveCardErrorTryAgain : AndroidMessage<OnSaveCardErrorTryAgain, OnSaveCardErrorTryAgain.Builder> {
  @JvmOverloads
  public constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnSaveCardErrorTryAgain) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash agrees with equals because both look only at unknownFields, so equal instances hash
   * alike.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * With no argument, copy keeps the current bytes; passing ByteString.EMPTY gives the same result
   * as redact.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): OnSaveCardErrorTryAgain =
      OnSaveCardErrorTryAgain(unknownFields)

  public override fun toString(): String = "OnSaveCardErrorTryAgain{}"

  public class Builder : Message.Builder<OnSaveCardErrorTryAgain, Builder>() {
    /**
     * buildUnknownFields returns whatever the builder gathered, so a builder with nothing added
     * yields an instance with empty unknown fields.
     */
    public override fun build(): OnSaveCardErrorTryAgain = OnSaveCardErrorTryAgain(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnSaveCardErrorTryAgain> = object :
        ProtoAdapter<OnSaveCardErrorTryAgain>(
        FieldEncoding.LENGTH_DELIMITED, 
        OnSaveCardErrorTryAgain::class
    ) {
      public override fun encodedSize(`value`: OnSaveCardErrorTryAgain): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, `value`: OnSaveCardErrorTryAgain) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnSaveCardErrorTryAgain {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Every tag is unknown to this message, so each field, such as one a newer sender adds,
          // is recorded rather than skipped and survives a re-encode.
          reader.readUnknownField(tag)
        }
        return OnSaveCardErrorTryAgain(reader.endMessageAndGetUnknownFields(token))
      }

      public override fun redact(`value`: OnSaveCardErrorTryAgain): OnSaveCardErrorTryAgain =
          value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnSaveCardErrorTryAgain> = AndroidMessage.newCreator(ADAPTER)
  }
}
