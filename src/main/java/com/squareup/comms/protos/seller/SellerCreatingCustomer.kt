/*
 * A protobuf message with no declared fields whose whole content is the unknown field bytes kept
 * from decoding. Decoding stores every tag as unknown, and encoding writes those bytes back
 * verbatim, so a round trip keeps fields this schema does not define. Redaction clears them, which
 * yields an empty message.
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

class SellerCreatingCustomer(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<SellerCreatingCustomer, SellerCreatingCustomer.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the unknown fields into the new builder; without this a rebuilt message would lose
   * them.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SellerCreatingCustomer) return false
    // Only the unknown field bytes decide equality, matching hashCode below.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): SellerCreatingCustomer =
      SellerCreatingCustomer(unknownFields)

  override fun toString(): String = "SellerCreatingCustomer{}"

  class Builder : Message.Builder<SellerCreatingCustomer, Builder>() {
    override fun build(): SellerCreatingCustomer = SellerCreatingCustomer(
        buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SellerCreatingCustomer> = object :
        ProtoAdapter<SellerCreatingCustomer>(
            FieldEncoding.LENGTH_DELIMITED, 
            SellerCreatingCustomer::class
        ) {
      override fun encodedSize(value: SellerCreatingCustomer): Int {
        // The size is just the unknown field byte count because encode writes nothing else.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: SellerCreatingCustomer) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SellerCreatingCustomer {
        // No tag is recognised, so every one is read as an unknown field and kept in the
        // ByteString that forEachTag returns.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return SellerCreatingCustomer(
            unknownFields = unknownFields
        )
      }

      // Returns a copy with the unknown fields emptied, since their content cannot be checked for
      // sensitive data.
      override fun redact(value: SellerCreatingCustomer): SellerCreatingCustomer = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcel support routes through ADAPTER, so a parcelled message carries its encoded unknown
     * field bytes.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<SellerCreatingCustomer> = AndroidMessage.newCreator(ADAPTER)
  }
}
