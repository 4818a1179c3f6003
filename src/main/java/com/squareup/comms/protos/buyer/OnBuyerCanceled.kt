/*
 * Implements a protobuf message for the buyer package that defines no fields, so its state is only
 * the unknownFields it carries. Decoding through ADAPTER collects every tag as unknown, and
 * encoding writes those bytes back out. Builder, newBuilder and copy keep the bytes intact, while
 * redact clears them.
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

public class OnBuyerCanceled(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnBuyerCanceled, OnBuyerCanceled.Builder>(ADAPTER, unknownFields) {
  /**
   * The builder starts with this message's unknown bytes, so rebuilding from it keeps them.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnBuyerCanceled) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "OnBuyerCanceled{}"

  /**
   * With no argument, this returns a new instance holding the same unknown bytes, which is equal
   * to this one.
   */
  public fun copy(unknownFields: ByteString = this.unknownFields): OnBuyerCanceled =
      OnBuyerCanceled(unknownFields)

  public class Builder : Message.Builder<OnBuyerCanceled, Builder>() {
    override fun build(): OnBuyerCanceled = OnBuyerCanceled(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<OnBuyerCanceled> = object :
        ProtoAdapter<OnBuyerCanceled>(
      FieldEncoding.LENGTH_DELIMITED,
      OnBuyerCanceled::class
    ) {
      // The result equals the unknown byte length. For example, 3 stored bytes give 3, and nothing
      // else is added.
      override fun encodedSize(`value`: OnBuyerCanceled): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: OnBuyerCanceled) {
        writer.writeBytes(value.unknownFields)
      }

      // Every tag in the input is stored as unknown rather than dropped, and the collected bytes
      // become the new message's only content.
      override fun decode(reader: ProtoReader): OnBuyerCanceled {
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return OnBuyerCanceled(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: OnBuyerCanceled): OnBuyerCanceled = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * The creator is built from ADAPTER, so it must be declared after ADAPTER.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<OnBuyerCanceled> = AndroidMessage.newCreator(ADAPTER)
  }
}
