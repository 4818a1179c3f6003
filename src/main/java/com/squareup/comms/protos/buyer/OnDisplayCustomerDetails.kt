/*
 * Models a protobuf message that declares no fields of its own and carries only unknown-field
 * bytes. Decoding through ADAPTER gathers every tag it meets into those bytes, and encoding writes
 * them back unchanged. newBuilder, Builder.build and copy all hand the same bytes along, so a
 * message keeps whatever it received. CREATOR parcels instances through that adapter, and redact
 * strips the bytes to produce an empty message.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class OnDisplayCustomerDetails(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnDisplayCustomerDetails, OnDisplayCustomerDetails.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnDisplayCustomerDetails) return false
    // There is no other state, so two instances are equal exactly when their unknown bytes match;
    // hashCode follows the same rule.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    return "OnDisplayCustomerDetails{}"
  }

  fun copy(unknownFields: ByteString = this.unknownFields): OnDisplayCustomerDetails =
      OnDisplayCustomerDetails(unknownFields)

  class Builder : Message.Builder<OnDisplayCustomerDetails, Builder>() {
    override fun build(): OnDisplayCustomerDetails = OnDisplayCustomerDetails(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnDisplayCustomerDetails> = object :
        ProtoAdapter<OnDisplayCustomerDetails>(
        FieldEncoding.LENGTH_DELIMITED, OnDisplayCustomerDetails::class
    ) {
      override fun encodedSize(value: OnDisplayCustomerDetails): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnDisplayCustomerDetails) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnDisplayCustomerDetails {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once this message's bounds are exhausted. Every earlier tag is
          // copied into the unknown-field buffer, which endMessageAndGetUnknownFields then
          // returns.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnDisplayCustomerDetails(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnDisplayCustomerDetails): OnDisplayCustomerDetails =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnDisplayCustomerDetails> = AndroidMessage.newCreator(ADAPTER)
  }
}
