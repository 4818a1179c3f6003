/*
 * Defines a protobuf message with no declared fields, so its only content is the unknown-field
 * bytes it was decoded or built with. The ADAPTER keeps every incoming tag as an unknown field,
 * writes those bytes back unchanged, and redacts by dropping them. Equality, hashing, copy and the
 * Builder all carry just that one ByteString, so a decode followed by an encode reproduces the
 * input.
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

public class ResetToCardOnFileAuthAgreement(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<ResetToCardOnFileAuthAgreement, ResetToCardOnFileAuthAgreement.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    // Copying the unknown fields into the builder lets build() give back an equal message, since
    // buildUnknownFields() is build's only input.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ResetToCardOnFileAuthAgreement) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  public override fun toString(): String = "ResetToCardOnFileAuthAgreement{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): ResetToCardOnFileAuthAgreement
      = ResetToCardOnFileAuthAgreement(unknownFields)

  public class Builder : Message.Builder<ResetToCardOnFileAuthAgreement, Builder>() {
    override fun build(): ResetToCardOnFileAuthAgreement =
        ResetToCardOnFileAuthAgreement(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ResetToCardOnFileAuthAgreement> = object :
        ProtoAdapter<ResetToCardOnFileAuthAgreement>(
      FieldEncoding.LENGTH_DELIMITED,
      ResetToCardOnFileAuthAgreement::class
    ) {
      // With no declared fields, the size is just the length of the kept unknown bytes, which
      // matches exactly what encode writes.
      override fun encodedSize(value: ResetToCardOnFileAuthAgreement): Int {
        return value.unknownFields.size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: ResetToCardOnFileAuthAgreement) {
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): ResetToCardOnFileAuthAgreement {
        val beginMessage = reader.beginMessage()
        // No tag is known to this message, so readUnknownField buffers each one; input holding
        // three unknown fields yields a ByteString containing all three.
        while (true) {
          val nextTag = reader.nextTag()
          // -1 marks the end of the message
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return ResetToCardOnFileAuthAgreement(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      // Redaction empties the unknown bytes, leaving a message equal to a default-built one.
      override fun redact(value: ResetToCardOnFileAuthAgreement): ResetToCardOnFileAuthAgreement =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<ResetToCardOnFileAuthAgreement> = AndroidMessage.newCreator<ResetToCardOnFileAuthAgreement>(ADAPTER)
  }
}
