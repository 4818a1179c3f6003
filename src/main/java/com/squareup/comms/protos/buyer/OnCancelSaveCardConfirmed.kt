/*
 * Models a protobuf message that declares no fields, so its only content is any unknown fields
 * received, kept as raw bytes. ADAPTER decodes by treating every tag as unknown and encodes by
 * writing those bytes back unchanged, so a round trip keeps fields this code does not know.
 * CREATOR reuses ADAPTER for Android parcels, and equality, hashing, copy and Builder all depend
 * on those bytes alone.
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
public class OnCancelSaveCardConfirmed(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<OnCancelSaveCardConfirmed, OnCancelSaveCardConfirmed.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with this message's unknown bytes, so build() on it returns an equal
   * message.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  /**
   * With no declared fields, two instances that both hold empty unknown bytes compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCancelSaveCardConfirmed) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnCancelSaveCardConfirmed{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCancelSaveCardConfirmed =
      OnCancelSaveCardConfirmed(unknownFields)

  public class Builder : Message.Builder<OnCancelSaveCardConfirmed, Builder>() {
    override fun build(): OnCancelSaveCardConfirmed = OnCancelSaveCardConfirmed(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCancelSaveCardConfirmed> = object :
        ProtoAdapter<OnCancelSaveCardConfirmed>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnCancelSaveCardConfirmed::class
    ) {
      override fun encodedSize(`value`: OnCancelSaveCardConfirmed): Int {
        var size = value.unknownFields.size
        return size
      }

      // The stored bytes already contain their own tags and values, so writing them verbatim gives
      // exactly encodedSize bytes.
      override fun encode(writer: ProtoWriter, `value`: OnCancelSaveCardConfirmed) {
        writer.writeBytes(value.unknownFields)
      }

      // nextTag returns -1 at the end of this message; every other tag is kept as unknown, and
      // endMessageAndGetUnknownFields needs the token from beginMessage to return those bytes.
      override fun decode(reader: ProtoReader): OnCancelSaveCardConfirmed {
        val token = reader.beginMessage()
        var tag: Int = -1
        while (true) {
          tag = reader.nextTag()
          when (tag) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return OnCancelSaveCardConfirmed(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // With the unknown bytes dropped nothing remains, so a redacted value encodes to zero bytes.
      override fun redact(`value`: OnCancelSaveCardConfirmed): OnCancelSaveCardConfirmed =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnCancelSaveCardConfirmed> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
