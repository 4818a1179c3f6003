/*
 * Represents a fieldless message whose only content is whatever unknown fields it was decoded with
 * or built from. Decoding collects every incoming field into unknownFields. Encoding writes those
 * bytes verbatim, so the encoded size equals their length. The Builder, copy and redact paths all
 * pass or clear that one ByteString. CREATOR bridges the same adapter into Android parceling.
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

class EnteringPaymentDone : AndroidMessage<EnteringPaymentDone,
    EnteringPaymentDone.Builder> {

  @JvmOverloads
  constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  /**
   * Seeds the builder with this instance's bytes, so build() without further changes yields an
   * equal message.
   */
  override fun newBuilder(): EnteringPaymentDone.Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringPaymentDone) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringPaymentDone =
      EnteringPaymentDone(unknownFields)

  override fun toString() = "EnteringPaymentDone{}"

  class Builder : Message.Builder<EnteringPaymentDone, Builder>() {
    override fun build() = EnteringPaymentDone(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER = object : ProtoAdapter<EnteringPaymentDone>(
        FieldEncoding.LENGTH_DELIMITED,
        EnteringPaymentDone::class
    ) {
      override fun encodedSize(value: EnteringPaymentDone): Int =
          value.unknownFields.size

      override fun encode(
        writer: ProtoWriter,
        value: EnteringPaymentDone
      ) {
        // Writes the raw bytes without adding a tag or length of their own. When this message is
        // nested, the LENGTH_DELIMITED encoding given to ADAPTER decides how the enclosing message
        // frames them.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringPaymentDone {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> return EnteringPaymentDone(reader.endMessageAndGetUnknownFields(token))
            else -> reader.readUnknownField(tag)
          }
        }
      }

      // Redaction drops every unknown byte, so the result always equals a default-constructed
      // instance.
      override fun redact(value: EnteringPaymentDone): EnteringPaymentDone =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringPaymentDone> = AndroidMessage.newCreator(ADAPTER)
  }
}
