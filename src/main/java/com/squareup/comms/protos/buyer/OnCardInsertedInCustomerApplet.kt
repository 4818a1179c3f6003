/*
 * Models a protobuf message without declared fields, so its content is only the unknown fields it
 * receives, kept as raw bytes. ADAPTER decodes by storing every tag as unknown and encodes by
 * emitting those bytes unchanged, so fields unknown here survive a round trip. CREATOR uses
 * ADAPTER for Android parcels, and Builder, copy, equals and hashCode all depend solely on the
 * unknown bytes.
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
public class OnCardInsertedInCustomerApplet(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnCardInsertedInCustomerApplet, OnCardInsertedInCustomerApplet.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Carries the unknown bytes into the builder, so building from it returns a message equal to
   * this one.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * No declared fields exist, so instances differ only by their unknown bytes; two empty ones are
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCardInsertedInCustomerApplet) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnCardInsertedInCustomerApplet{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCardInsertedInCustomerApplet =
      OnCardInsertedInCustomerApplet(unknownFields)

  public class Builder : Message.Builder<OnCardInsertedInCustomerApplet, Builder>() {
    override fun build(): OnCardInsertedInCustomerApplet = OnCardInsertedInCustomerApplet(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCardInsertedInCustomerApplet> = object :
        ProtoAdapter<OnCardInsertedInCustomerApplet>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCardInsertedInCustomerApplet::class
    ) {
      override fun encodedSize(`value`: OnCardInsertedInCustomerApplet): Int {
        var size = value.unknownFields.size
        return size
      }

      // The stored bytes already contain tags and values, so writing them verbatim produces
      // exactly encodedSize bytes.
      override fun encode(writer: ProtoWriter, `value`: OnCardInsertedInCustomerApplet) {
        writer.writeBytes(value.unknownFields)
      }

      // The loop ends when nextTag returns -1; each other tag is read as unknown, and the token
      // from beginMessage lets endMessageAndGetUnknownFields return those bytes.
      override fun decode(reader: ProtoReader): OnCardInsertedInCustomerApplet {
        val token = reader.beginMessage()
        var tag: Int = -1
        while (true) {
          tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCardInsertedInCustomerApplet(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // With its unknown bytes removed the message is empty and encodes to zero bytes.
      override fun redact(`value`: OnCardInsertedInCustomerApplet): OnCardInsertedInCustomerApplet =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCardInsertedInCustomerApplet> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
