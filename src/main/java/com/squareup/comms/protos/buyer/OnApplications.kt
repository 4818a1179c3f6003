/*
 * Defines a buyer protobuf message with no declared fields, whose only content is the
 * unknownFields bytes it was built or decoded with. ADAPTER handles encoding, decoding, sizing and
 * redaction. newBuilder, Builder and copy preserve those bytes, and CREATOR parcels the message
 * through ADAPTER.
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

public class OnApplications(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnApplications, OnApplications.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Compares only unknownFields, and hashCode uses the same bytes, which keeps the two consistent.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnApplications) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The output is empty braces even when unknown fields are present, so printed messages do not
   * show those bytes.
   */
  override fun toString(): String = "OnApplications{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnApplications =
      OnApplications(unknownFields)

  public class Builder : Message.Builder<OnApplications, Builder>() {
    override fun build(): OnApplications = OnApplications(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnApplications> = object :
        ProtoAdapter<OnApplications>(
      FieldEncoding.LENGTH_DELIMITED,
      OnApplications::class
    ) {
      override fun encodedSize(`value`: OnApplications): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: OnApplications) {
        // Writes the stored bytes unchanged, so decoding and then encoding reproduces the input.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnApplications {
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnApplications(
          unknownFields = unknownFields
        )
      }

      // Redacting discards every unknown byte, so the result equals a freshly built empty message.
      override fun redact(`value`: OnApplications): OnApplications = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * This is declared after ADAPTER because its initializer reads ADAPTER, and companion
     * properties initialize in order.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnApplications> = AndroidMessage.newCreator(ADAPTER)
  }
}
