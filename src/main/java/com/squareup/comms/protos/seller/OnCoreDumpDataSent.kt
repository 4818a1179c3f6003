/*
 * Carries no payload: decoding stores every tag as unknown-field bytes, and encoding writes them
 * back verbatim. equals, hashCode and copy look only at those bytes. ADAPTER handles wire
 * encoding, and CREATOR uses it for Android Parcel transport.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Core dump data has been successfully sent.
 */
public class OnCoreDumpDataSent(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnCoreDumpDataSent, OnCoreDumpDataSent.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with the retained bytes so that newBuilder().build() equals the original.
   */
  public override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCoreDumpDataSent) return false
    // Only the retained unknown bytes decide equality.
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String {
    // Never shows the retained bytes, so all instances print alike.
    return "OnCoreDumpDataSent{}"
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCoreDumpDataSent =
      OnCoreDumpDataSent(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCoreDumpDataSent> = object :
        ProtoAdapter<OnCoreDumpDataSent>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCoreDumpDataSent::class
    ) {
      // Nothing but retained bytes is written, so the size equals their length, and zero for a
      // default instance.
      public override fun encodedSize(value: OnCoreDumpDataSent): Int = value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: OnCoreDumpDataSent) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnCoreDumpDataSent {
        // No tag is recognised here, so readUnknownField keeps each one.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnCoreDumpDataSent(
          unknownFields = unknownFields
        )
      }

      // Clearing the unknown bytes leaves an empty message.
      public override fun redact(value: OnCoreDumpDataSent): OnCoreDumpDataSent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCoreDumpDataSent> = AndroidMessage.newCreator(ADAPTER)
  }

  /**
   * build() copies only the unknown fields collected by the base builder.
   */
  public class Builder : Message.Builder<OnCoreDumpDataSent, Builder>() {
    public override fun build(): OnCoreDumpDataSent = OnCoreDumpDataSent(
      unknownFields = buildUnknownFields()
    )
  }
}
