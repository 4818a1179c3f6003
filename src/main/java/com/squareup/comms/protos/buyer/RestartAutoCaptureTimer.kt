/*
 * Defines an empty protobuf message whose whole payload is its preserved unknown fields. The
 * ADAPTER decodes by gathering every tag into that ByteString and encodes by writing it back
 * unchanged. The Builder, copy, equals and hashCode pass along or compare only that value, and
 * CREATOR reuses ADAPTER for Parcelable support.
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

public class RestartAutoCaptureTimer(
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<RestartAutoCaptureTimer, RestartAutoCaptureTimer.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two instances are equal exactly when their unknown-field bytes match, and hashCode uses the
   * same bytes, so the two stay consistent.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RestartAutoCaptureTimer) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The text form never shows unknown-field bytes, so two unequal messages can print identically.
   */
  public override fun toString(): String = "RestartAutoCaptureTimer{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): RestartAutoCaptureTimer =
      RestartAutoCaptureTimer(unknownFields)

  public class Builder : Message.Builder<RestartAutoCaptureTimer, Builder>() {
    override fun build(): RestartAutoCaptureTimer = RestartAutoCaptureTimer(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RestartAutoCaptureTimer> = object :
        ProtoAdapter<RestartAutoCaptureTimer>(
      FieldEncoding.LENGTH_DELIMITED,
      RestartAutoCaptureTimer::class
    ) {
      override fun encodedSize(value: RestartAutoCaptureTimer): Int {
        return value.unknownFields.size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: RestartAutoCaptureTimer) {
        // Writes the kept bytes as they are, so tags the decoder buffered come out in the order
        // they were read.
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): RestartAutoCaptureTimer {
        val beginMessage = reader.beginMessage()
        while (true) {
          // The loop only ends when nextTag returns -1; every other tag is read as unknown, so no
          // input tag is rejected here.
          val nextTag = reader.nextTag()
          // -1 marks the end of the message
          if (nextTag == -1) {
            val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
            return RestartAutoCaptureTimer(unknownFields)
          }
          reader.readUnknownField(nextTag)
        }
      }

      override fun redact(value: RestartAutoCaptureTimer): RestartAutoCaptureTimer =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    /**
     * Parcelling goes through ADAPTER, so a parcelled instance keeps its unknown fields just as a
     * protobuf round trip does.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<RestartAutoCaptureTimer> = AndroidMessage.newCreator<RestartAutoCaptureTimer>(ADAPTER)
  }
}
