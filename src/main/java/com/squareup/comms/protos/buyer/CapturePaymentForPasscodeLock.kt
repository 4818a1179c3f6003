/*
 * Defines a protobuf message whose only known field is an optional EmvCaptureArgs at tag 1, plus
 * any unrecognised bytes kept as unknownFields. The companion ADAPTER does all wire work: it
 * measures, writes and reads the message, and makes redacted copies. CREATOR sends Parcelable
 * traffic through that same adapter. Builder and copy give two ways to make changed instances, and
 * newBuilder carries the unknown bytes across so a rebuilt message re-encodes them.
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

class CapturePaymentForPasscodeLock(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.comms.protos.buyer.EmvCaptureArgs#ADAPTER"
  )
  @JvmField
  val capture_args: EmvCaptureArgs? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CapturePaymentForPasscodeLock, CapturePaymentForPasscodeLock.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds a Builder with both the field and the unknown bytes, so that build() on an untouched
   * builder returns an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.capture_args = capture_args
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes count toward equality, so two messages with the same capture_args but different
   * unrecognised tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CapturePaymentForPasscodeLock) return false
    return unknownFields == other.unknownFields
        && capture_args == other.capture_args
  }

  /**
   * Caches the hash in super.hashCode, with 0 meaning "not yet computed"; a hash that really comes
   * out as 0 is recomputed on every call. With capture_args null the result is
   * unknownFields.hashCode() * 37 + 0.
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
   * A null capture_args is left out, giving just "CapturePaymentForPasscodeLock{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (capture_args != null) result += """capture_args=$capture_args"""
    return result.joinToString(prefix = "CapturePaymentForPasscodeLock{", separator = ", ", postfix = "}")
  }

  fun copy(capture_args: EmvCaptureArgs? = this.capture_args,
      unknownFields: ByteString = this.unknownFields): CapturePaymentForPasscodeLock =
      CapturePaymentForPasscodeLock(capture_args, unknownFields)

  class Builder : Message.Builder<CapturePaymentForPasscodeLock, Builder>() {
    @JvmField
    var capture_args: EmvCaptureArgs? = null

    fun capture_args(capture_args: EmvCaptureArgs?): Builder {
      this.capture_args = capture_args
      return this
    }

    // buildUnknownFields() collects whatever unknown bytes were added, such as those copied in by
    // newBuilder.
    override fun build(): CapturePaymentForPasscodeLock =
        CapturePaymentForPasscodeLock(capture_args, buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CapturePaymentForPasscodeLock> = object : ProtoAdapter<CapturePaymentForPasscodeLock>(
      FieldEncoding.LENGTH_DELIMITED, 
      CapturePaymentForPasscodeLock::class
    ) {
      // Must match what encode writes byte for byte, because an enclosing message uses this value
      // as the length prefix; a null field adds 0.
      override fun encodedSize(value: CapturePaymentForPasscodeLock): Int {
        var size = value.unknownFields.size
        size += EmvCaptureArgs.ADAPTER.encodedSizeWithTag(1, value.capture_args)
        return size
      }

      override fun encode(writer: ProtoWriter, value: CapturePaymentForPasscodeLock) {
        // Writes the known field first and then appends the preserved unknown bytes unchanged.
        EmvCaptureArgs.ADAPTER.encodeWithTag(writer, 1, value.capture_args)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CapturePaymentForPasscodeLock {
        var capture_args: EmvCaptureArgs? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          when (tag) {
            // If tag 1 appears more than once, each read overwrites the last, so the final
            // occurrence wins.
            1 -> capture_args = EmvCaptureArgs.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Returns the bytes gathered by readUnknownField during the loop, and closes the scope
        // that beginMessage opened.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return CapturePaymentForPasscodeLock(
          capture_args = capture_args,
          unknownFields = unknownFields
        )
      }

      // Redacts the nested args through their own adapter and drops all unknown bytes, which could
      // hold data the redaction cannot inspect.
      override fun redact(value: CapturePaymentForPasscodeLock): CapturePaymentForPasscodeLock = value.copy(
        capture_args = value.capture_args?.let(EmvCaptureArgs.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<CapturePaymentForPasscodeLock> = AndroidMessage.newCreator(ADAPTER)
  }
}
