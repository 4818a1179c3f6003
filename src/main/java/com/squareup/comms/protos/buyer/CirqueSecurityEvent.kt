/*
 * Defines an immutable protobuf message with two required fields, an int32 status under tag 1 and
 * a BuyerCardReaderInfo under tag 2, and it keeps any unrecognized field bytes. The companion
 * ADAPTER does all wire work: sizing, encoding, decoding and redaction. The Builder collects the
 * fields, and build() refuses to produce a message while either one is unset. CREATOR lets Android
 * parcel the message through that same adapter. Equality and hashing cover both fields and the
 * unknown bytes.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

class CirqueSecurityEvent(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val status: Int,
  @field:WireField(
      tag = 2,
      adapter = "com.squareup.comms.protos.buyer.BuyerCardReaderInfo#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val card_reader_info: BuyerCardReaderInfo,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CirqueSecurityEvent, CirqueSecurityEvent.Builder>(ADAPTER, unknownFields) {
  /**
   * Unknown fields are copied into the builder so that a message rebuilt from it still re-emits
   * bytes this version could not parse.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.status = status
    builder.card_reader_info = card_reader_info
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CirqueSecurityEvent) return false
    return unknownFields == other.unknownFields
        && status == other.status
        && card_reader_info == other.card_reader_info
  }

  /**
   * The result is cached in the inherited hashCode field, and 0 means not yet computed. A hash
   * that truly equals 0 is therefore recomputed on every call. Each step multiplies by 37 and adds
   * the next part: unknown bytes, then status, then card_reader_info.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      result = result * 37 + card_reader_info.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Unknown fields are left out, so the output looks like CirqueSecurityEvent{status=3,
   * card_reader_info=...}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """status=$status"""
    result += """card_reader_info=$card_reader_info"""
    return result.joinToString(prefix = "CirqueSecurityEvent{", separator = ", ", postfix = "}")
  }

  fun copy(
    status: Int = this.status,
    card_reader_info: BuyerCardReaderInfo = this.card_reader_info,
    unknownFields: ByteString = this.unknownFields
  ): CirqueSecurityEvent = CirqueSecurityEvent(status, card_reader_info, unknownFields)

  /**
   * Both fields are nullable here so that build() can tell an unset field from a set one.
   */
  class Builder : Message.Builder<CirqueSecurityEvent, Builder>() {
    @JvmField
    var status: Int? = null

    @JvmField
    var card_reader_info: BuyerCardReaderInfo? = null

    fun status(status: Int): Builder {
      this.status = status
      return this
    }

    fun card_reader_info(card_reader_info: BuyerCardReaderInfo): Builder {
      this.card_reader_info = card_reader_info
      return this
    }

    // Status is checked before card_reader_info, so when both are unset only status is reported.
    // Each check throws the exception returned by missingRequiredFields.
    override fun build(): CirqueSecurityEvent {
      val status = this.status
      if (status == null) {
        throw missingRequiredFields(status, "status")
      }
      val card_reader_info = this.card_reader_info
      if (card_reader_info == null) {
        throw missingRequiredFields(card_reader_info, "card_reader_info")
      }
      return CirqueSecurityEvent(status, card_reader_info, buildUnknownFields())
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CirqueSecurityEvent> = object : ProtoAdapter<CirqueSecurityEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      CirqueSecurityEvent::class
    ) {
      // This must equal the byte count that encode() writes: each tagged field plus the raw
      // unknown bytes.
      override fun encodedSize(value: CirqueSecurityEvent): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.status)
        size += BuyerCardReaderInfo.ADAPTER.encodedSizeWithTag(2, value.card_reader_info)
        return size
      }

      // Known fields are written in tag order and the unknown bytes are appended last. A
      // re-encoded message therefore places retained unknown fields after tags 1 and 2.
      override fun encode(writer: ProtoWriter, value: CirqueSecurityEvent) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.status)
        BuyerCardReaderInfo.ADAPTER.encodeWithTag(writer, 2, value.card_reader_info)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CirqueSecurityEvent {
        var status: Int? = null
        var card_reader_info: BuyerCardReaderInfo? = null
        // forEachTag reads every tag until the message ends and returns the bytes of unrecognized
        // tags. If tag 1 or 2 repeats, the last value read wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.INT32.decode(reader)
            2 -> card_reader_info = BuyerCardReaderInfo.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Required fields are checked only after the whole message is read, so an input missing
        // either tag fails here rather than mid-stream.
        if (status == null) {
          throw missingRequiredFields(status, "status")
        }
        if (card_reader_info == null) {
          throw missingRequiredFields(card_reader_info, "card_reader_info")
        }
        return CirqueSecurityEvent(status!!, card_reader_info!!, unknownFields)
      }

      // Status is kept unchanged, card_reader_info is redacted by its own adapter, and unknown
      // bytes are dropped because their contents cannot be vetted.
      override fun redact(value: CirqueSecurityEvent): CirqueSecurityEvent = value.copy(
        card_reader_info = BuyerCardReaderInfo.ADAPTER.redact(value.card_reader_info),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling reuses ADAPTER, so a parceled message carries the same bytes as its wire form.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<CirqueSecurityEvent> = AndroidMessage.newCreator(ADAPTER)
  }
}
