/*
 * Represents a field-less protobuf message whose only content is the unknown-field bytes read from
 * or handed to it. It is serialized through the Wire adapter in its companion and parceled through
 * CREATOR. decode gathers every tag into those bytes and encode emits them as they are, while
 * equals, hashCode, copy and Builder all rely on the same byte string.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

public class OnGiftCardBalanceCheck(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnGiftCardBalanceCheck, OnGiftCardBalanceCheck.Builder>(ADAPTER, unknownFields)
    {
  override fun newBuilder(): Builder {
    val builder = Builder()
    // Carrying the bytes into the builder means build() on an unchanged builder returns an equal
    // message.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnGiftCardBalanceCheck) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The bytes are not printed, so messages that differ still show the same text.
   */
  override fun toString(): String = "OnGiftCardBalanceCheck{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnGiftCardBalanceCheck =
      OnGiftCardBalanceCheck(unknownFields)

  public class Builder : Message.Builder<OnGiftCardBalanceCheck, Builder>() {
    override fun build(): OnGiftCardBalanceCheck = OnGiftCardBalanceCheck(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnGiftCardBalanceCheck> =
        object : ProtoAdapter<OnGiftCardBalanceCheck>(
          FieldEncoding.LENGTH_DELIMITED,
          OnGiftCardBalanceCheck::class
        ) {
      override fun encodedSize(value: OnGiftCardBalanceCheck): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: OnGiftCardBalanceCheck) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnGiftCardBalanceCheck {
        val beginMessage = reader.beginMessage()
        // The message has no declared fields, so every tag is kept as an unknown field.
        while (true) {
          val nextTag = reader.nextTag()
          // nextTag gives -1 once the reader reaches this message's end; for an empty body that
          // happens at once, and unknownFields comes back empty.
          if (nextTag == -1) break
          reader.readUnknownField(nextTag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return OnGiftCardBalanceCheck(unknownFields)
      }

      override fun redact(`value`: OnGiftCardBalanceCheck): OnGiftCardBalanceCheck =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Recreates instances from a Parcel by decoding with ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnGiftCardBalanceCheck> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
