/*
 * DismissDisplayingCustomerDetails is a message with no declared fields, so its only content is
 * whatever unknown fields it was built or decoded with. ADAPTER serializes it, CREATOR parcels it
 * through ADAPTER, and newBuilder, copy and Builder.build carry those bytes over unchanged.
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

class DismissDisplayingCustomerDetails(
  unknownFields: ByteString = ByteString.EMPTY,
) :
  AndroidMessage<DismissDisplayingCustomerDetails, DismissDisplayingCustomerDetails.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder() = Builder().also {
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DismissDisplayingCustomerDetails) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Unlike the messages with fields, this hash is not cached; it is just the hash of the unknown
   * bytes, so all empty instances hash alike.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // With no fields to list, the text is always DismissDisplayingCustomerDetails{}.
    return result.joinToString(prefix = "DismissDisplayingCustomerDetails{", separator = ", ", postfix = "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields) = DismissDisplayingCustomerDetails(unknownFields)

  class Builder : Message.Builder<DismissDisplayingCustomerDetails, Builder>() {
    override fun build(): DismissDisplayingCustomerDetails {
      return DismissDisplayingCustomerDetails(
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DismissDisplayingCustomerDetails> = object :
      ProtoAdapter<DismissDisplayingCustomerDetails>(
        FieldEncoding.LENGTH_DELIMITED,
        DismissDisplayingCustomerDetails::class
      ) {
      override fun encodedSize(value: DismissDisplayingCustomerDetails): Int {
        // The size is only the count of preserved bytes, so a message built with no arguments
        // encodes to zero bytes.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: DismissDisplayingCustomerDetails) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DismissDisplayingCustomerDetails {
        // Every tag falls to the else branch, so all incoming fields are kept as unknown bytes and
        // written back out unchanged by encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return DismissDisplayingCustomerDetails(
          unknownFields = unknownFields
        )
      }

      // Redacting yields an empty message, equal to one built with the default constructor.
      override fun redact(value: DismissDisplayingCustomerDetails): DismissDisplayingCustomerDetails = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DismissDisplayingCustomerDetails> = AndroidMessage.newCreator(ADAPTER)
  }
}
