/*
 * Models a field-less message whose whole content is whatever unknown protobuf fields arrived with
 * it. Decoding moves every tag into the unknown-field buffer, and encoding writes those bytes back
 * exactly as they were. The builder carries the bytes across newBuilder and build, so a round trip
 * keeps them. Redaction and the Parcelable CREATOR both go through the single ADAPTER in the
 * companion object.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import java.io.IOException
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Message without fields; only unknown fields are carried along.
 */
class DoneReviewingCustomerDetails(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DoneReviewingCustomerDetails, DoneReviewingCustomerDetails.Builder>(ADAPTER, unknownFields) {
  override
  fun newBuilder(): Builder {
    val builder = Builder()
    // Copying the unknown bytes into the builder is what lets build() recreate an equal message;
    // without this step they would be lost.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override
  fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DoneReviewingCustomerDetails) return false
    return unknownFields == other.unknownFields
  }

  override
  /**
   * The hash comes only from unknownFields, the same data equals compares, so equal instances hash
   * alike.
   */
  fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): DoneReviewingCustomerDetails =
      DoneReviewingCustomerDetails(unknownFields)

  override
  fun toString(): String = "DoneReviewingCustomerDetails{}"

  class Builder : Message.Builder<DoneReviewingCustomerDetails, Builder>() {
    override
    fun build(): DoneReviewingCustomerDetails = DoneReviewingCustomerDetails(
        buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DoneReviewingCustomerDetails> = object : ProtoAdapter<DoneReviewingCustomerDetails>(
      FieldEncoding.LENGTH_DELIMITED,
      DoneReviewingCustomerDetails::class
    ) {
      override
      fun encodedSize(value: DoneReviewingCustomerDetails): Int {
        var size = value.unknownFields.size
        return size
      }

      @Throws(IOException::class)
      override
      fun encode(writer: ProtoWriter, value: DoneReviewingCustomerDetails) {
        // Writes the retained bytes unchanged. An empty ByteString writes nothing, which gives a
        // zero-length body.
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override
      fun decode(reader: ProtoReader): DoneReviewingCustomerDetails {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // No tag is recognised here, so each one, whatever its number, is read into the
          // unknown-field buffer instead of being rejected.
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return DoneReviewingCustomerDetails(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override
      // Returns a copy with the unknown bytes cleared, which encodes to an empty body.
      fun redact(value: DoneReviewingCustomerDetails): DoneReviewingCustomerDetails = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DoneReviewingCustomerDetails> = AndroidMessage.newCreator(ADAPTER)
  }
}
