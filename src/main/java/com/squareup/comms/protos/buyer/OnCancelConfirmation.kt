/*
 * Holds a buyer protobuf message with no declared fields, so it carries only the unknownFields
 * bytes. ADAPTER reads every incoming tag into those bytes, writes them back unchanged, and
 * reports their length as the encoded size. newBuilder, Builder and copy keep the bytes across
 * rebuilds, and CREATOR parcels the message through the same ADAPTER.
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

public class OnCancelConfirmation(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnCancelConfirmation, OnCancelConfirmation.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Only unknownFields decides equality. A message built from empty bytes equals any other empty
   * instance, and hashCode follows the same bytes.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnCancelConfirmation) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnCancelConfirmation{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): OnCancelConfirmation =
      OnCancelConfirmation(unknownFields)

  /**
   * build() wraps whatever unknown fields were added, and gives an empty message if none were
   * added.
   */
  public class Builder : Message.Builder<OnCancelConfirmation, Builder>() {
    override fun build(): OnCancelConfirmation = OnCancelConfirmation(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnCancelConfirmation> = object :
        ProtoAdapter<OnCancelConfirmation>(
      FieldEncoding.LENGTH_DELIMITED,
      OnCancelConfirmation::class
    ) {
      // The size is just the count of unknown bytes. For example, unknown bytes 08 01 give 2.
      override fun encodedSize(`value`: OnCancelConfirmation): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: OnCancelConfirmation) {
        writer.writeBytes(value.unknownFields)
      }

      // forEachTag stores each tag it meets as unknown, so input with any field numbers decodes
      // without loss.
      override fun decode(reader: ProtoReader): OnCancelConfirmation {
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnCancelConfirmation(
          unknownFields = unknownFields
        )
      }

      // Clearing unknownFields leaves nothing in the message, so every redacted instance equals an
      // empty one.
      override fun redact(`value`: OnCancelConfirmation): OnCancelConfirmation = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * This depends on ADAPTER already being set, so it must stay below ADAPTER in the companion.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnCancelConfirmation> = AndroidMessage.newCreator(ADAPTER)
  }
}
