/*
 * A Wire message with no fields of its own that can also be passed as an Android Parcelable. Its
 * only state is the unknown bytes kept from decoding. The companion ADAPTER reads and writes just
 * those bytes, and Builder, newBuilder and copy pass them along unchanged.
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

/**
 * Display the gift card balance check.
 */
class DisplayGiftCardBalanceCheck(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayGiftCardBalanceCheck,
    DisplayGiftCardBalanceCheck.Builder>(ADAPTER, unknownFields) {
  /**
   * Only the unknown bytes are copied, because there is nothing else to carry.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Any two instances with equal unknown bytes are equal, including two that were built empty.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayGiftCardBalanceCheck) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Not cached: it is simply the hash of the unknown bytes, recomputed on each call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): DisplayGiftCardBalanceCheck =
      DisplayGiftCardBalanceCheck(unknownFields)

  /**
   * Prints the same text for every instance, even when unknown bytes are present.
   */
  override fun toString(): String = "DisplayGiftCardBalanceCheck{}"

  class Builder : Message.Builder<DisplayGiftCardBalanceCheck, Builder>() {
    public override fun build(): DisplayGiftCardBalanceCheck =
        DisplayGiftCardBalanceCheck(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayGiftCardBalanceCheck> = object :
        ProtoAdapter<DisplayGiftCardBalanceCheck>(
      FieldEncoding.LENGTH_DELIMITED,
      DisplayGiftCardBalanceCheck::class
    ) {
      // An instance with no unknown bytes encodes to zero bytes.
      override fun encodedSize(value: DisplayGiftCardBalanceCheck): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: DisplayGiftCardBalanceCheck): Unit {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag is unknown here, so each is kept through readUnknownField until nextTag returns
      // -1. The loop must sit between beginMessage and endMessageAndGetUnknownFields.
      override fun decode(reader: ProtoReader): DisplayGiftCardBalanceCheck {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayGiftCardBalanceCheck(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Dropping the unknown bytes leaves an instance equal to a freshly built one.
      override fun redact(value: DisplayGiftCardBalanceCheck): DisplayGiftCardBalanceCheck =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayGiftCardBalanceCheck> = AndroidMessage.newCreator(
        ADAPTER)
  }
}
