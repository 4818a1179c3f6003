/*
 * Holds a message type that declares nothing, so whatever fields arrive are kept only as
 * unknown-field bytes. The Wire adapter fills those bytes by reading every tag during decode and
 * writes them out unchanged during encode. The builder, copy and Parcelable creator all pass that
 * buffer along, and equality and hashing compare it byte for byte.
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

class ReceiptSelectionTimedOut @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ReceiptSelectionTimedOut, ReceiptSelectionTimedOut.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReceiptSelectionTimedOut) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Calling copy with no argument keeps the same unknown bytes, while passing ByteString.EMPTY
   * gives the empty default message.
   */
  fun copy(unknownFields: ByteString = this.unknownFields): ReceiptSelectionTimedOut =
      ReceiptSelectionTimedOut(unknownFields)

  override fun toString(): String = "ReceiptSelectionTimedOut{}"

  class Builder : Message.Builder<ReceiptSelectionTimedOut, Builder>() {
    /**
     * The built message holds whatever unknown fields were added to this builder, for example
     * those that newBuilder copied in.
     */
    override fun build(): ReceiptSelectionTimedOut = ReceiptSelectionTimedOut(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReceiptSelectionTimedOut> = object :
        ProtoAdapter<ReceiptSelectionTimedOut>(
          FieldEncoding.LENGTH_DELIMITED, ReceiptSelectionTimedOut::class
        ) {
      override fun encodedSize(value: ReceiptSelectionTimedOut): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: ReceiptSelectionTimedOut) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ReceiptSelectionTimedOut {
        val token = reader.beginMessage()
        // Every tag is unknown to this message; keep them all as unknown fields.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Each field is stored under its tag in the buffer that endMessageAndGetUnknownFields
          // returns, so nothing in the body is dropped.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)

        return ReceiptSelectionTimedOut(
            unknownFields = unknownFields
        )
      }

      override fun redact(value: ReceiptSelectionTimedOut): ReceiptSelectionTimedOut = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    /**
     * The creator is derived from ADAPTER, so parceling an instance uses the same encode and
     * decode as the wire format.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<ReceiptSelectionTimedOut> = AndroidMessage.newCreator(ADAPTER)
  }
}
