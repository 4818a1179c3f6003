/*
 * Defines a payload-free message. Decoding keeps every incoming tag as unknown-field bytes, and
 * encoding writes those bytes back unchanged, so fields this class does not declare still survive
 * a round trip. Equality, hashing and copying all depend only on those retained bytes. The
 * companion ADAPTER does the wire work, and CREATOR reuses that adapter to move instances through
 * an Android Parcel.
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

public class OnConfirmCancelPayment(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnConfirmCancelPayment, OnConfirmCancelPayment.Builder>(ADAPTER, unknownFields)
    {
  /**
   * The new builder starts with the retained unknown bytes, so build() reproduces an equal
   * message.
   */
  public override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnConfirmCancelPayment) return false
    // With no declared fields, two instances are equal exactly when their retained bytes match.
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String {
    // The retained bytes are left out, so every instance prints the same text.
    return "OnConfirmCancelPayment{}"
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): OnConfirmCancelPayment =
      OnConfirmCancelPayment(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnConfirmCancelPayment> = object :
        ProtoAdapter<OnConfirmCancelPayment>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnConfirmCancelPayment::class
    ) {
      // The size is just the byte count of the retained unknown fields, with no tag or length of
      // its own; an empty message encodes to zero bytes.
      public override fun encodedSize(value: OnConfirmCancelPayment): Int =
          value.unknownFields.size

      public override fun encode(writer: ProtoWriter, value: OnConfirmCancelPayment) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnConfirmCancelPayment {
        // Every tag falls to readUnknownField, so all input ends up in unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnConfirmCancelPayment(
          unknownFields = unknownFields
        )
      }

      // Redaction only has to drop the unknown bytes, because no fields are declared.
      public override fun redact(value: OnConfirmCancelPayment): OnConfirmCancelPayment =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Parcel support comes from the same ADAPTER, so a parceled instance goes through the encode
    // and decode above.
    @JvmField
    public val CREATOR: Parcelable.Creator<OnConfirmCancelPayment> = AndroidMessage.newCreator(ADAPTER)
  }

  public class Builder :
      Message.Builder<OnConfirmCancelPayment, Builder>() {
    public override fun build(): OnConfirmCancelPayment = OnConfirmCancelPayment(
      unknownFields = buildUnknownFields()
    )
  }
}
