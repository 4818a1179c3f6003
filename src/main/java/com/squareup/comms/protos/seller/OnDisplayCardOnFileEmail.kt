/*
 * Defines an immutable protobuf message with one optional string field under tag 1. Bytes for tags
 * it does not model are kept alongside that field. The companion ADAPTER converts instances to and
 * from wire bytes. Builder assembles new instances, and newBuilder seeds a Builder from an
 * existing one. CREATOR rebuilds instances from a Parcel through the same adapter. Decode keeps
 * unknown tags, and encode writes them back after field 1, so a decode-encode round trip keeps
 * fields this class does not name.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

class OnDisplayCardOnFileEmail(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val buyer_email: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<OnDisplayCardOnFileEmail, OnDisplayCardOnFileEmail.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.buyer_email = buyer_email
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is OnDisplayCardOnFileEmail) return false
    return unknownFields == other.unknownFields
        && buyer_email == other.buyer_email
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
    // message whose real hash is 0 is simply recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null buyer_email contributes 0, so null and absent compare and hash the same.
      result = result * 37 + (buyer_email?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only a non-null field is listed, so a message with no email prints as
    // OnDisplayCardOnFileEmail{} and unknown fields are never shown.
    if (buyer_email != null) result += """buyer_email=${buyer_email}"""
    return result.joinToString(prefix = "OnDisplayCardOnFileEmail{", separator = ", ", postfix = "}")
  }

  fun copy(buyer_email: String? = this.buyer_email, unknownFields: ByteString = this.unknownFields):
      OnDisplayCardOnFileEmail = OnDisplayCardOnFileEmail(buyer_email, unknownFields)

  class Builder : Message.Builder<OnDisplayCardOnFileEmail, Builder>() {
    @JvmField
    var buyer_email: String? = null

    fun buyer_email(buyer_email: String?): Builder {
      this.buyer_email = buyer_email
      return this
    }

    override fun build(): OnDisplayCardOnFileEmail = OnDisplayCardOnFileEmail(
      buyer_email,
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<OnDisplayCardOnFileEmail> = object :
        ProtoAdapter<OnDisplayCardOnFileEmail>(
      FieldEncoding.LENGTH_DELIMITED, 
      OnDisplayCardOnFileEmail::class
    ) {
      override fun encodedSize(value: OnDisplayCardOnFileEmail): Int {
        var size = value.unknownFields.size
        // This total must match the bytes encode writes, because the size is used when the message
        // is nested length-delimited inside another.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.buyer_email)
        return size
      }

      override fun encode(writer: ProtoWriter, value: OnDisplayCardOnFileEmail) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.buyer_email)
        // Unknown fields are appended after field 1, mirroring the order encodedSize counts them.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): OnDisplayCardOnFileEmail {
        var buyer_email: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 reassigns the variable, so the last occurrence in the stream wins.
            1 -> buyer_email = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return OnDisplayCardOnFileEmail(
          buyer_email = buyer_email,
          unknownFields = unknownFields
        )
      }

      // Redaction drops unknown bytes but keeps buyer_email, since that field carries no redaction
      // marker here.
      override fun redact(value: OnDisplayCardOnFileEmail): OnDisplayCardOnFileEmail =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<OnDisplayCardOnFileEmail> = AndroidMessage.newCreator(ADAPTER)
  }
}
