/*
 * Represents a message with no declared fields that carries only unknown-field bytes. Decoding
 * gathers every tag into those bytes and encoding writes them back as they were. The builder, copy
 * and redact all produce new instances through the same constructor, and redaction is the one path
 * that discards the bytes.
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

class TenderShowZeroDollarPayment(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<TenderShowZeroDollarPayment, TenderShowZeroDollarPayment.Builder>(ADAPTER,
    unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TenderShowZeroDollarPayment) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashes the same bytes that equals compares, keeping the two consistent.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The output omits the unknown-field bytes, so instances that compare unequal can print
   * identically.
   */
  override fun toString(): String = "TenderShowZeroDollarPayment{}"

  /**
   * Calling copy with no argument keeps the same unknown fields, giving an instance equal to this
   * one.
   */
  fun copy(unknownFields: ByteString = this.unknownFields): TenderShowZeroDollarPayment
    = TenderShowZeroDollarPayment(unknownFields)

  class Builder : Message.Builder<TenderShowZeroDollarPayment, Builder>() {
    // buildUnknownFields returns whatever addUnknownFields collected, so a builder from newBuilder
    // rebuilds the original bytes.
    override fun build(): TenderShowZeroDollarPayment {
      return TenderShowZeroDollarPayment(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TenderShowZeroDollarPayment> = object : ProtoAdapter<TenderShowZeroDollarPayment>(
      FieldEncoding.LENGTH_DELIMITED, 
      TenderShowZeroDollarPayment::class
    ) {
      // For example, a message decoded from a single unknown varint field with a one-byte tag and
      // the value one holds two bytes, so this returns 2.
      override fun encodedSize(value: TenderShowZeroDollarPayment): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: TenderShowZeroDollarPayment) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TenderShowZeroDollarPayment {
        val beginMessage = reader.beginMessage()
        while (true) {
          val nextTag = reader.nextTag()
          // A tag of -1 marks the end of the message.
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return TenderShowZeroDollarPayment(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      override fun redact(value: TenderShowZeroDollarPayment): TenderShowZeroDollarPayment = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<TenderShowZeroDollarPayment> = AndroidMessage.newCreator(ADAPTER)
  }
}
