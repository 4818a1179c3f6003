/*
 * Models a protobuf message that declares no fields: every tag it receives is treated as unknown
 * and kept as raw bytes. The constructor, copy and Builder only carry those bytes along, and
 * equals and hashCode depend on them alone. ADAPTER decodes by collecting all tags until the
 * message ends, and encodes by writing the kept bytes back verbatim. CREATOR plugs the same
 * adapter into Android parceling.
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

class EnteringPhoneNumber @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EnteringPhoneNumber, EnteringPhoneNumber.Builder>(ADAPTER, unknownFields) {

  /**
   * A new Builder starts with this instance's unknown bytes, so calling build() on it right away
   * yields an equal message.
   */
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringPhoneNumber) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Computed on every call from the unknown bytes, with no caching.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "EnteringPhoneNumber{}"

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringPhoneNumber =
      EnteringPhoneNumber(unknownFields)

  class Builder : Message.Builder<EnteringPhoneNumber, Builder>() {
    override fun build(): EnteringPhoneNumber = EnteringPhoneNumber(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnteringPhoneNumber> = object : ProtoAdapter<EnteringPhoneNumber>(
      FieldEncoding.LENGTH_DELIMITED, EnteringPhoneNumber::class
    ) {
      // Equals the kept byte count, matching the single writeBytes call in encode.
      override fun encodedSize(value: EnteringPhoneNumber): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: EnteringPhoneNumber) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringPhoneNumber {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Each tag is unknown and is consumed so that reading can advance to the next one.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return EnteringPhoneNumber(
            unknownFields = unknownFields
        )
      }

      // Clearing the unknown bytes is the only change available, since the message has no fields.
      override fun redact(value: EnteringPhoneNumber): EnteringPhoneNumber = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringPhoneNumber> = AndroidMessage.newCreator(ADAPTER)
  }
}
