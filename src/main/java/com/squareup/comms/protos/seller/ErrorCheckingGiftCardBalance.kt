/*
 * Models a message with no declared fields whose only state is the unknown-field bytes carried
 * from decoding. The builder, copy and adapter all pass that one ByteString through unchanged, and
 * redaction clears it.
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

public class ErrorCheckingGiftCardBalance(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ErrorCheckingGiftCardBalance,
  ErrorCheckingGiftCardBalance.Builder>(ADAPTER, unknownFields) {
  /**
   * Copying the unknown bytes into the new builder keeps a build from this builder equal to the
   * original.
   */
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ErrorCheckingGiftCardBalance) return false
    return unknownFields == other.unknownFields
  }

  /**
   * The hash comes from the unknown bytes only, which matches equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "ErrorCheckingGiftCardBalance{}"

  public fun copy(unknownFields: ByteString = this.unknownFields):
    ErrorCheckingGiftCardBalance = ErrorCheckingGiftCardBalance(unknownFields)

  public class Builder : Message.Builder<ErrorCheckingGiftCardBalance, Builder>() {
    // buildUnknownFields yields whatever bytes were added to the builder, or empty bytes if none
    // were added.
    override fun build(): ErrorCheckingGiftCardBalance = ErrorCheckingGiftCardBalance(
      buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ErrorCheckingGiftCardBalance> =
      object : ProtoAdapter<ErrorCheckingGiftCardBalance>(
        FieldEncoding.LENGTH_DELIMITED,
        ErrorCheckingGiftCardBalance::class
      ) {
        override fun encodedSize(`value`: ErrorCheckingGiftCardBalance): Int =
          value.unknownFields.size

        override fun encode(writer: ProtoWriter, `value`: ErrorCheckingGiftCardBalance): Unit {
          // Writes the saved bytes back verbatim, so a decode followed by an encode keeps fields
          // this class does not map.
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): ErrorCheckingGiftCardBalance {
          // forEachTag collects every field read through readUnknownField into the returned
          // ByteString.
          val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                else -> reader.readUnknownField(tag)
              }
            }
          return ErrorCheckingGiftCardBalance(unknownFields)
        }

        override fun redact(`value`: ErrorCheckingGiftCardBalance): ErrorCheckingGiftCardBalance =
          value.copy(ByteString.EMPTY)
      }

    @JvmField
    public val CREATOR: Parcelable.Creator<ErrorCheckingGiftCardBalance> =
      AndroidMessage.newCreator(ADAPTER)
  }
}
