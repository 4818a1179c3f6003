/*
 * Models an empty acknowledgement message that declares no fields and holds only unknown field
 * bytes. It converts those bytes to and from protobuf wire form and Android parcels through the
 * companion ADAPTER. Builder, copy, equals and hashCode all pass through or compare those bytes.
 * CREATOR parcels instances with the same adapter, so a round trip keeps any fields a sender added
 * that this class does not name.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import java.io.IOException
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString
import shadow.okio.ByteString.Companion.EMPTY

class PaymentCancellationAcknowledged(
  unknownFields: ByteString = EMPTY
) : AndroidMessage<PaymentCancellationAcknowledged, PaymentCancellationAcknowledged.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PaymentCancellationAcknowledged) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Computed on each call from the retained bytes, with no cache kept.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Retained unknown bytes are never printed, so two unequal instances can print the same text.
   */
  override fun toString(): String = "PaymentCancellationAcknowledged{}"

  fun copy(unknownFields: ByteString = this.unknownFields): PaymentCancellationAcknowledged =
      PaymentCancellationAcknowledged(unknownFields)

  class Builder : Message.Builder<PaymentCancellationAcknowledged, Builder>() {
    override fun build(): PaymentCancellationAcknowledged =
        PaymentCancellationAcknowledged(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PaymentCancellationAcknowledged> = object : ProtoAdapter<PaymentCancellationAcknowledged>(
      FieldEncoding.LENGTH_DELIMITED, 
      PaymentCancellationAcknowledged::class
    ) {
      // Equals the retained byte count, because nothing else is written.
      override fun encodedSize(value: PaymentCancellationAcknowledged): Int {
        var size = value.unknownFields.size
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: PaymentCancellationAcknowledged) {
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): PaymentCancellationAcknowledged {
        // All tags go to readUnknownField, so decoding never fails because a field is missing.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return PaymentCancellationAcknowledged(
          unknownFields = unknownFields
        )
      }

      // Returns an instance with no content, which is equal to one built from an empty Builder.
      override fun redact(value: PaymentCancellationAcknowledged): PaymentCancellationAcknowledged =
          value.copy(
        unknownFields = EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<PaymentCancellationAcknowledged> = AndroidMessage.newCreator(ADAPTER)
  }
}
