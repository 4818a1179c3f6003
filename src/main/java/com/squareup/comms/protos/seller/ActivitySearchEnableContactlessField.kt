/*
 * Provides a protobuf message with no declared fields, carrying nothing but the unknown fields met
 * while decoding or building. ADAPTER encodes by writing those bytes out again and decodes by
 * storing every tag it reads among them. newBuilder and build pass the same bytes between the
 * message and its Builder. CREATOR builds the Android Parcelable support on ADAPTER, so a parcel
 * holds the same bytes as the wire form.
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

public class ActivitySearchEnableContactlessField(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ActivitySearchEnableContactlessField,
    ActivitySearchEnableContactlessField.Builder>(ADAPTER, unknownFields) {
  /**
   * The builder begins with the current unknown fields, so a message rebuilt from it loses none of
   * them.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Only the unknown bytes can differ between instances, so they alone decide equality.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActivitySearchEnableContactlessField) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Stays in step with equals by hashing the same unknown bytes.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): ActivitySearchEnableContactlessField =
      ActivitySearchEnableContactlessField(unknownFields)

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // No entries are ever added, so this always yields ActivitySearchEnableContactlessField{}.
    return result.joinToString(prefix = "ActivitySearchEnableContactlessField{", separator = ", ",
        postfix = "}")
  }

  public class Builder : Message.Builder<ActivitySearchEnableContactlessField, Builder>() {
    public override fun build(): ActivitySearchEnableContactlessField =
        ActivitySearchEnableContactlessField(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActivitySearchEnableContactlessField> = object :
        ProtoAdapter<ActivitySearchEnableContactlessField>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActivitySearchEnableContactlessField::class
    ) {
      public override fun encodedSize(value: ActivitySearchEnableContactlessField): Int {
        // Nothing but the unknown bytes is encoded, so their length is the full size; an empty
        // message reports 0.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ActivitySearchEnableContactlessField) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): ActivitySearchEnableContactlessField {
        // Tags are all kept as unknown fields because none is declared, until nextTag returns -1
        // at the end of this message; the result preserves every byte it read.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return ActivitySearchEnableContactlessField(
          unknownFields
        )
      }

      // Yields a copy with no unknown fields, which makes it equal to a default instance.
      public override fun redact(value: ActivitySearchEnableContactlessField):
          ActivitySearchEnableContactlessField = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ActivitySearchEnableContactlessField> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
