/*
 * Defines a field-less message whose entire state is a ByteString of unrecognized fields. ADAPTER
 * reads every field into that ByteString and writes it back unchanged. The Builder and copy move
 * it between instances, and redact replaces it with empty bytes.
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

public class ExitingCustomersApplet(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ExitingCustomersApplet, ExitingCustomersApplet.Builder>(ADAPTER, unknownFields) {
  /**
   * Carries the unknown bytes over so that a builder round trip gives back an equal message.
   */
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ExitingCustomersApplet) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Consistent with equals, since both use only the unknown bytes.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Returns fixed text with empty braces, whatever bytes are held.
   */
  override fun toString(): String = "ExitingCustomersApplet{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): ExitingCustomersApplet =
      ExitingCustomersApplet(unknownFields)

  public class Builder : Message.Builder<ExitingCustomersApplet, Builder>() {
    override fun build(): ExitingCustomersApplet = ExitingCustomersApplet(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ExitingCustomersApplet> = object :
        ProtoAdapter<ExitingCustomersApplet>(
      FieldEncoding.LENGTH_DELIMITED, 
      ExitingCustomersApplet::class
    ) {
      override fun encodedSize(`value`: ExitingCustomersApplet): Int {
        // For example, 4 stored bytes give an encoded size of 4, and an empty instance gives 0.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ExitingCustomersApplet) {
        // Writing the bytes as they are keeps unknown fields intact across a decode and re-encode.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ExitingCustomersApplet {
        // The single else branch stores each tag's field in the accumulated unknown bytes, which
        // become the instance's whole state.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return ExitingCustomersApplet(unknownFields)
      }

      override fun redact(`value`: ExitingCustomersApplet): ExitingCustomersApplet =
          value.copy(ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ExitingCustomersApplet> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
