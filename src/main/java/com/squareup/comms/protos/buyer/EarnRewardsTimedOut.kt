/*
 * Carries an event that defines no fields of its own and keeps only the unknown protobuf bytes it
 * was decoded with. Its ProtoAdapter takes its size from those bytes, writes them straight back,
 * and on decode gathers every tag into them. During decode, beginMessage and
 * endMessageAndGetUnknownFields must be paired through the same token. equals, hashCode, copy and
 * the builder all treat that byte string as the message's entire state.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import java.io.IOException
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Message without fields; only unknown fields are carried along.
 */
class EarnRewardsTimedOut(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EarnRewardsTimedOut, EarnRewardsTimedOut.Builder>(ADAPTER, unknownFields) {
  override
  fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    // Returning a builder that already holds the unknown bytes means newBuilder().build() gives
    // back an equal instance.
    return builder
  }

  override
  fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EarnRewardsTimedOut) return false
    return unknownFields == other.unknownFields
  }

  override
  fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): EarnRewardsTimedOut =
      EarnRewardsTimedOut(unknownFields)

  override
  /**
   * toString never shows the unknown bytes, so every instance prints the same text.
   */
  fun toString(): String = "EarnRewardsTimedOut{}"

  class Builder : Message.Builder<EarnRewardsTimedOut, Builder>() {
    override
    fun build(): EarnRewardsTimedOut = EarnRewardsTimedOut(
        buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EarnRewardsTimedOut> = object : ProtoAdapter<EarnRewardsTimedOut>(
      FieldEncoding.LENGTH_DELIMITED,
      EarnRewardsTimedOut::class
    ) {
      override
      fun encodedSize(value: EarnRewardsTimedOut): Int {
        // Only unknown bytes contribute, so the size is 0 unless the message was decoded with
        // extra tags or built with them.
        var size = value.unknownFields.size
        return size
      }

      @Throws(IOException::class)
      override
      fun encode(writer: ProtoWriter, value: EarnRewardsTimedOut) {
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override
      fun decode(reader: ProtoReader): EarnRewardsTimedOut {
        // The token from beginMessage must be passed back to endMessageAndGetUnknownFields. That
        // call closes this nested message and collects the bytes buffered in the loop.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          reader.readUnknownField(tag)
        }
        return EarnRewardsTimedOut(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      override
      fun redact(value: EarnRewardsTimedOut): EarnRewardsTimedOut = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EarnRewardsTimedOut> = AndroidMessage.newCreator(ADAPTER)
  }
}
