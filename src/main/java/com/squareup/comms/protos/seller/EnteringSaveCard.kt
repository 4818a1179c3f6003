/*
 * Wraps a message that declares no fields and keeps every decoded field as raw unknownFields. The
 * adapter decodes by buffering each tag it reads and encodes by emitting the stored bytes
 * unchanged, which preserves content this type does not know. Builders and copy carry the same
 * ByteString across instances. CREATOR reuses the adapter for Android parcels.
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

class EnteringSaveCard : AndroidMessage<EnteringSaveCard, EnteringSaveCard.Builder> {

  @JvmOverloads
  constructor(unknownFields: ByteString = ByteString.EMPTY) : super(ADAPTER, unknownFields)

  override fun newBuilder(): EnteringSaveCard.Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringSaveCard) return false
    return unknownFields == other.unknownFields
  }

  /**
   * Hashing the same bytes that equals compares keeps equal instances in the same hash bucket.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * With no argument, copy returns a new instance holding these same bytes.
   */
  fun copy(unknownFields: ByteString = this.unknownFields): EnteringSaveCard =
      EnteringSaveCard(unknownFields)

  override fun toString() = "EnteringSaveCard{}"

  class Builder : Message.Builder<EnteringSaveCard, Builder>() {
    /**
     * build() wraps whatever bytes were added to the builder, so an untouched builder produces an
     * empty instance.
     */
    override fun build() = EnteringSaveCard(buildUnknownFields())
  }

  companion object {
    @JvmField
    val ADAPTER = object : ProtoAdapter<EnteringSaveCard>(
        FieldEncoding.LENGTH_DELIMITED,
        EnteringSaveCard::class
    ) {
      override fun encodedSize(value: EnteringSaveCard): Int =
          value.unknownFields.size

      override fun encode(
        writer: ProtoWriter,
        value: EnteringSaveCard
      ) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EnteringSaveCard {
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> return EnteringSaveCard(reader.endMessageAndGetUnknownFields(token))
            else -> reader.readUnknownField(tag)
          }
        }
      }

      override fun redact(value: EnteringSaveCard): EnteringSaveCard =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<EnteringSaveCard> = AndroidMessage.newCreator(ADAPTER)
  }
}
