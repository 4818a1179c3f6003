/*
 * A fieldless Wire message, also usable as an Android Parcelable, whose whole content is whatever
 * unknown bytes it was decoded or built with. The companion ADAPTER passes those bytes through in
 * both directions, and Builder, newBuilder and copy carry them between instances.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.okio.ByteString

/**
 * Display the idle screen.
 */
class DisplayIdleScreen(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayIdleScreen, DisplayIdleScreen.Builder>(ADAPTER, unknownFields) {
  /**
   * Carries over only the unknown bytes, because the message has no other state.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality rests entirely on the unknown bytes, so all empty instances are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayIdleScreen) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Computed fresh from the unknown bytes on each call instead of being cached.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): DisplayIdleScreen =
      DisplayIdleScreen(unknownFields)

  /**
   * Constant text that does not reflect any unknown bytes held.
   */
  override fun toString(): String = "DisplayIdleScreen{}"

  class Builder : Message.Builder<DisplayIdleScreen, Builder>() {
    public override fun build(): DisplayIdleScreen = DisplayIdleScreen(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayIdleScreen> = object :
        ProtoAdapter<DisplayIdleScreen>(
      FieldEncoding.LENGTH_DELIMITED,
      DisplayIdleScreen::class
    ) {
      // Equals the raw length of the unknown bytes, which is zero for an empty instance.
      override fun encodedSize(value: DisplayIdleScreen): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: DisplayIdleScreen): Unit {
        writer.writeBytes(value.unknownFields)
      }

      // Treats every tag as unknown and stores it until nextTag reports -1. Those bytes then come
      // back from endMessageAndGetUnknownFields using the token from beginMessage.
      override fun decode(reader: ProtoReader): DisplayIdleScreen {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayIdleScreen(
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // With the unknown bytes removed, nothing remains, so the result equals DisplayIdleScreen().
      override fun redact(value: DisplayIdleScreen): DisplayIdleScreen =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayIdleScreen> = AndroidMessage.newCreator(ADAPTER)
  }
}
