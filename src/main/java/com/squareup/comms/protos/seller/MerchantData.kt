/*
 * Defines a Wire protobuf message that holds an optional name string under tag 1 and a repeated
 * list of byte blobs under tag 2, and keeps any other tags as unknown fields. ADAPTER converts
 * between the two declared fields and the wire bytes. The Builder and newBuilder let a caller
 * rebuild an instance with changes. equals and the cached hashCode cover the two fields together
 * with the unknown bytes. CREATOR parcels the message through ADAPTER.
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
import shadow.com.squareup.wire.internal.immutableCopyOf
import shadow.okio.ByteString

/**
 * Data about the merchant: its name and background images.
 */
public class MerchantData(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val merchant_name: String? = null,
  background_images: List<ByteString> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<MerchantData, MerchantData.Builder>(ADAPTER, unknownFields) {
  /**
   * Repeated bytes are never packed, so every image is written as its own tag 2 record, and decode
   * appends them in the order they arrive.
   */
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.REPEATED
  )
  @JvmField
  public val background_images: List<ByteString> = immutableCopyOf("background_images",
      background_images)

  /**
   * The builder gets both fields plus the unknown bytes, so build() on an untouched builder
   * returns an equal message.
   */
  public override fun newBuilder(): Builder = Builder().apply {
    merchant_name = this@MerchantData.merchant_name
    background_images = this@MerchantData.background_images
    addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MerchantData) return false
    return unknownFields == other.unknownFields
        && merchant_name == other.merchant_name
        && background_images == other.background_images
  }

  public override fun hashCode(): Int {
    // hashCode is a cached field where 0 means "not yet computed". A message whose real hash is 0
    // therefore recomputes it on every call. Example: unknown hash h, a null name and list hash L
    // give (h*37 + 0)*37 + L.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (merchant_name?.hashCode() ?: 0)
      result = result * 37 + background_images.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // A null name and an empty image list are both left out. A message with name Cafe and no
    // images prints MerchantData{merchant_name=Cafe}, and an empty one prints MerchantData{}.
    val result = mutableListOf<String>()
    if (merchant_name != null) {
      result += """merchant_name=${merchant_name}"""
    }
    if (background_images.isNotEmpty()) {
      result += """background_images=${background_images}"""
    }
    return result.joinToString(prefix = "MerchantData{", separator = ", ", postfix = "}")
  }

  public fun copy(
    merchant_name: String? = this.merchant_name,
    background_images: List<ByteString> = this.background_images,
    unknownFields: ByteString = this.unknownFields
  ): MerchantData = MerchantData(merchant_name, background_images, unknownFields)

  public class Builder : Message.Builder<MerchantData, Builder>() {
    @JvmField
    public var merchant_name: String? = null

    @JvmField
    public var background_images: List<ByteString> = emptyList()

    public fun merchant_name(merchant_name: String?): Builder {
      this.merchant_name = merchant_name
      return this
    }

    // Null elements are rejected here. Assigning the public background_images field directly skips
    // this check.
    public fun background_images(background_images: List<ByteString>): Builder {
      checkElementsNotNull(background_images)
      this.background_images = background_images
      return this
    }

    public override fun build(): MerchantData = MerchantData(
      merchant_name = merchant_name,
      background_images = background_images,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MerchantData> = object : ProtoAdapter<MerchantData>(
      FieldEncoding.LENGTH_DELIMITED, 
      MerchantData::class
    ) {
      // The total must equal what encode writes. A null name adds nothing. The name "Cafe" adds 6
      // bytes: 1 for the key, 1 for the length and 4 for the text. Two 3-byte images add 2 × (1 +
      // 1 + 3) = 10 bytes.
      public override fun encodedSize(`value`: MerchantData): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.merchant_name)
        size += ProtoAdapter.BYTES.asRepeated().encodedSizeWithTag(2, value.background_images)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: MerchantData) {
        // Declared fields go first and the retained unknown bytes follow, so unknown tags come out
        // after tags 1 and 2 whatever their original position.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.merchant_name)
        ProtoAdapter.BYTES.asRepeated().encodeWithTag(writer, 2, value.background_images)
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): MerchantData {
        var merchant_name: String? = null
        val background_images = mutableListOf<ByteString>()
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            // If tag 1 appears more than once, the last value read replaces the earlier ones.
            1 -> merchant_name = ProtoAdapter.STRING.decode(reader)
            2 -> background_images.add(ProtoAdapter.BYTES.decode(reader))
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return MerchantData(
          merchant_name = merchant_name,
          background_images = background_images,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Only unknown fields are dropped. The name and images pass through redaction unchanged.
      public override fun redact(`value`: MerchantData): MerchantData = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<MerchantData> = AndroidMessage.newCreator(ADAPTER)
  }
}
