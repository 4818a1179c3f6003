/*
 * Defines a protobuf message that declares no fields of its own, so its whole content is the
 * unknownFields bytes. Equality, hashing and encoding all depend on those bytes alone. The ADAPTER
 * writes them out verbatim, and decode routes every tag into them, so bytes pass through
 * unchanged. The Builder and CREATOR produce instances the same way the other message types do.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

class OnDisplayCardOnFilePostalCode(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnDisplayCardOnFilePostalCode, OnDisplayCardOnFilePostalCode.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnDisplayCardOnFilePostalCode) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash is recomputed on every call, with no cache; two instances are equal exactly when
   * their unknown bytes are equal.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): OnDisplayCardOnFilePostalCode =
      OnDisplayCardOnFilePostalCode(unknownFields)

  /**
   * The text is constant and ignores unknown fields, so two unequal instances can print the same.
   */
  override fun toString(): String = "OnDisplayCardOnFilePostalCode{}"

  class Builder : Message.Builder<OnDisplayCardOnFilePostalCode, Builder>() {
    override fun build(): OnDisplayCardOnFilePostalCode =
        OnDisplayCardOnFilePostalCode(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnDisplayCardOnFilePostalCode> = object :
        ProtoAdapter<OnDisplayCardOnFilePostalCode>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnDisplayCardOnFilePostalCode::class
    ) {
      override fun encodedSize(value: OnDisplayCardOnFilePostalCode): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnDisplayCardOnFilePostalCode) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnDisplayCardOnFilePostalCode {
        // With no known tags, every field read is treated as unknown and collected into the
        // returned bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnDisplayCardOnFilePostalCode(
          unknownFields = unknownFields
        )
      }

      // Because unknown fields are the only content, a redacted value always equals
      // OnDisplayCardOnFilePostalCode() built with defaults.
      override fun redact(value: OnDisplayCardOnFilePostalCode): OnDisplayCardOnFilePostalCode =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnDisplayCardOnFilePostalCode> = AndroidMessage.newCreator(ADAPTER)
  }
}
