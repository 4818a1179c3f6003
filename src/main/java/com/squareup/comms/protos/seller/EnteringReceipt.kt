/*
 * Holds no declared fields and carries only the unknownFields bytes. Those bytes are filled in by
 * ADAPTER.decode and written out again by ADAPTER.encode. Builder, copy and redact create new
 * instances from that one value rather than changing an existing instance. CREATOR parcels the
 * message on Android through the same adapter.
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

class EnteringReceipt : AndroidMessage<EnteringReceipt, EnteringReceipt.Builder> {

  @JvmOverloads
  constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  override fun newBuilder(): EnteringReceipt.Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringReceipt) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringReceipt =
      EnteringReceipt(unknownFields)

  /**
   * The text never shows the carried bytes, so instances that are not equal still print
   * identically.
   */
  override fun toString() = "EnteringReceipt{}"

  class Builder : Message.Builder<EnteringReceipt, Builder>() {
    override fun build() = EnteringReceipt(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER = object : ProtoAdapter<EnteringReceipt>(
        FieldEncoding.LENGTH_DELIMITED,
        EnteringReceipt::class
    ) {
      override fun encodedSize(value: EnteringReceipt): Int =
          value.unknownFields.size

      override fun encode(
        writer: ProtoWriter,
        value: EnteringReceipt
      ) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringReceipt {
        // The token from beginMessage must be passed back to endMessageAndGetUnknownFields, which
        // returns all bytes collected since this call.
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> return EnteringReceipt(reader.endMessageAndGetUnknownFields(token))
            else -> reader.readUnknownField(tag)
          }
        }
      }

      override fun redact(value: EnteringReceipt): EnteringReceipt =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Parceling goes through ADAPTER, so an instance is written and read back as its encoded
     * bytes.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<EnteringReceipt> = AndroidMessage.newCreator(ADAPTER)
  }
}
