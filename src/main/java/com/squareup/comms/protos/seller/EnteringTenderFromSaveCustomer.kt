/*
 * Represents a message that declares no fields of its own, so its whole content is the raw bytes
 * of any fields read but not recognized here. The adapter turns those bytes to and from the wire,
 * and the builder carries them between instances. Equality, hashing and copying all depend on
 * those bytes alone.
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

public class EnteringTenderFromSaveCustomer(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<EnteringTenderFromSaveCustomer,
  EnteringTenderFromSaveCustomer.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with this instance's unrecognized bytes so that build returns an equal
   * message.
   */
  override fun newBuilder(): Builder = Builder().also { it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnteringTenderFromSaveCustomer) return false
    // Two instances are equal exactly when their unrecognized bytes match; two empty ones are
    // equal.
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Prints no content, so the unrecognized bytes never appear in the string form.
   */
  override fun toString(): String = "EnteringTenderFromSaveCustomer{}"

  public fun copy(unknownFields: ByteString = this.unknownFields):
    EnteringTenderFromSaveCustomer = EnteringTenderFromSaveCustomer(unknownFields)

  public class Builder : Message.Builder<EnteringTenderFromSaveCustomer, Builder>() {
    override fun build(): EnteringTenderFromSaveCustomer = EnteringTenderFromSaveCustomer(
      buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EnteringTenderFromSaveCustomer> =
      object : ProtoAdapter<EnteringTenderFromSaveCustomer>(
        FieldEncoding.LENGTH_DELIMITED,
        EnteringTenderFromSaveCustomer::class
      ) {
        override fun encodedSize(`value`: EnteringTenderFromSaveCustomer): Int =
          value.unknownFields.size

        override fun encode(writer: ProtoWriter, `value`: EnteringTenderFromSaveCustomer): Unit {
          writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): EnteringTenderFromSaveCustomer {
          // Every tag falls to the else branch, so each field is kept as unknown; empty input
          // yields an instance with empty bytes.
          val unknownFields = reader.forEachTag { tag ->
              when (tag) {
                else -> reader.readUnknownField(tag)
              }
            }
          return EnteringTenderFromSaveCustomer(unknownFields)
        }

        override fun redact(`value`: EnteringTenderFromSaveCustomer): EnteringTenderFromSaveCustomer
          = value.copy(ByteString.EMPTY)
      }

    @JvmField
    public val CREATOR: Parcelable.Creator<EnteringTenderFromSaveCustomer> =
      AndroidMessage.newCreator(ADAPTER)
  }
}
