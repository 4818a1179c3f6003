/*
 * Models a signal message that declares no fields, so its whole state is the unknown-field bytes
 * kept from decoding or from a builder. Decoding reads until nextTag reports -1 and stores each
 * tag it meets. Encoding writes the stored bytes verbatim, so encodedSize and encode agree by
 * construction. equals and hashCode use only those bytes, and redact empties them, so a redacted
 * instance equals a freshly built one.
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

class HideSellerCanceling(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<HideSellerCanceling, HideSellerCanceling.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    // Copying the unknown bytes into the builder lets build() reproduce an equal message.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HideSellerCanceling) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): HideSellerCanceling =
    HideSellerCanceling(unknownFields)

  override fun toString(): String = "HideSellerCanceling{}"

  class Builder : Message.Builder<HideSellerCanceling, Builder>() {
    override fun build(): HideSellerCanceling = HideSellerCanceling(buildUnknownFields())
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<HideSellerCanceling> = object : ProtoAdapter<HideSellerCanceling>(
      FieldEncoding.LENGTH_DELIMITED, HideSellerCanceling::class
    ) {
      override fun encodedSize(value: HideSellerCanceling): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: HideSellerCanceling) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): HideSellerCanceling {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return HideSellerCanceling(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Redaction clears every retained byte, leaving a message equal to HideSellerCanceling().
      override fun redact(value: HideSellerCanceling): HideSellerCanceling = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcels are created through ADAPTER, so a parcel round-trip follows the same decode path as
     * wire bytes.
     */
    @JvmField val CREATOR: Parcelable.Creator<HideSellerCanceling> = AndroidMessage.newCreator(ADAPTER)
  }
}
