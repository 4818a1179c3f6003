/*
 * Defines a Wire protobuf message that declares no fields, so its content is only the
 * unknown-field bytes it was decoded or built with. Builder, copy and ADAPTER all pass those bytes
 * through unchanged. CREATOR uses the adapter, so parcelling writes just those bytes.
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
import kotlin.jvm.JvmField

public class PerformAutoCapture(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<PerformAutoCapture, PerformAutoCapture.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality depends only on the unknown-field bytes, so two instances decoded from the same
   * payload are equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PerformAutoCapture) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The list is always empty, so this always returns PerformAutoCapture{} whatever unknown fields
   * are held.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    return result.joinToString(prefix = "PerformAutoCapture{", separator = ", ", postfix = "}")
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): PerformAutoCapture =
      PerformAutoCapture(unknownFields)

  public class Builder : Message.Builder<PerformAutoCapture, Builder>() {
    public override fun build(): PerformAutoCapture = PerformAutoCapture(
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PerformAutoCapture> = object : ProtoAdapter<PerformAutoCapture>(
      FieldEncoding.LENGTH_DELIMITED, 
      PerformAutoCapture::class
    ) {
      // The encoded size is the unknown-field byte count; an empty message encodes to zero bytes.
      public override fun encodedSize(value: PerformAutoCapture): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: PerformAutoCapture) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): PerformAutoCapture {
        // With no known tags, every field read is kept as unknown, and the collected bytes become
        // the message content.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return PerformAutoCapture(
          unknownFields = unknownFields
        )
      }

      // Redaction drops all content, leaving the same result as a default-constructed instance.
      public override fun redact(value: PerformAutoCapture): PerformAutoCapture = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<PerformAutoCapture> = AndroidMessage.newCreator(ADAPTER)
  }
}
