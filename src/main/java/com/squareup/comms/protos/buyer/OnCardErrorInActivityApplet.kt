/*
 * Models a protobuf message with no declared fields whose whole content is the unknown fields it
 * carries, held as raw bytes. Decoding through ADAPTER stores every tag it reads as unknown, and
 * encoding writes those same bytes back, so data from a sender that knows more fields survives a
 * round trip. CREATOR wraps ADAPTER for Android parcels, while Builder, copy, equals and hashCode
 * work only on the unknown bytes.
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
public class OnCardErrorInActivityApplet(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnCardErrorInActivityApplet, OnCardErrorInActivityApplet.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the unknown bytes into the new builder, so building it again yields an equal message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCardErrorInActivityApplet) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Matches equals, which compares only the unknown bytes.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnCardErrorInActivityApplet{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCardErrorInActivityApplet =
      OnCardErrorInActivityApplet(unknownFields)

  public class Builder : Message.Builder<OnCardErrorInActivityApplet, Builder>() {
    override fun build(): OnCardErrorInActivityApplet = OnCardErrorInActivityApplet(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCardErrorInActivityApplet> = object :
        ProtoAdapter<OnCardErrorInActivityApplet>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCardErrorInActivityApplet::class
    ) {
      override fun encodedSize(`value`: OnCardErrorInActivityApplet): Int {
        var size = value.unknownFields.size
        return size
      }

      // The bytes hold complete tag and value pairs already, so writing them unchanged keeps the
      // output length equal to encodedSize.
      override fun encode(writer: ProtoWriter, `value`: OnCardErrorInActivityApplet) {
        writer.writeBytes(value.unknownFields)
      }

      // A tag of -1 marks the end of this message; every other tag, whatever its number, is read
      // as an unknown field and collected through the token that beginMessage returned.
      override fun decode(reader: ProtoReader): OnCardErrorInActivityApplet {
        val token = reader.beginMessage()
        var tag: Int = -1
        while (true) {
          tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCardErrorInActivityApplet(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Clearing the unknown bytes leaves an empty message that encodes to zero bytes.
      override fun redact(`value`: OnCardErrorInActivityApplet): OnCardErrorInActivityApplet =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCardErrorInActivityApplet> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
