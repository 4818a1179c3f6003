/*
 * Carries a repeated list of strings, details, as tag 1 of a protobuf message, plus any unknown
 * fields. ADAPTER turns the list into one tagged length-delimited record per string and back, and
 * CREATOR reuses that encoding for Android Parcels. The message is immutable, so Builder or copy
 * produce changed instances. Equality and the cached hash consider both the list and the unknown
 * bytes, while toString shows only the list.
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
import shadow.com.squareup.wire.internal.checkElementsNotNull
import shadow.okio.ByteString

class DisplayCustomerDetails(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter${'#'}STRING",
    label = WireField.Label.REPEATED
  )
  val details: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayCustomerDetails, DisplayCustomerDetails.Builder>(ADAPTER,
    unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.details = details
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayCustomerDetails) return false
    return unknownFields == other.unknownFields
        && details == other.details
  }

  /**
   * The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
   * result that really is 0 is recomputed on each call. The unknown bytes are mixed in first, then
   * the list, with a multiply by 37 between them.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + details.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, which gives DisplayCustomerDetails{}.
    if (details.isNotEmpty()) result += """details=$details"""
    return result.joinToString(prefix = "DisplayCustomerDetails{", separator = ", ", postfix =
        "}")
  }

  fun copy(details: List<String> = this.details, unknownFields: ByteString = this.unknownFields):
      DisplayCustomerDetails = DisplayCustomerDetails(details, unknownFields)

  class Builder : Message.Builder<DisplayCustomerDetails, Builder>() {
    @JvmField
    var details: List<String> = emptyList()

    // Rejects a list containing null elements before storing it; assigning the field directly does
    // not run this check.
    fun details(details: List<String>): Builder {
      checkElementsNotNull(details)
      this.details = details
      return this
    }

    override fun build(): DisplayCustomerDetails = DisplayCustomerDetails(
      details = details,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayCustomerDetails> = object :
        ProtoAdapter<DisplayCustomerDetails>(
        FieldEncoding.LENGTH_DELIMITED, 
        DisplayCustomerDetails::class
        ) {
      override fun encodedSize(value: DisplayCustomerDetails): Int {
        var size = value.unknownFields.size
        // Each string is written as its own tag-1 record. For details ["ab"] that is one key byte,
        // one length byte and two data bytes, 4 in total, added to the length of the unknown
        // bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.details)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DisplayCustomerDetails) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.details)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DisplayCustomerDetails {
        val details = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record appends one string, so repeated records rebuild the list in wire
            // order, and a message without tag 1 yields an empty list.
            1 -> details.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayCustomerDetails(
          details = details,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps the details and clears only the unknown bytes.
      override fun redact(value: DisplayCustomerDetails): DisplayCustomerDetails = value.copy(
        details = value.details,
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DisplayCustomerDetails> = AndroidMessage.newCreator(ADAPTER)
  }
}
