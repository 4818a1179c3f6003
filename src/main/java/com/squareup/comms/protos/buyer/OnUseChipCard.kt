/*
 * Defines a Wire message with no declared fields, so every tag it reads is kept as an unknown
 * field and written back unchanged. ADAPTER decodes and encodes only those bytes, CREATOR uses
 * ADAPTER for Parcel support, and Builder simply rebuilds the message from any unknown fields it
 * has collected.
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

class OnUseChipCard(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnUseChipCard, OnUseChipCard.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Only unknownFields can differ, so two instances decoded from empty input are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnUseChipCard) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Not cached, unlike messages that have fields; hashing the unknown bytes is the only work
   * needed.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // There are no fields to list, so this always returns OnUseChipCard{}.
    return result.joinToString(prefix = "OnUseChipCard{", separator = ", ", postfix = "}")
  }

  fun copy(unknownFields: ByteString = this.unknownFields): OnUseChipCard = OnUseChipCard(unknownFields)

  class Builder : Message.Builder<OnUseChipCard, Builder>() {
    override fun build(): OnUseChipCard = OnUseChipCard(
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnUseChipCard> = object : ProtoAdapter<OnUseChipCard>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnUseChipCard::class
    ) {
      override fun encodedSize(value: OnUseChipCard): Int {
        // With no known fields, the encoded size is exactly the number of preserved unknown bytes.
        val size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnUseChipCard) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnUseChipCard {
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // Every tag takes this path, so input carrying fields this class does not declare is
          // still decoded and can be re-encoded.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return OnUseChipCard(
          unknownFields = unknownFields
        )
      }

      // Removing the unknown fields leaves an empty message that encodes to zero bytes.
      override fun redact(value: OnUseChipCard): OnUseChipCard = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnUseChipCard> = AndroidMessage.newCreator(
        ADAPTER)
  }
}
