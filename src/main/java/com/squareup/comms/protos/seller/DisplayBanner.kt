/*
 * DisplayBanner holds an optional name, price and item_client_id as protobuf strings (tags 1 to 3)
 * and an optional quantity as an int32 (tag 4), each null when absent. The companion ADAPTER
 * computes sizes and encodes and decodes these four fields plus any unknown tags, and CREATOR
 * parcels the message through that adapter. Builder collects values through chainable setters, and
 * build, copy and decode all end in the same constructor, so every path yields an immutable
 * instance that carries the preserved unknown bytes.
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
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

/**
 * price is a String here, so it is stored, compared and encoded as text rather than as a number.
 */
class DisplayBanner(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  val name: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  val price: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  val item_client_id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
  )
  @JvmField
  val quantity: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<DisplayBanner, DisplayBanner.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder() = Builder().also {
    it.name = name
    it.price = price
    it.item_client_id = item_client_id
    it.quantity = quantity
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayBanner) return false
    // Equality covers all four fields and the unknown bytes; quantity is a nullable Int, so null
    // and 0 are different values.
    return unknownFields == other.unknownFields && name == other.name
      && price == other.price && item_client_id == other.item_client_id
      && quantity == other.quantity
  }

  override fun hashCode(): Int {
    // The hash is cached as in Discount; each field is mixed in as result * 37 plus its hash, with
    // null counting as 0, and the Int arithmetic wraps on overflow.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (price?.hashCode() ?: 0)
      result = result * 37 + (item_client_id?.hashCode() ?: 0)
      result = result * 37 + (quantity?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (name != null) result.add("name=$name")
    if (price != null) result.add("price=$price")
    if (item_client_id != null) result.add("item_client_id=$item_client_id")
    if (quantity != null) result.add("quantity=$quantity")
    return result.joinToString(prefix = "DisplayBanner{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep this instance's values, so copy(quantity = 2) changes only the
   * quantity, while passing null clears a field.
   */
  fun copy(
      name: String? = this.name,
      price: String? = this.price,
      item_client_id: String? = this.item_client_id,
      quantity: Int? = this.quantity,
      unknownFields: ByteString = this.unknownFields,
  ): DisplayBanner = DisplayBanner(name, price, item_client_id, quantity, unknownFields)

  /**
   * Every setter returns the same builder for chaining; fields start as null, so build() with
   * nothing set gives an all-null banner.
   */
  class Builder : Message.Builder<DisplayBanner, Builder>() {
    @JvmField
    var name: String? = null

    @JvmField
    var price: String? = null

    @JvmField
    var item_client_id: String? = null

    @JvmField
    var quantity: Int? = null

    fun name(name: String?): Builder {
      this.name = name
      return this
    }

    fun price(price: String?): Builder {
      this.price = price
      return this
    }

    fun item_client_id(item_client_id: String?): Builder {
      this.item_client_id = item_client_id
      return this
    }

    fun quantity(quantity: Int?): Builder {
      this.quantity = quantity
      return this
    }

    override fun build() = DisplayBanner(
      name = name,
      price = price,
      item_client_id = item_client_id,
      quantity = quantity,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayBanner> = object : ProtoAdapter<DisplayBanner>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisplayBanner::class
    ) {
      override fun encodedSize(value: DisplayBanner): Int {
        // Worked example: a name of "Tea" costs a key byte, a length byte and 3 data bytes, 5 in
        // all, and a quantity of 3 costs one key byte plus one varint byte, 2 in all; with nothing
        // else set the total is 7.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.price)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.item_client_id)
        // A negative quantity is sign-extended under int32 varint encoding and takes 10 bytes plus
        // its key byte.
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.quantity)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DisplayBanner) {
        // Fields are written in tag order and the unknown bytes last, the same parts encodedSize
        // counts.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.price)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.item_client_id)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.quantity)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DisplayBanner {
        var name: String? = null
        var price: String? = null
        var item_client_id: String? = null
        var quantity: Int? = null
        // Tags 1 to 4 overwrite the locals, so the last occurrence of a repeated tag wins; any
        // other tag is collected by forEachTag into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> price = ProtoAdapter.STRING.decode(reader)
            3 -> item_client_id = ProtoAdapter.STRING.decode(reader)
            4 -> quantity = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Fields missing from the input stay null rather than taking proto defaults, so a missing
        // quantity is null, not 0.
        return DisplayBanner(
          name = name,
          price = price,
          item_client_id = item_client_id,
          quantity = quantity,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps name, price, item_client_id and quantity and removes only the unknown
      // fields.
      override fun redact(value: DisplayBanner): DisplayBanner = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling goes through ADAPTER, so a parcel holds the same bytes that encode produces.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<DisplayBanner> = AndroidMessage.newCreator(ADAPTER)
  }
}
