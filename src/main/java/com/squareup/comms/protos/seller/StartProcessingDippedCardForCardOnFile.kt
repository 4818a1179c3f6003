/*
 * Defines a protobuf message with no declared fields; its only state is the unknown fields it was
 * decoded with. The companion ADAPTER converts it to and from the wire form, Builder recreates it
 * from those fields, and CREATOR rebuilds it from an Android Parcel through ADAPTER.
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

class StartProcessingDippedCardForCardOnFile(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<StartProcessingDippedCardForCardOnFile, StartProcessingDippedCardForCardOnFile.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeding the builder with the unknown fields keeps them through a newBuilder().build() round
   * trip.
   */
  override fun newBuilder(): Builder = Builder().apply {
    addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StartProcessingDippedCardForCardOnFile) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Hashing follows equals: both use only unknownFields, so equal messages hash alike.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  fun copy(unknownFields: ByteString = this.unknownFields): StartProcessingDippedCardForCardOnFile = StartProcessingDippedCardForCardOnFile(unknownFields)

  override fun toString() = "StartProcessingDippedCardForCardOnFile{}"

  class Builder : Message.Builder<StartProcessingDippedCardForCardOnFile,
      Builder>() {
    override fun build(): StartProcessingDippedCardForCardOnFile {
      // buildUnknownFields() returns whatever was added through addUnknownFields, or empty bytes
      // if nothing was added.
      return StartProcessingDippedCardForCardOnFile(buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StartProcessingDippedCardForCardOnFile> = object : ProtoAdapter<StartProcessingDippedCardForCardOnFile>(
      FieldEncoding.LENGTH_DELIMITED,
      StartProcessingDippedCardForCardOnFile::class
    ) {
      override fun encodedSize(value: StartProcessingDippedCardForCardOnFile): Int {
        // The encoded size is just the unknown bytes, since there are no declared fields to add.
        return value.unknownFields.size
      }

      override fun encode(writer: ProtoWriter, value: StartProcessingDippedCardForCardOnFile) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): StartProcessingDippedCardForCardOnFile {
        // This token from beginMessage must be handed back to endMessageAndGetUnknownFields when
        // tag -1 ends the message, which then returns the fields gathered by readUnknownField.
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> return StartProcessingDippedCardForCardOnFile(
                unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
            )
            else -> reader.readUnknownField(tag)
          }
        }
      }

      override fun redact(value: StartProcessingDippedCardForCardOnFile):
          StartProcessingDippedCardForCardOnFile {
        // Clearing unknown fields is all that redaction can change here, so the result equals a
        // default instance.
        return value.copy(
            unknownFields = ByteString.EMPTY
        )
      }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<StartProcessingDippedCardForCardOnFile> = AndroidMessage.newCreator(ADAPTER)
  }
}
