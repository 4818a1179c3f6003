/*
 * Models a message with no declared fields, so its entire state is the unknownFields bytes it
 * carries. ADAPTER decodes wire bytes by keeping every field it meets as unknown. It encodes by
 * writing those bytes back unchanged, so fields this type does not know survive a round trip.
 * Builder and copy move the same bytes between instances, and CREATOR lets Android parcel the
 * message through ADAPTER.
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

class EnteringOrderTicketName : AndroidMessage<EnteringOrderTicketName,
    EnteringOrderTicketName.Builder> {

  @JvmOverloads
  constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  override fun newBuilder(): EnteringOrderTicketName.Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringOrderTicketName) return false
    // Equality depends only on the carried bytes, so any two instances with empty unknownFields
    // are equal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringOrderTicketName =
      EnteringOrderTicketName(unknownFields)

  override fun toString() = "EnteringOrderTicketName{}"

  class Builder : Message.Builder<EnteringOrderTicketName, Builder>() {
    override fun build() = EnteringOrderTicketName(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER = object : ProtoAdapter<EnteringOrderTicketName>(
        FieldEncoding.LENGTH_DELIMITED,
        EnteringOrderTicketName::class
    ) {
      // The size is just the byte count of unknownFields: five carried bytes give 5, and an empty
      // instance gives 0.
      override fun encodedSize(value: EnteringOrderTicketName): Int =
          value.unknownFields.size

      override fun encode(
        writer: ProtoWriter,
        value: EnteringOrderTicketName
      ) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringOrderTicketName {
        val token = reader.beginMessage()
        while (true) {
          // Each tag is read as unknown and buffered by the reader until nextTag returns -1 at the
          // end of the message.
          when (val tag = reader.nextTag()) {
            -1 -> return EnteringOrderTicketName(reader.endMessageAndGetUnknownFields(token))
            else -> reader.readUnknownField(tag)
          }
        }
      }

      override fun redact(value: EnteringOrderTicketName): EnteringOrderTicketName =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringOrderTicketName> = AndroidMessage.newCreator(ADAPTER)
  }
}
