/*
 * Defines a protobuf message carrying one optional EmvCaptureArgs at tag 1, together with any
 * unrecognised tag bytes. Encoding, decoding and redaction all go through the companion ADAPTER,
 * and CREATOR also relies on it to parcel the message. A Builder and copy() produce modified
 * instances, and newBuilder keeps the unknown bytes so nothing is lost when a message is rebuilt.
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

class CapturePaymentForSleep(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.buyer.EmvCaptureArgs#ADAPTER"
  )
  @JvmField
  val capture_args: EmvCaptureArgs? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CapturePaymentForSleep, CapturePaymentForSleep.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.capture_args = capture_args
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Compares the unknown bytes as well as capture_args, so the same payload with extra
   * unrecognised tags counts as a different message.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CapturePaymentForSleep) return false
    return unknownFields == other.unknownFields
        && capture_args == other.capture_args
  }

  /**
   * The computed value is stored in super.hashCode and reused; 0 is the "unset" marker, so a
   * genuine 0 hash is computed again each time.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (capture_args?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields; an empty message prints "CapturePaymentForSleep{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (capture_args != null) result += """capture_args=$capture_args"""
    return result.joinToString(prefix = "CapturePaymentForSleep{", separator = ", ", postfix = "}")
  }

  fun copy(capture_args: EmvCaptureArgs? = this.capture_args,
      unknownFields: ByteString = this.unknownFields): CapturePaymentForSleep =
      CapturePaymentForSleep(capture_args, unknownFields)

  class Builder : Message.Builder<CapturePaymentForSleep, Builder>() {
    @JvmField
    var capture_args: EmvCaptureArgs? = null

    fun capture_args(capture_args: EmvCaptureArgs?): Builder {
      this.capture_args = capture_args
      return this
    }

    override fun build(): CapturePaymentForSleep = CapturePaymentForSleep(capture_args,
        buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CapturePaymentForSleep> = object : ProtoAdapter<CapturePaymentForSleep>(
      FieldEncoding.LENGTH_DELIMITED, 
      CapturePaymentForSleep::class
    ) {
      // Size is the unknown bytes plus the tagged field, and it must agree with encode's output; a
      // null capture_args contributes nothing.
      override fun encodedSize(value: CapturePaymentForSleep): Int {
        var size = value.unknownFields.size
        size += EmvCaptureArgs.ADAPTER.encodedSizeWithTag(1, value.capture_args)
        return size
      }

      override fun encode(writer: ProtoWriter, value: CapturePaymentForSleep) {
        // A null capture_args writes nothing; the unknown bytes are always appended after it.
        EmvCaptureArgs.ADAPTER.encodeWithTag(writer, 1, value.capture_args)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CapturePaymentForSleep {
        var capture_args: EmvCaptureArgs? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // Later occurrences of tag 1 replace earlier ones rather than merging with them.
            1 -> capture_args = EmvCaptureArgs.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Gathers the unrecognised fields skipped in the loop above, so a re-encode reproduces
        // them.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return CapturePaymentForSleep(
          capture_args = capture_args,
          unknownFields = unknownFields
        )
      }

      // Strips unknown bytes entirely and passes a non-null capture_args through EmvCaptureArgs'
      // own redaction; a null field stays null.
      override fun redact(value: CapturePaymentForSleep): CapturePaymentForSleep = value.copy(
        capture_args = value.capture_args?.let(EmvCaptureArgs.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<CapturePaymentForSleep> = AndroidMessage.newCreator(ADAPTER)
  }
}
