/*
 * Discount carries an optional id and name as protobuf string fields 1 and 2, and its companion
 * ADAPTER turns it to and from bytes; CREATOR uses the same adapter for Android parcels. Builder,
 * copy and decode all finish by calling the constructor, so every path yields an immutable
 * instance. Tags the adapter does not recognize are kept in unknownFields, so re-encoding passes
 * them through.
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

class Discount(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  val id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
  )
  @JvmField
  val name: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : AndroidMessage<Discount, Discount.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder() = Builder().also {
    it.id = id
    it.name = name
    it.addUnknownFields(unknownFields)
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Discount) return false
    // Unknown fields take part in equality, so two discounts with the same id and name but
    // different preserved bytes are not equal.
    return unknownFields == other.unknownFields && id == other.id
      && name == other.name
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // hash that comes out as 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (name?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so a discount with only a name prints as Discount{name=...};
    // unknown fields are never printed.
    if (id != null) result.add("id=$id")
    if (name != null) result.add("name=$name")
    return result.joinToString(prefix = "Discount{", separator = ", ", postfix = "}")
  }

  fun copy(
    id: String? = this.id,
    name: String? = this.name,
    unknownFields: ByteString = this.unknownFields,
  ): Discount = Discount(id, name, unknownFields)

  class Builder : Message.Builder<Discount, Builder>() {
    @JvmField
    var id: String? = null

    @JvmField
    var name: String? = null

    fun id(id: String?): Builder {
      this.id = id
      return this
    }

    fun name(name: String?): Builder {
      this.name = name
      return this
    }

    override fun build() = Discount(
      id = id,
      name = name,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Discount> = object : ProtoAdapter<Discount>(
      FieldEncoding.LENGTH_DELIMITED, 
      Discount::class
    ) {
      override fun encodedSize(value: Discount): Int {
        // A null field adds nothing; for example an id of "D1" with no name costs one key byte,
        // one length byte and two data bytes, 4 in all, plus any unknown bytes.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Discount) {
        // Known fields go out in tag order and the preserved unknown bytes are appended after
        // them, the same parts encodedSize adds up.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Discount {
        var id: String? = null
        var name: String? = null
        // forEachTag loops to the end of the message and returns the bytes of every tag passed to
        // readUnknownField; if a tag repeats, the last value read wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Discount(
          id = id,
          name = name,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are cleared; id and name pass through unchanged.
      override fun redact(value: Discount): Discount = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Discount> = AndroidMessage.newCreator(ADAPTER)
  }
}
