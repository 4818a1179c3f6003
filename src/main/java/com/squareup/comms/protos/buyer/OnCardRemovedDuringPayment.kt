/*
 * Models a buyer event that carries no declared fields as a Wire message whose only state is the
 * unknown-field bytes it holds, so fields from a newer sender survive a decode and re-encode. The
 * companion ADAPTER does all proto work: decode gathers every tag it meets into unknownFields, and
 * encode writes those bytes back verbatim. CREATOR reuses the adapter to pass instances through an
 * Android Parcel. Builder and copy both go through the single constructor, so equality, hashing
 * and redaction all depend on that one ByteString.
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

class OnCardRemovedDuringPayment(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<
    OnCardRemovedDuringPayment,
    OnCardRemovedDuringPayment.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two instances are equal when their preserved bytes match by content, so any two empty messages
   * compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCardRemovedDuringPayment) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnCardRemovedDuringPayment {
    return OnCardRemovedDuringPayment(unknownFields)
  }

  override fun toString(): String = "OnCardRemovedDuringPayment{}"

  class Builder : Message.Builder<OnCardRemovedDuringPayment, Builder>() {
    override fun build(): OnCardRemovedDuringPayment {
      return OnCardRemovedDuringPayment(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnCardRemovedDuringPayment> = object :
        ProtoAdapter<OnCardRemovedDuringPayment>(
      FieldEncoding.LENGTH_DELIMITED,
      OnCardRemovedDuringPayment::class
    ) {
      override fun encodedSize(value: OnCardRemovedDuringPayment): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnCardRemovedDuringPayment) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnCardRemovedDuringPayment {
        // With no declared fields, each tag is skipped into the unknown-field buffer. For input
        // 0x28 0x01 (field 5, varint 1) the result holds those 2 bytes, and encodedSize later
        // reports 2.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnCardRemovedDuringPayment(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnCardRemovedDuringPayment): OnCardRemovedDuringPayment =
          value.copy(
        unknownFields =
        ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnCardRemovedDuringPayment> = AndroidMessage.newCreator(ADAPTER)
  }
}
