/*
 * Defines a message type with no declared fields, so each instance holds only the unknown-field
 * bytes it was built or decoded with. The adapter sends every incoming tag into the unknown-field
 * buffer and writes those bytes back unchanged, so fields it does not know survive a decode and
 * re-encode. Equality, hashing, copying and the builder all work on that single byte string.
 * CREATOR turns the same adapter into an Android parcel codec.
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

public class CancelProcessingDippedCardForCardOnFile(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CancelProcessingDippedCardForCardOnFile, CancelProcessingDippedCardForCardOnFile.Builder>(ADAPTER,
    unknownFields) {
  /**
   * Passing the unknown bytes on means that build() on the returned builder yields a message equal
   * to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * The unknown bytes are the only state, so two messages with no unknown bytes are always equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CancelProcessingDippedCardForCardOnFile) return false
    return unknownFields == other.unknownFields
  }

  public override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  public override fun toString(): String {
    return "CancelProcessingDippedCardForCardOnFile{}"
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): CancelProcessingDippedCardForCardOnFile =
      CancelProcessingDippedCardForCardOnFile(unknownFields)

  public class Builder :
      Message.Builder<CancelProcessingDippedCardForCardOnFile,
      CancelProcessingDippedCardForCardOnFile.Builder>() {
    public override fun build(): CancelProcessingDippedCardForCardOnFile {
      return CancelProcessingDippedCardForCardOnFile(
        buildUnknownFields()
      )
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CancelProcessingDippedCardForCardOnFile> =
        object : ProtoAdapter<CancelProcessingDippedCardForCardOnFile>(
      FieldEncoding.LENGTH_DELIMITED,
      CancelProcessingDippedCardForCardOnFile::class
    ) {
      public override fun encodedSize(value: CancelProcessingDippedCardForCardOnFile): Int {
        // Only the unknown bytes are counted, matching encode, which writes nothing else; a length
        // prefix taken from this size must match the bytes actually written.
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, value: CancelProcessingDippedCardForCardOnFile) {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): CancelProcessingDippedCardForCardOnFile {
        var unknownFields = ByteString.EMPTY
        val token = reader.beginMessage()
        while (true) {
          // Tag -1 means the message has ended; every other tag is buffered by readUnknownField so
          // that endMessageAndGetUnknownFields can return it.
          when (val tag = reader.nextTag()) {
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        unknownFields = reader.endMessageAndGetUnknownFields(token)
        return CancelProcessingDippedCardForCardOnFile(
          unknownFields
        )
      }

      // Dropping the unknown bytes leaves an empty message, because they are the only data this
      // type holds.
      public override fun redact(value: CancelProcessingDippedCardForCardOnFile):
          CancelProcessingDippedCardForCardOnFile = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<CancelProcessingDippedCardForCardOnFile> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
