/*
 * Wraps one optional CustomerInformation at tag 1 and keeps any other tags as unknown-field bytes.
 * ADAPTER sizes, encodes, decodes and redacts the message by delegating the customer part to
 * CustomerInformation.ADAPTER, and CREATOR reuses that adapter to carry instances through a
 * Parcel. The Builder holds a mutable customer_info, newBuilder() fills it from an instance, and
 * build() turns it back into an immutable message. The customer field and the unknown bytes
 * together decide equality, hashing, copying and redaction.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import com.squareup.comms.protos.common.CustomerInformation
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

public class OnCreateOrEditCustomer(
  customer_info: CustomerInformation? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnCreateOrEditCustomer, OnCreateOrEditCustomer.Builder>(ADAPTER, unknownFields) {
  /**
   * The tag here must match the tag 1 used in encodedSize, encode and decode.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.common.CustomerInformation#ADAPTER"
  )
  @JvmField
  public val customer_info: CustomerInformation? = customer_info

  public override fun newBuilder(): Builder = Builder().apply {
    // The qualified this reads the message's field, not the builder property of the same name.
    customer_info = this@OnCreateOrEditCustomer.customer_info
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCreateOrEditCustomer) return false
    // Comparing the unknown bytes first means messages that differ only in unrecognised fields are
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (customer_info != other.customer_info) return false
    return true
  }

  public override fun hashCode(): Int {
    // The base class caches the hash, with 0 meaning not yet computed.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // For example, with an unknown-bytes hash of 5 and no customer, the result is 5 * 37 + 0 =
      // 185.
      result = result * 37 + (customer_info?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // A null customer is left out, so the default instance prints as OnCreateOrEditCustomer{}.
    if (customer_info != null) result += """customer_info=$customer_info"""
    return result.joinToString(prefix = "OnCreateOrEditCustomer{", separator = ", ", postfix = "}")
  }

  public fun copy(customer_info: CustomerInformation? = this.customer_info,
      unknownFields: ByteString = this.unknownFields): OnCreateOrEditCustomer =
      OnCreateOrEditCustomer(customer_info, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCreateOrEditCustomer> = object :
        ProtoAdapter<OnCreateOrEditCustomer>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCreateOrEditCustomer::class
    ) {
      public override fun encodedSize(value: OnCreateOrEditCustomer): Int {
        var size = value.unknownFields.size
        // Wire's encodedSizeWithTag adds nothing for a null value, so a message without a customer
        // costs only its unknown bytes.
        size += CustomerInformation.ADAPTER.encodedSizeWithTag(1, value.customer_info)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: OnCreateOrEditCustomer) {
        // The known field is written first and the retained unknown bytes are appended after it,
        // and encodedSize counts both.
        CustomerInformation.ADAPTER.encodeWithTag(writer, 1, value.customer_info)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): OnCreateOrEditCustomer {
        var customer_info: CustomerInformation? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 occurs more than once, each decode replaces the previous value, so the last
            // one wins.
            1 -> customer_info = CustomerInformation.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCreateOrEditCustomer(
          customer_info = customer_info,
          unknownFields = unknownFields
        )
      }

      public override fun redact(value: OnCreateOrEditCustomer): OnCreateOrEditCustomer =
          value.copy(
        customer_info = value.customer_info?.let(CustomerInformation.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCreateOrEditCustomer> = AndroidMessage.newCreator(ADAPTER)
  }

  public class Builder : Message.Builder<OnCreateOrEditCustomer, Builder>() {
    @JvmField
    public var customer_info: CustomerInformation? = null

    /**
     * Returns the builder so setters can be chained before build().
     */
    public fun customer_info(customer_info: CustomerInformation?): Builder = apply {
      this.customer_info = customer_info
    }

    /**
     * Builds from the current customer_info plus whatever unknown fields were added, such as those
     * copied in by newBuilder().
     */
    public override fun build(): OnCreateOrEditCustomer = OnCreateOrEditCustomer(
      customer_info = customer_info,
      unknownFields = buildUnknownFields()
    )
  }
}
