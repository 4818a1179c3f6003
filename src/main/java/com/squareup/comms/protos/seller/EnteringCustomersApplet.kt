/*
 * Defines a protocol buffer message with no declared fields whose presence alone carries meaning,
 * while any unknown fields are kept as raw bytes. The ADAPTER decodes by sending every tag to
 * readUnknownField and encodes by writing those bytes back, so nothing a newer sender adds is lost
 * on the way through. equals, hashCode, copy and the Builder work only on those bytes, and CREATOR
 * lets the message cross parcels through the same ADAPTER.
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

class EnteringCustomersApplet(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EnteringCustomersApplet, EnteringCustomersApplet.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  /**
   * Only the unknown bytes are compared, so this also decides equality for messages that took
   * different paths, such as decoding versus building.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringCustomersApplet) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "EnteringCustomersApplet{}"

  fun copy(unknownFields: ByteString = this.unknownFields): EnteringCustomersApplet =
      EnteringCustomersApplet(unknownFields)

  class Builder : Message.Builder<EnteringCustomersApplet, Builder>() {
    override fun build(): EnteringCustomersApplet = EnteringCustomersApplet(buildUnknownFields())
  }

  companion object {
    /**
     * LENGTH_DELIMITED means a parent message writing this one as a field puts a length prefix
     * before the bytes that encode produces.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<EnteringCustomersApplet> = object :
        ProtoAdapter<EnteringCustomersApplet>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnteringCustomersApplet::class
    ) {
      override fun encodedSize(value: EnteringCustomersApplet): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: EnteringCustomersApplet) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringCustomersApplet {
        // With no known tags, any field on the wire lands in the unknown bytes, and an empty input
        // gives a message with no unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return EnteringCustomersApplet(
          unknownFields = unknownFields
        )
      }

      override fun redact(value: EnteringCustomersApplet): EnteringCustomersApplet = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringCustomersApplet> = AndroidMessage.newCreator(ADAPTER)
  }
}
