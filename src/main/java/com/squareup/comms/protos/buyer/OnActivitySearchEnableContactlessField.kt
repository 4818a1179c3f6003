/*
 * Represents a buyer protobuf message that declares no fields of its own, so whatever bytes it
 * carries are kept in unknownFields. The companion ADAPTER moves those bytes to and from the wire.
 * Builder and copy rebuild instances around the same bytes, and CREATOR lets Android Parcels reuse
 * the ADAPTER encoding.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

public class OnActivitySearchEnableContactlessField(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnActivitySearchEnableContactlessField,
    OnActivitySearchEnableContactlessField.Builder>(ADAPTER, unknownFields) {
  /**
   * Loads this message's unknown fields into the new builder, so calling build() on an untouched
   * builder gives back an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality depends only on unknownFields, so any two instances whose unknown bytes are both
   * empty compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnActivitySearchEnableContactlessField) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnActivitySearchEnableContactlessField{}"

  public fun copy(unknownFields: ByteString = this.unknownFields):
      OnActivitySearchEnableContactlessField = OnActivitySearchEnableContactlessField(unknownFields)

  public class Builder : Message.Builder<OnActivitySearchEnableContactlessField, Builder>() {
    override fun build(): OnActivitySearchEnableContactlessField =
        OnActivitySearchEnableContactlessField(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnActivitySearchEnableContactlessField> = object :
        ProtoAdapter<OnActivitySearchEnableContactlessField>(
      FieldEncoding.LENGTH_DELIMITED,
      OnActivitySearchEnableContactlessField::class
    ) {
      override fun encodedSize(`value`: OnActivitySearchEnableContactlessField): Int {
        // There are no declared fields, so the size is just the unknown byte count. For example,
        // unknown bytes 08 05 give 2, and an empty message gives 0.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: OnActivitySearchEnableContactlessField) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnActivitySearchEnableContactlessField {
        // No tag is recognised here, so forEachTag keeps each one as unknown and returns them all
        // as one ByteString.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnActivitySearchEnableContactlessField(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: OnActivitySearchEnableContactlessField):
          OnActivitySearchEnableContactlessField = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<OnActivitySearchEnableContactlessField> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
