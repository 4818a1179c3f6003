/*
 * Models a protobuf message that declares no fields, so the only data it holds is a byte string of
 * unknown fields. ADAPTER reads each incoming tag as unknown and writes the collected bytes back
 * out as they came, which keeps fields from a newer sender across a decode and encode. CREATOR
 * builds on ADAPTER for Android parcels, and Builder, copy, equality and hashing all rest on that
 * one byte string.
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

@Suppress(
    "ACTUAL_WITHOUT_EXPECT",
    "ACTUAL_TYPE_ALIAS_TO_CLASS_WITH_DECLARATION_SITE_VARIANCE",
    "ACTUAL_TYPE_ALIAS_WITH_COMPLEX_SUBSTITUTION",
    "ACTUAL_TYPE_ALIAS_EXPANDED_TO_IMPLICIT_NON_PUBLIC_TYPE"
)
public class OnCardInsertedInActivityApplet(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnCardInsertedInActivityApplet, OnCardInsertedInActivityApplet.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Hands the unknown bytes to the builder, so build() without further changes returns an equal
   * message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * Only the unknown bytes are compared; two instances with none are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCardInsertedInActivityApplet) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnCardInsertedInActivityApplet{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCardInsertedInActivityApplet =
      OnCardInsertedInActivityApplet(unknownFields)

  public class Builder : Message.Builder<OnCardInsertedInActivityApplet, Builder>() {
    override fun build(): OnCardInsertedInActivityApplet = OnCardInsertedInActivityApplet(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCardInsertedInActivityApplet> = object :
        ProtoAdapter<OnCardInsertedInActivityApplet>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCardInsertedInActivityApplet::class
    ) {
      override fun encodedSize(`value`: OnCardInsertedInActivityApplet): Int {
        var size = value.unknownFields.size
        return size
      }

      // The bytes are written exactly as stored, since they already hold tags and values, so the
      // length matches encodedSize.
      override fun encode(writer: ProtoWriter, `value`: OnCardInsertedInActivityApplet) {
        writer.writeBytes(value.unknownFields)
      }

      // nextTag gives -1 once this message ends; every other tag is kept as unknown, and
      // endMessageAndGetUnknownFields uses the token from beginMessage to return the collected
      // bytes.
      override fun decode(reader: ProtoReader): OnCardInsertedInActivityApplet {
        val token = reader.beginMessage()
        var tag: Int = -1
        while (true) {
          tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCardInsertedInActivityApplet(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Without unknown bytes the message holds nothing, so a redacted value encodes to zero
      // bytes.
      override fun redact(`value`: OnCardInsertedInActivityApplet): OnCardInsertedInActivityApplet =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCardInsertedInActivityApplet> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
