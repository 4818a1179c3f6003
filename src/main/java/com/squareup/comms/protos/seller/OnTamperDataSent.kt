/*
 * Models a message carrying two required flags, is_successful and is_tamper_lethal, and converts
 * it to and from protobuf wire form and Android parcels. Instances are immutable, so changes go
 * through newBuilder or copy, and Builder.build checks that both flags are set before it
 * constructs anything. The companion ADAPTER drives all serialization. Encode writes tag 1, then
 * tag 2, then any unknown bytes kept from decoding, and decode collects the fields in any order
 * and rebuilds the message. CREATOR reuses ADAPTER, so parceling uses the same bytes.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import java.io.IOException
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString
import shadow.okio.ByteString.Companion.EMPTY

class OnTamperDataSent(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val is_successful: Boolean,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val is_tamper_lethal: Boolean,
  unknownFields: ByteString = EMPTY
) : AndroidMessage<OnTamperDataSent, OnTamperDataSent.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with both flags and the unknown bytes, so calling build() on an unchanged
   * builder yields an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.is_successful = is_successful
    builder.is_tamper_lethal = is_tamper_lethal
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes take part in equality, so two messages with the same flags but different
   * retained unknown fields are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnTamperDataSent) return false
    return unknownFields == other.unknownFields
        && is_successful == other.is_successful
        && is_tamper_lethal == other.is_tamper_lethal
  }

  /**
   * Caches the result in the inherited hashCode field and uses 0 to mean not yet computed, so a
   * combination that hashes to 0 is recomputed on every call. Instances are immutable, so the
   * cached value never goes stale.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + is_successful.hashCode()
      result = result * 37 + is_tamper_lethal.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Unknown fields are left out of the text form.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """is_successful=$is_successful"""
    result += """is_tamper_lethal=$is_tamper_lethal"""
    return result.joinToString(prefix = "OnTamperDataSent{", separator = ", ", postfix = "}")
  }

  fun copy(
    is_successful: Boolean = this.is_successful,
    is_tamper_lethal: Boolean = this.is_tamper_lethal,
    unknownFields: ByteString = this.unknownFields
  ): OnTamperDataSent = OnTamperDataSent(is_successful, is_tamper_lethal, unknownFields)

  class Builder : Message.Builder<OnTamperDataSent, Builder>() {
    // Nullable so that build() can tell an unset flag from false.
    @JvmField
    var is_successful: Boolean? = null

    @JvmField
    var is_tamper_lethal: Boolean? = null

    fun is_successful(is_successful: Boolean): Builder {
      this.is_successful = is_successful
      return this
    }

    fun is_tamper_lethal(is_tamper_lethal: Boolean): Builder {
      this.is_tamper_lethal = is_tamper_lethal
      return this
    }

    // Throws through missingRequiredFields if either flag was never set. A flag set to false
    // counts as set.
    override fun build(): OnTamperDataSent {
      val is_successful = this.is_successful
          ?: throw missingRequiredFields(this.is_successful, "is_successful")
      val is_tamper_lethal = this.is_tamper_lethal
          ?: throw missingRequiredFields(this.is_tamper_lethal, "is_tamper_lethal")
      return OnTamperDataSent(is_successful, is_tamper_lethal, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnTamperDataSent> = object : ProtoAdapter<OnTamperDataSent>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnTamperDataSent::class
    ) {
      // Each BOOL field costs one tag byte and one value byte. For example, with no unknown fields
      // the size is 2 + 2 = 4 bytes. This must match what encode writes.
      override fun encodedSize(value: OnTamperDataSent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.is_successful)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.is_tamper_lethal)
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: OnTamperDataSent) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.is_successful)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.is_tamper_lethal)
        // Unknown bytes go last, after the known fields, and are written exactly as kept.
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): OnTamperDataSent {
        var is_successful: Boolean? = null
        var is_tamper_lethal: Boolean? = null
        // forEachTag returns the bytes of every field passed to readUnknownField, which here is
        // any tag other than 1 or 2. If tag 1 or 2 repeats, the later value overwrites the earlier
        // one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> is_successful = ProtoAdapter.BOOL.decode(reader)
            2 -> is_tamper_lethal = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A message missing either tag fails here rather than defaulting the flag to false.
        return OnTamperDataSent(
          is_successful = is_successful ?: throw missingRequiredFields(is_successful, "is_successful"),
          is_tamper_lethal = is_tamper_lethal ?: throw missingRequiredFields(is_tamper_lethal, "is_tamper_lethal"),
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are removed, and both flags are kept as they are.
      override fun redact(value: OnTamperDataSent): OnTamperDataSent = value.copy(
        unknownFields = EMPTY
      )
    }

    /**
     * Parcel contents are the same bytes that ADAPTER produces.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<OnTamperDataSent> = AndroidMessage.newCreator(ADAPTER)
  }
}
