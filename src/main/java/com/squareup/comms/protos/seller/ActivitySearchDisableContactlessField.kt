/*
 * Represents a protobuf message without declared fields whose only content is the unknown fields
 * it carries. Encoding writes those bytes back out unchanged and decoding gathers every tag it
 * meets into them, so unrecognised data passes through intact. The Builder receives the same bytes
 * from newBuilder and hands them to the constructor in build. CREATOR is derived from ADAPTER, so
 * Parcelable transport uses the same wire form.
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

public class ActivitySearchDisableContactlessField(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ActivitySearchDisableContactlessField,
    ActivitySearchDisableContactlessField.Builder>(ADAPTER, unknownFields) {
  /**
   * Starts a builder holding this message's unknown fields, so a build with no changes returns an
   * equal message.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * The unknown fields are the only state, so equality compares them alone.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActivitySearchDisableContactlessField) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The only value a copy can change is the unknown field bytes.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): ActivitySearchDisableContactlessField =
      ActivitySearchDisableContactlessField(unknownFields)

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // With no declared fields the list is empty, so the output is always
    // ActivitySearchDisableContactlessField{}.
    return result.joinToString(prefix = "ActivitySearchDisableContactlessField{", separator = ", ",
        postfix = "}")
  }

  public class Builder : Message.Builder<ActivitySearchDisableContactlessField, Builder>() {
    /**
     * buildUnknownFields supplies whatever unknown bytes were added to the builder, such as those
     * copied by newBuilder.
     */
    public override fun build(): ActivitySearchDisableContactlessField =
        ActivitySearchDisableContactlessField(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActivitySearchDisableContactlessField> = object :
        ProtoAdapter<ActivitySearchDisableContactlessField>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActivitySearchDisableContactlessField::class
    ) {
      public override fun encodedSize(value: ActivitySearchDisableContactlessField): Int {
        // Only unknown bytes are written, so a message that holds, say, 5 of them reports size 5.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ActivitySearchDisableContactlessField) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): ActivitySearchDisableContactlessField {
        // All tags become unknown fields, because none is declared; the loop stops once nextTag
        // returns -1, and the message is built from what was gathered.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return ActivitySearchDisableContactlessField(
          unknownFields
        )
      }

      // Clears every unknown byte, since those are the only data the message could carry.
      public override fun redact(value: ActivitySearchDisableContactlessField):
          ActivitySearchDisableContactlessField = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ActivitySearchDisableContactlessField> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
