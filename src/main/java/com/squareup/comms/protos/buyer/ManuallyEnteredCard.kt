/*
 * Defines the ManuallyEnteredCard protobuf message, which declares no fields and so carries only
 * unrecognized field bytes. The adapter collects every incoming tag into those bytes and writes
 * them back unchanged. Equality, hashing, copying and the builder all depend on those bytes alone,
 * and redaction empties them. CREATOR turns the adapter into a Parcelable creator.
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

class ManuallyEnteredCard(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ManuallyEnteredCard, ManuallyEnteredCard.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ManuallyEnteredCard) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash comes straight from the unknown bytes, which keeps it consistent with equals
   * comparing only them.
   */
  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  fun copy(unknownFields: ByteString = this.unknownFields) = ManuallyEnteredCard(unknownFields)

  override fun toString(): String {
    return "ManuallyEnteredCard{}"
  }

  class Builder : Message.Builder<ManuallyEnteredCard, Builder>() {

    override fun build(): ManuallyEnteredCard {
      return ManuallyEnteredCard(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ManuallyEnteredCard> = object : ProtoAdapter<ManuallyEnteredCard>(
      FieldEncoding.LENGTH_DELIMITED, 
      ManuallyEnteredCard::class
    ) {
      override fun encodedSize(value: ManuallyEnteredCard): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: ManuallyEnteredCard) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ManuallyEnteredCard {
        val token = reader.beginMessage()
        // The loop runs until nextTag signals the end with -1; since no tag is declared, every
        // field read is kept as unknown bytes.
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return ManuallyEnteredCard(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Returns a copy with no bytes, so a redacted instance equals ManuallyEnteredCard() and
      // encodes to zero length.
      override fun redact(value: ManuallyEnteredCard): ManuallyEnteredCard = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<ManuallyEnteredCard> = AndroidMessage.newCreator(ADAPTER)
  }
}
