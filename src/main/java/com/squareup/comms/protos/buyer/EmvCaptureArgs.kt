/*
 * Holds an immutable protobuf message with two optional fields, encrypted card bytes under tag 1
 * and a text message under tag 2, which can also travel through an Android Parcel. Instances come
 * from the constructor, from copy, or from the mutable Builder. The Builder's build call captures
 * its fields along with any unknown fields collected so far. The companion ADAPTER does the wire
 * work: encodedSize and encode walk the fields in the same tag order and then append the kept
 * unknown bytes, while decode reads tags until the message ends and rebuilds an instance. CREATOR
 * reuses that adapter, so parceling and protobuf encoding share one byte format.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class EmvCaptureArgs(
  @field:WireField(tag = 1, adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES")
  @JvmField
  val encrypted_card_data: ByteString? = null,
  @field:WireField(tag = 2, adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING")
  @JvmField
  val standard_message: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EmvCaptureArgs, EmvCaptureArgs.Builder>(ADAPTER, unknownFields) {

  /**
   * Copies the current field values and unknown bytes into a fresh Builder, so edits made through
   * the builder leave this instance untouched.
   */
  override fun newBuilder(): Builder = Builder().also {
    it.encrypted_card_data = encrypted_card_data
    it.standard_message = standard_message
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EmvCaptureArgs) return false
    // Unknown fields take part in equality, so two messages with equal known fields but different
    // unrecognized bytes are not equal.
    return unknownFields == other.unknownFields &&
        encrypted_card_data == other.encrypted_card_data &&
        standard_message == other.standard_message
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, and 0 means not yet computed, so a message
    // whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null field adds 0, and each step multiplies by 37 before adding; for example, an
      // unknown-field hash of 5 and a card hash of 2 give 5*37+2 = 187 before the message field is
      // mixed in.
      result = result * 37 + (encrypted_card_data?.hashCode() ?: 0)
      result = result * 37 + (standard_message?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed, so a message with both fields null prints as
   * EmvCaptureArgs{}.
   */
  override fun toString(): String = mutableListOf<String>().apply {
    encrypted_card_data?.let { add("encrypted_card_data=$it") }
    standard_message?.let { add("standard_message=$it") }
  }
    .joinToString(prefix = "EmvCaptureArgs{", separator = ", ", postfix = "}")

  fun copy(
    encrypted_card_data: ByteString? = this.encrypted_card_data,
    standard_message: String? = this.standard_message,
    unknownFields: ByteString = this.unknownFields
  ): EmvCaptureArgs = EmvCaptureArgs(encrypted_card_data, standard_message, unknownFields)

  class Builder : Message.Builder<EmvCaptureArgs, Builder>() {
    @JvmField
    var encrypted_card_data: ByteString? = null

    @JvmField
    var standard_message: String? = null

    fun encrypted_card_data(encrypted_card_data: ByteString?): Builder = apply {
      this.encrypted_card_data = encrypted_card_data
    }

    fun standard_message(standard_message: String?): Builder = apply {
      this.standard_message = standard_message
    }

    override fun build(): EmvCaptureArgs = EmvCaptureArgs(
        encrypted_card_data,
        standard_message,
        buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EmvCaptureArgs> = object : ProtoAdapter<EmvCaptureArgs>(
      FieldEncoding.LENGTH_DELIMITED, EmvCaptureArgs::class
    ) {
      // Must total exactly the bytes that encode writes; a null field adds 0 here and is skipped
      // when written.
      override fun encodedSize(value: EmvCaptureArgs): Int =
          ProtoAdapter.BYTES.encodedSizeWithTag(1, value.encrypted_card_data) +
          ProtoAdapter.STRING.encodedSizeWithTag(2, value.standard_message) + value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: EmvCaptureArgs) {
        ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.encrypted_card_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.standard_message)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EmvCaptureArgs {
        var encrypted_card_data: ByteString? = null
        var standard_message: String? = null
        // The token marks this message's bounds, and nextTag returns -1 once they are reached,
        // which ends the loop.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Unrecognized tags are read and kept, and endMessageAndGetUnknownFields returns them so
          // that a later encode writes them back.
          when (tag) {
            // If a tag repeats in the input, the later value overwrites the earlier one.
            1 -> encrypted_card_data = ProtoAdapter.BYTES.decode(reader)
            2 -> standard_message = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return EmvCaptureArgs(
            encrypted_card_data = encrypted_card_data,
            standard_message = standard_message,
            unknownFields = unknownFields
        )
      }

      override fun redact(value: EmvCaptureArgs): EmvCaptureArgs = value.copy(
          unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EmvCaptureArgs> = AndroidMessage.newCreator(ADAPTER)
  }
}
