/*
 * An immutable protobuf message holding eight nullable scalar fields and two repeated lists of Tax
 * and Discount sub-messages, plus any unrecognized wire fields kept as raw bytes in unknownFields.
 * The companion ADAPTER sizes, encodes, decodes and redacts instances by field tag, and CREATOR
 * lets Android parcel instances through that same adapter. Builder collects values mutably, and
 * build() hands them to the constructor along with buffered unknown fields; newBuilder() and
 * copy() go the other way, starting from an existing instance. equals and hashCode cover all ten
 * fields plus unknownFields, while toString leaves the unknown bytes out.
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
import shadow.com.squareup.wire.internal.redactElements
import shadow.okio.ByteString

/**
 * A null scalar means the field was absent on the wire, while the two lists default to empty
 * rather than null. The tag in each WireField annotation must match the tag used in ADAPTER below,
 * because encode and decode address fields only by tag.
 */
class DisplayItem(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val name: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val price: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val description: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val client_id: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.comms.protos.seller.Tax#ADAPTER",
    label = WireField.Label.REPEATED
  )
  @JvmField
  val taxes: List<Tax> = emptyList(),
  @field:WireField(
    tag = 6,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val is_discount_row: Boolean? = null,
  @field:WireField(
    tag = 7,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32"
  )
  @JvmField
  val quantity: Int? = null,
  @field:WireField(
    tag = 8,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val per_unit_price_and_quantity: String? = null,
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.comms.protos.seller.Discount#ADAPTER",
    label = WireField.Label.REPEATED
  )
  @JvmField
  val discounts: List<Discount> = emptyList(),
  @field:WireField(
    tag = 10,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val is_section_header_row: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayItem, DisplayItem.Builder>(ADAPTER, unknownFields) {
  // Each field is assigned straight across, so the builder's taxes and discounts refer to the same
  // list objects as this instance.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.name = name
    builder.price = price
    builder.description = description
    builder.client_id = client_id
    builder.taxes = taxes
    builder.is_discount_row = is_discount_row
    builder.quantity = quantity
    builder.per_unit_price_and_quantity = per_unit_price_and_quantity
    builder.discounts = discounts
    builder.is_section_header_row = is_section_header_row
    // Without this step, unrecognized fields read from the wire would be dropped when the builder
    // is built again.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  // unknownFields is compared first, so two items with identical known fields but different extra
  // wire bytes are unequal. The lists compare element by element.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayItem) return false
    if (unknownFields != other.unknownFields) return false
    if (name != other.name) return false
    if (price != other.price) return false
    if (description != other.description) return false
    if (client_id != other.client_id) return false
    if (taxes != other.taxes) return false
    if (is_discount_row != other.is_discount_row) return false
    if (quantity != other.quantity) return false
    if (per_unit_price_and_quantity != other.per_unit_price_and_quantity) return false
    if (discounts != other.discounts) return false
    if (is_section_header_row != other.is_section_header_row) return false
    return true
  }

  // The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
  // combination that really hashes to 0 is recomputed on every call. Each step multiplies by 37
  // and adds the field's hash, and a null adds 0. For example, with unknownFields hashing to h and
  // only name "a" set (hash 97), the name step gives h*37+97, and each later null step just
  // multiplies by 37.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (price?.hashCode() ?: 0)
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + (client_id?.hashCode() ?: 0)
      result = result * 37 + taxes.hashCode()
      result = result * 37 + (is_discount_row?.hashCode() ?: 0)
      result = result * 37 + (quantity?.hashCode() ?: 0)
      result = result * 37 + (per_unit_price_and_quantity?.hashCode() ?: 0)
      result = result * 37 + discounts.hashCode()
      result = result * 37 + (is_section_header_row?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Only non-null scalars and non-empty lists are listed, and unknownFields is never shown, so an
  // item with nothing set prints "DisplayItem{}".
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (name != null) result += """name=$name"""
    if (price != null) result += """price=$price"""
    if (description != null) result += """description=$description"""
    if (client_id != null) result += """client_id=$client_id"""
    if (taxes.isNotEmpty()) result += """taxes=$taxes"""
    if (is_discount_row != null) result += """is_discount_row=$is_discount_row"""
    if (quantity != null) result += """quantity=$quantity"""
    if (per_unit_price_and_quantity != null) result +=
        """per_unit_price_and_quantity=$per_unit_price_and_quantity"""
    if (discounts.isNotEmpty()) result += """discounts=$discounts"""
    if (is_section_header_row != null) result += """is_section_header_row=$is_section_header_row"""
    return result.joinToString(prefix = "DisplayItem{", separator = ", ", postfix = "}")
  }

  // Each parameter defaults to the current value, so callers name only what they change; redact
  // below relies on this to replace just the lists and unknownFields.
  fun copy(
    name: String? = this.name,
    price: String? = this.price,
    description: String? = this.description,
    client_id: String? = this.client_id,
    taxes: List<Tax> = this.taxes,
    is_discount_row: Boolean? = this.is_discount_row,
    quantity: Int? = this.quantity,
    per_unit_price_and_quantity: String? = this.per_unit_price_and_quantity,
    discounts: List<Discount> = this.discounts,
    is_section_header_row: Boolean? = this.is_section_header_row,
    unknownFields: ByteString = this.unknownFields
  ): DisplayItem = DisplayItem(name, price, description, client_id, taxes, is_discount_row,
      quantity, per_unit_price_and_quantity, discounts, is_section_header_row, unknownFields)

  // The fields are public through @JvmField, so Java callers can assign them directly and bypass
  // the null-element check done in the taxes and discounts setters.
  class Builder : Message.Builder<DisplayItem, Builder>() {
    @JvmField
    var name: String? = null

    @JvmField
    var price: String? = null

    @JvmField
    var description: String? = null

    @JvmField
    var client_id: String? = null

    @JvmField
    var taxes: List<Tax> = emptyList()

    @JvmField
    var is_discount_row: Boolean? = null

    @JvmField
    var quantity: Int? = null

    @JvmField
    var per_unit_price_and_quantity: String? = null

    @JvmField
    var discounts: List<Discount> = emptyList()

    @JvmField
    var is_section_header_row: Boolean? = null

    fun name(name: String?): Builder {
      this.name = name
      return this
    }

    fun price(price: String?): Builder {
      this.price = price
      return this
    }

    fun description(description: String?): Builder {
      this.description = description
      return this
    }

    fun client_id(client_id: String?): Builder {
      this.client_id = client_id
      return this
    }

    // checkElementsNotNull rejects a list that contains a null element before it is stored.
    fun taxes(taxes: List<Tax>): Builder {
      checkElementsNotNull(taxes)
      this.taxes = taxes
      return this
    }

    fun is_discount_row(is_discount_row: Boolean?): Builder {
      this.is_discount_row = is_discount_row
      return this
    }

    fun quantity(quantity: Int?): Builder {
      this.quantity = quantity
      return this
    }

    fun per_unit_price_and_quantity(per_unit_price_and_quantity: String?): Builder {
      this.per_unit_price_and_quantity = per_unit_price_and_quantity
      return this
    }

    // Same null-element check as taxes, applied to the discount list.
    fun discounts(discounts: List<Discount>): Builder {
      checkElementsNotNull(discounts)
      this.discounts = discounts
      return this
    }

    fun is_section_header_row(is_section_header_row: Boolean?): Builder {
      this.is_section_header_row = is_section_header_row
      return this
    }

    // build performs no validation, since every field may be absent; buildUnknownFields supplies
    // whatever was added through addUnknownFields.
    override fun build(): DisplayItem = DisplayItem(
      name,
      price,
      description,
      client_id,
      taxes,
      is_discount_row,
      quantity,
      per_unit_price_and_quantity,
      discounts,
      is_section_header_row,
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayItem> = object : ProtoAdapter<DisplayItem>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisplayItem::class
    ) {
      // The total must match byte for byte what encode writes. In Wire, a null scalar or an empty
      // list adds 0 to the size, so only present fields and the unknown bytes count.
      override fun encodedSize(value: DisplayItem): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.price)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.description)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.client_id)
        size += Tax.ADAPTER.asRepeated().encodedSizeWithTag(5, value.taxes)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.is_discount_row)
        size += ProtoAdapter.INT32.encodedSizeWithTag(7, value.quantity)
        size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.per_unit_price_and_quantity)
        size += Discount.ADAPTER.asRepeated().encodedSizeWithTag(9, value.discounts)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.is_section_header_row)
        return size
      }

      // Known fields are written in tag order, and the preserved unknown bytes are appended last,
      // so a decode and re-encode keeps them, though they end up after the known fields.
      override fun encode(writer: ProtoWriter, value: DisplayItem) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.price)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.description)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.client_id)
        Tax.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.taxes)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_discount_row)
        ProtoAdapter.INT32.encodeWithTag(writer, 7, value.quantity)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.per_unit_price_and_quantity)
        Discount.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.discounts)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.is_section_header_row)
        writer.writeBytes(value.unknownFields)
      }

      // Locals start as null or empty and are filled as tags arrive until nextTag returns -1 at
      // the end of this message. Tags 5 and 9 append one element per occurrence. If a scalar tag
      // appears twice, the last value wins. Any other tag goes to readUnknownField, which buffers
      // it for endMessageAndGetUnknownFields.
      override fun decode(reader: ProtoReader): DisplayItem {
        var name: String? = null
        var price: String? = null
        var description: String? = null
        var client_id: String? = null
        val taxes = mutableListOf<Tax>()
        var is_discount_row: Boolean? = null
        var quantity: Int? = null
        var per_unit_price_and_quantity: String? = null
        val discounts = mutableListOf<Discount>()
        var is_section_header_row: Boolean? = null
        // The token from beginMessage must be passed back to endMessageAndGetUnknownFields to
        // close this message and collect its unknown fields.
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> name = ProtoAdapter.STRING.decode(reader)
            2 -> price = ProtoAdapter.STRING.decode(reader)
            3 -> description = ProtoAdapter.STRING.decode(reader)
            4 -> client_id = ProtoAdapter.STRING.decode(reader)
            5 -> taxes.add(Tax.ADAPTER.decode(reader))
            6 -> is_discount_row = ProtoAdapter.BOOL.decode(reader)
            7 -> quantity = ProtoAdapter.INT32.decode(reader)
            8 -> per_unit_price_and_quantity = ProtoAdapter.STRING.decode(reader)
            9 -> discounts.add(Discount.ADAPTER.decode(reader))
            10 -> is_section_header_row = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayItem(
          name = name,
          price = price,
          description = description,
          client_id = client_id,
          taxes = taxes,
          is_discount_row = is_discount_row,
          quantity = quantity,
          per_unit_price_and_quantity = per_unit_price_and_quantity,
          discounts = discounts,
          is_section_header_row = is_section_header_row,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Each nested Tax and Discount is redacted through its own adapter, and unknown bytes are
      // dropped. The scalar fields are kept unchanged, since none of their WireField annotations
      // marks them as redacted.
      override fun redact(value: DisplayItem): DisplayItem = value.copy(
        taxes = value.taxes.redactElements(Tax.ADAPTER),
        discounts = value.discounts.redactElements(Discount.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parceling goes through ADAPTER, so a parceled item carries the same bytes as its protobuf
     * encoding.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<DisplayItem> = AndroidMessage.newCreator(ADAPTER)
  }
}
