/*
 * Describes a message with no declared fields that still preserves any unknown fields it receives.
 * ADAPTER.decode buffers every tag it meets and returns the collected bytes as unknownFields.
 * ADAPTER.encode writes those bytes back as they are, so its size is their length. Builder, copy
 * and redact only pass along or clear that ByteString. CREATOR wires the same adapter into Android
 * parceling.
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

class EnteringSaveCustomer : AndroidMessage<EnteringSaveCustomer,
    EnteringSaveCustomer.Builder> {

  @JvmOverloads
  constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  override fun newBuilder(): EnteringSaveCustomer.Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringSaveCustomer) return false
    // Only the unknown bytes are compared, so equality ignores how the instance was created.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringSaveCustomer =
      EnteringSaveCustomer(unknownFields)

  override fun toString() = "EnteringSaveCustomer{}"

  class Builder : Message.Builder<EnteringSaveCustomer, Builder>() {
    override fun build() = EnteringSaveCustomer(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER = object : ProtoAdapter<EnteringSaveCustomer>(
        FieldEncoding.LENGTH_DELIMITED,
        EnteringSaveCustomer::class
    ) {
      // An instance decoded from 12 bytes of unknown fields reports 12 here and writes those same
      // 12 bytes.
      override fun encodedSize(value: EnteringSaveCustomer): Int =
          value.unknownFields.size

      override fun encode(
        writer: ProtoWriter,
        value: EnteringSaveCustomer
      ) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringSaveCustomer {
        val token = reader.beginMessage()
        while (true) {
          // nextTag returns -1 at the end of the message, and that is the only way out of this
          // loop.
          when (val tag = reader.nextTag()) {
            -1 -> return EnteringSaveCustomer(reader.endMessageAndGetUnknownFields(token))
            else -> reader.readUnknownField(tag)
          }
        }
      }

      // Clearing unknownFields removes all content, so redaction turns any instance into an empty
      // one.
      override fun redact(value: EnteringSaveCustomer): EnteringSaveCustomer =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Android parcels use this creator, so they round-trip through ADAPTER's encode and decode.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EnteringSaveCustomer> = AndroidMessage.newCreator(ADAPTER)
  }
}
