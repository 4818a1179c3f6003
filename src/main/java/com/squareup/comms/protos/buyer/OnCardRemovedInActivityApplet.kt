/*
 * Represents a field-less buyer event as a Wire message whose whole state is the ByteString of
 * unknown fields kept from decoding. Reading and writing run through the companion ADAPTER, which
 * copies every encountered tag into that buffer and writes it back unchanged. The Parcelable
 * CREATOR is built from the same adapter, so parcels and the wire format share one path. equals,
 * hashCode, copy and the Builder all read or rebuild only that buffer, so an empty instance and a
 * decoded instance with no extra fields are interchangeable.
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

class OnCardRemovedInActivityApplet(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<
    OnCardRemovedInActivityApplet,
    OnCardRemovedInActivityApplet.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeding the builder with the current unknown fields makes newBuilder().build() equal to this
   * instance rather than an empty one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCardRemovedInActivityApplet) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnCardRemovedInActivityApplet {
    return OnCardRemovedInActivityApplet(unknownFields)
  }

  override fun toString(): String = "OnCardRemovedInActivityApplet{}"

  class Builder : Message.Builder<OnCardRemovedInActivityApplet, Builder>() {
    override fun build(): OnCardRemovedInActivityApplet {
      return OnCardRemovedInActivityApplet(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnCardRemovedInActivityApplet> = object :
        ProtoAdapter<OnCardRemovedInActivityApplet>(
      FieldEncoding.LENGTH_DELIMITED,
      OnCardRemovedInActivityApplet::class
    ) {
      override fun encodedSize(value: OnCardRemovedInActivityApplet): Int =
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: OnCardRemovedInActivityApplet) {
        // The length from encodedSize must match what is written here; both read the same
        // ByteString, so the length prefix used by the length-delimited encoding stays consistent
        // with the body.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnCardRemovedInActivityApplet {
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return OnCardRemovedInActivityApplet(reader.endMessageAndGetUnknownFields(token))
      }

      override fun redact(value: OnCardRemovedInActivityApplet): OnCardRemovedInActivityApplet =
          value.copy(
        unknownFields =
        ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnCardRemovedInActivityApplet> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
