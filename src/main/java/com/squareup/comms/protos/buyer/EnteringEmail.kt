/*
 * Represents a protobuf message with no declared fields, so an instance carries only the unknown
 * bytes it was decoded or built with. The constructor, copy and Builder all just pass those bytes
 * through, and equality and hashing compare them alone. The ADAPTER's decode reads every tag as
 * unknown until the message ends, and encode writes the same bytes back unchanged. CREATOR reuses
 * the adapter for Android parceling.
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

class EnteringEmail @JvmOverloads constructor(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EnteringEmail, EnteringEmail.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringEmail) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Not cached; the hash comes straight from the unknown bytes each time.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Always prints the same text, because unknown bytes are left out of the output.
   */
  override fun toString(): String = "EnteringEmail{}"

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringEmail =
      EnteringEmail(unknownFields)

  class Builder : Message.Builder<EnteringEmail, Builder>() {
    override fun build(): EnteringEmail = EnteringEmail(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EnteringEmail> = object : ProtoAdapter<EnteringEmail>(
      FieldEncoding.LENGTH_DELIMITED, EnteringEmail::class
    ) {
      // With no fields, the size equals the unknown byte count, so an empty instance encodes to 0
      // bytes.
      override fun encodedSize(value: EnteringEmail): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: EnteringEmail) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringEmail {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Every tag is unknown here and must be consumed so the reader can move on to the next
          // one.
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return EnteringEmail(
            unknownFields = unknownFields
        )
      }

      // Dropping the unknown bytes leaves an instance equal to EnteringEmail().
      override fun redact(value: EnteringEmail): EnteringEmail = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringEmail> = AndroidMessage.newCreator(ADAPTER)
  }
}
