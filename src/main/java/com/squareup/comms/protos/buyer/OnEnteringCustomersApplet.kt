/*
 * Represents an empty-bodied message: it declares no fields, so decode stores every incoming tag
 * in unknownFields and encode writes those bytes back verbatim. Builder, newBuilder and copy only
 * pass those bytes along, and CREATOR makes the message Parcelable through ADAPTER.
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

/**
 * Message for entering the customers applet.
 */
public class OnEnteringCustomersApplet(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnEnteringCustomersApplet,
    OnEnteringCustomersApplet.Builder>(ADAPTER, unknownFields) {
  override public fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override public fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnEnteringCustomersApplet) return false
    // Equality depends only on the unknown bytes, so instances built with no input compare equal
    // to each other.
    return unknownFields == other.unknownFields
  }

  /**
   * This hash is computed on every call rather than cached, and it matches equals because both use
   * only unknownFields.
   */
  override public fun hashCode(): Int = unknownFields.hashCode()

  public fun copy(unknownFields: ByteString = this.unknownFields): OnEnteringCustomersApplet =
      OnEnteringCustomersApplet(unknownFields)

  override public fun toString(): String = "OnEnteringCustomersApplet{}"

  public class Builder : Message.Builder<OnEnteringCustomersApplet,
      Builder>() {
    override public fun build(): OnEnteringCustomersApplet {
      return OnEnteringCustomersApplet(unknownFields = buildUnknownFields())
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnEnteringCustomersApplet> = object :
        ProtoAdapter<OnEnteringCustomersApplet>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnEnteringCustomersApplet::class
    ) {
      override fun encodedSize(value: OnEnteringCustomersApplet): Int {
        // Equals the length of the unknown bytes, which is 0 for an instance built with the
        // default constructor.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnEnteringCustomersApplet): Unit {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnEnteringCustomersApplet {
        // readUnknownField is passed for every tag, so no tag is interpreted and all of them are
        // retained.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnEnteringCustomersApplet(
          unknownFields = unknownFields
        )
      }

      // Returns an instance with empty unknown bytes, which therefore encodes to 0 bytes.
      override fun redact(value: OnEnteringCustomersApplet): OnEnteringCustomersApplet =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Reads parcelled instances back through ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnEnteringCustomersApplet> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
