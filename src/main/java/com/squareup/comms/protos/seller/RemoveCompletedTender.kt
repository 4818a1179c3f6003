/*
 * Carries one optional int64 amount as a Wire protobuf message that can also travel in an Android
 * Parcel. The companion ADAPTER does all serialization: encodedSize and encode handle field 1 and
 * then the preserved unknown bytes, while decode reads tags until the end marker and keeps
 * unrecognized ones so that re-encoding does not lose them. Builder and newBuilder convert between
 * the immutable message and a mutable form. CREATOR is built from ADAPTER, so ADAPTER has to be
 * initialized first, which its earlier declaration in the companion ensures.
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
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

// Requests that the seller remove a completed tender of the given amount; the complement to
// adding a tender.
class RemoveCompletedTender(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  @JvmField
  val amount: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<RemoveCompletedTender, RemoveCompletedTender.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies amount and the retained unknown bytes into a fresh Builder, so editing the builder
   * never changes this message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.amount = amount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemoveCompletedTender) return false
    // Two messages are equal only if both amount and the unknown bytes match, so one decoded with
    // an extra unknown tag differs from one built without it.
    return unknownFields == other.unknownFields
            && amount == other.amount
  }

  override fun hashCode(): Int {
    // hashCode is a cached field inherited from the message base, and 0 means not yet computed, so
    // a hash that truly works out to 0 is recomputed on every call; with unknown bytes hashing to
    // h and amount 5, the result is h * 37 + 5.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (amount?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null amount is left out, so an unset message prints as RemoveCompletedTender{}.
    if (amount != null) result += """amount=$amount"""
    return result.joinToString(prefix = "RemoveCompletedTender{", separator = ", ", postfix = "}")
  }

  fun copy(amount: Long? = this.amount, unknownFields: ByteString = this.unknownFields):
          RemoveCompletedTender = RemoveCompletedTender(amount, unknownFields)

  class Builder : Message.Builder<RemoveCompletedTender, Builder>() {
    @JvmField
    var amount: Long? = null

    fun amount(amount: Long?): Builder {
      this.amount = amount
      return this
    }

    override fun build(): RemoveCompletedTender {
      return RemoveCompletedTender(
        amount = amount,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemoveCompletedTender> = object : ProtoAdapter<RemoveCompletedTender>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemoveCompletedTender::class) {
      override fun encodedSize(value: RemoveCompletedTender): Int {
        var size = value.unknownFields.size
        // The size has to match what encode writes; a null amount adds no bytes here and is
        // skipped there as well.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.amount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RemoveCompletedTender) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.amount)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RemoveCompletedTender {
        var amount: Long? = null
        val beginMessage = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If tag 1 appears more than once, the later value overwrites the earlier one.
            1 -> amount = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
        return RemoveCompletedTender(
          amount = amount,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps amount and drops only the unknown bytes.
      override fun redact(value: RemoveCompletedTender): RemoveCompletedTender = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<RemoveCompletedTender> = AndroidMessage.newCreator(ADAPTER)
  }
}
