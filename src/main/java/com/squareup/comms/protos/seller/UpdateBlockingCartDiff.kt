/*
 * Wraps one optional BlockingCartDiff in a Wire protobuf message under tag 1 and keeps any other
 * tags as unknown bytes. ADAPTER sizes, encodes, decodes and redacts the message by handing the
 * nested value to BlockingCartDiff.ADAPTER. CREATOR reuses ADAPTER to move the message through an
 * Android Parcel. The class is immutable, so changed instances come from copy or from newBuilder
 * followed by build.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class UpdateBlockingCartDiff(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.seller.BlockingCartDiff#ADAPTER"
  )
  val blocking_cart_diff: BlockingCartDiff? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<UpdateBlockingCartDiff, UpdateBlockingCartDiff.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.blocking_cart_diff = blocking_cart_diff
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateBlockingCartDiff) return false
    if (unknownFields != other.unknownFields) return false
    if (blocking_cart_diff != other.blocking_cart_diff) return false
    return true
  }

  /**
   * Caches the hash in the inherited hashCode field, with 0 meaning not yet computed. The value is
   * unknownFields' hash times 37, plus the nested diff's hash, or plus 0 when the diff is null.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (blocking_cart_diff?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (blocking_cart_diff != null) result += """blocking_cart_diff=$blocking_cart_diff"""
    return result.joinToString(prefix = "UpdateBlockingCartDiff{", separator = ", ", postfix = "}")
  }

  fun copy(blocking_cart_diff: BlockingCartDiff? = this.blocking_cart_diff, unknownFields: ByteString = this.unknownFields )
      = UpdateBlockingCartDiff(blocking_cart_diff, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateBlockingCartDiff> = object :
        ProtoAdapter<UpdateBlockingCartDiff>(FieldEncoding.LENGTH_DELIMITED, UpdateBlockingCartDiff::class) {
      // A null diff adds nothing; otherwise it adds its own encoded size plus its tag and length
      // prefix. The total must match what encode writes.
      override fun encodedSize(value: UpdateBlockingCartDiff): Int {
        var size = value.unknownFields.size
        size += BlockingCartDiff.ADAPTER.encodedSizeWithTag(1, value.blocking_cart_diff)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateBlockingCartDiff) {
        BlockingCartDiff.ADAPTER.encodeWithTag(writer, 1, value.blocking_cart_diff)
        writer.writeBytes(value.unknownFields)
      }

      // If tag 1 appears more than once, the last decoded diff replaces the earlier ones. Other
      // tags go into the unknown bytes kept on the result.
      override fun decode(reader: ProtoReader): UpdateBlockingCartDiff {
        var blocking_cart_diff: BlockingCartDiff? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> blocking_cart_diff = BlockingCartDiff.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateBlockingCartDiff(
          blocking_cart_diff = blocking_cart_diff,
          unknownFields = unknownFields
        )
      }

      // Redacts the nested diff with its own adapter only when one is present, and drops the
      // unknown bytes.
      override fun redact(value: UpdateBlockingCartDiff): UpdateBlockingCartDiff = value.copy(
        blocking_cart_diff = value.blocking_cart_diff?.let(BlockingCartDiff.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<UpdateBlockingCartDiff> = AndroidMessage.newCreator(ADAPTER)
  }

  class Builder : Message.Builder<UpdateBlockingCartDiff, Builder>() {
    @JvmField
    var blocking_cart_diff: BlockingCartDiff? = null

    fun blocking_cart_diff(blocking_cart_diff: BlockingCartDiff?): Builder {
      this.blocking_cart_diff = blocking_cart_diff
      return this
    }

    /**
     * Combines the builder's diff with the unknown bytes gathered through addUnknownFields, such
     * as those copied in by newBuilder.
     */
    override fun build(): UpdateBlockingCartDiff  = UpdateBlockingCartDiff( blocking_cart_diff, buildUnknownFields())

  }
}
