/*
 * Holds a customer's name, contact and address strings plus an optional nested birthday as an
 * immutable protocol-buffer message, with adapters that convert it to and from the protobuf wire
 * format and Parcelable creators for Android. Values are gathered in a mutable Builder and frozen
 * by build(), or produced by ADAPTER.decode, which reads tags in any order. Tags it does not
 * recognise are kept as raw bytes in unknownFields, and encode writes them back after the known
 * fields, so they survive a read-modify-write round trip. Birthday requires month and day: its
 * builder and its decoder both throw when either is absent. redact clears unknown bytes and
 * recurses into the birthday.
 */
package com.squareup.comms.protos.common

import android.os.Parcelable
import kotlin.jvm.JvmField
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

/**
 * Every top-level field is optional and defaults to null. unknownFields holds the bytes of tags 12
 * and above, or any tag this class does not map, and is handed to the superclass so it takes part
 * in equality, hashing and re-encoding.
 */
class CustomerInformation(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val first_name: String? = null,
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val last_name: String? = null,
  @field:WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val email: String? = null,
  @field:WireField(
      tag = 4,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val phone_number: String? = null,
  @field:WireField(
      tag = 5,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val company: String? = null,
  @field:WireField(
      tag = 6,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val street_address: String? = null,
  @field:WireField(
      tag = 7,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val apartment: String? = null,
  @field:WireField(
      tag = 8,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val city: String? = null,
  @field:WireField(
      tag = 9,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val state: String? = null,
  @field:WireField(
      tag = 10,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val postal_code: String? = null,
  @field:WireField(
      tag = 11,
      adapter = "com.squareup.comms.protos.common.CustomerInformation${'$'}Birthday#ADAPTER"
  )
  @JvmField
  val birthday: Birthday? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<CustomerInformation, CustomerInformation.Builder>(ADAPTER, unknownFields) {
  // Copies every field and the unknown bytes, so calling build() on an untouched builder gives a
  // message equal to this one.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.first_name = first_name
    builder.last_name = last_name
    builder.email = email
    builder.phone_number = phone_number
    builder.company = company
    builder.street_address = street_address
    builder.apartment = apartment
    builder.city = city
    builder.state = state
    builder.postal_code = postal_code
    builder.birthday = birthday
    builder.addUnknownFields(unknownFields)
    return builder
  }

  // Unknown bytes are compared too, so two messages with identical known fields but different
  // unrecognised data are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CustomerInformation) return false
    return unknownFields == other.unknownFields
        && first_name == other.first_name
        && last_name == other.last_name
        && email == other.email
        && phone_number == other.phone_number
        && company == other.company
        && street_address == other.street_address
        && apartment == other.apartment
        && city == other.city
        && state == other.state
        && postal_code == other.postal_code
        && birthday == other.birthday
  }

  // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
  // hash that really is 0 is recomputed on each call. Each field folds in as result * 37 +
  // fieldHash, with null counted as 0: if first_name is "A" (hash 65), that step gives u * 37 +
  // 65, where u is the unknown-field hash, and each later null field then only multiplies by 37.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (first_name?.hashCode() ?: 0)
      result = result * 37 + (last_name?.hashCode() ?: 0)
      result = result * 37 + (email?.hashCode() ?: 0)
      result = result * 37 + (phone_number?.hashCode() ?: 0)
      result = result * 37 + (company?.hashCode() ?: 0)
      result = result * 37 + (street_address?.hashCode() ?: 0)
      result = result * 37 + (apartment?.hashCode() ?: 0)
      result = result * 37 + (city?.hashCode() ?: 0)
      result = result * 37 + (state?.hashCode() ?: 0)
      result = result * 37 + (postal_code?.hashCode() ?: 0)
      result = result * 37 + (birthday?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Lists only the non-null fields, in tag order; a message with nothing set prints as
  // CustomerInformation{}. Unknown bytes are not shown.
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (first_name != null) result += """first_name=$first_name"""
    if (last_name != null) result += """last_name=$last_name"""
    if (email != null) result += """email=$email"""
    if (phone_number != null) result += """phone_number=$phone_number"""
    if (company != null) result += """company=$company"""
    if (street_address != null) result += """street_address=$street_address"""
    if (apartment != null) result += """apartment=$apartment"""
    if (city != null) result += """city=$city"""
    if (state != null) result += """state=$state"""
    if (postal_code != null) result += """postal_code=$postal_code"""
    if (birthday != null) result += """birthday=$birthday"""
    return result.joinToString(prefix = "CustomerInformation{", separator = ", ", postfix = "}")
  }

  // Any argument left out keeps this message's value, including the unknown bytes, so a copy with
  // one changed field still re-encodes the unrecognised data.
  fun copy(
    first_name: String? = this.first_name,
    last_name: String? = this.last_name,
    email: String? = this.email,
    phone_number: String? = this.phone_number,
    company: String? = this.company,
    street_address: String? = this.street_address,
    apartment: String? = this.apartment,
    city: String? = this.city,
    state: String? = this.state,
    postal_code: String? = this.postal_code,
    birthday: Birthday? = this.birthday,
    unknownFields: ByteString = this.unknownFields
  ): CustomerInformation = CustomerInformation(first_name, last_name, email, phone_number, company,
      street_address, apartment, city, state, postal_code, birthday, unknownFields)

  // Mutable counterpart used by newBuilder and by callers assembling a message; fields are public
  // and may be set directly or through the chaining setters.
  class Builder : Message.Builder<CustomerInformation, Builder>() {
    @JvmField
    var first_name: String? = null

    @JvmField
    var last_name: String? = null

    @JvmField
    var email: String? = null

    @JvmField
    var phone_number: String? = null

    @JvmField
    var company: String? = null

    @JvmField
    var street_address: String? = null

    @JvmField
    var apartment: String? = null

    @JvmField
    var city: String? = null

    @JvmField
    var state: String? = null

    @JvmField
    var postal_code: String? = null

    @JvmField
    var birthday: Birthday? = null

    // Each setter stores its argument, null included, which clears the field, and returns the same
    // builder for chaining.
    fun first_name(first_name: String?): Builder {
      this.first_name = first_name
      return this
    }

    fun last_name(last_name: String?): Builder {
      this.last_name = last_name
      return this
    }

    fun email(email: String?): Builder {
      this.email = email
      return this
    }

    fun phone_number(phone_number: String?): Builder {
      this.phone_number = phone_number
      return this
    }

    fun company(company: String?): Builder {
      this.company = company
      return this
    }

    fun street_address(street_address: String?): Builder {
      this.street_address = street_address
      return this
    }

    fun apartment(apartment: String?): Builder {
      this.apartment = apartment
      return this
    }

    fun city(city: String?): Builder {
      this.city = city
      return this
    }

    fun state(state: String?): Builder {
      this.state = state
      return this
    }

    fun postal_code(postal_code: String?): Builder {
      this.postal_code = postal_code
      return this
    }

    fun birthday(birthday: Birthday?): Builder {
      this.birthday = birthday
      return this
    }

    // Never throws, because no top-level field is required; buildUnknownFields supplies whatever
    // bytes were added through addUnknownFields, such as those copied by newBuilder.
    override fun build(): CustomerInformation = CustomerInformation(
        first_name = first_name,
        last_name = last_name,
        email = email,
        phone_number = phone_number,
        company = company,
        street_address = street_address,
        apartment = apartment,
        city = city,
        state = state,
        postal_code = postal_code,
        birthday = birthday,
        unknownFields = buildUnknownFields()
    )
  }

  // year may be null, but month and day are required by their field label and typed as non-null
  // Int. No range check is made, so values such as month 13 or day 0 are accepted and encoded
  // unchanged.
  class Birthday(
    @field:WireField(
        tag = 1,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32"
    )
    @JvmField
    val year: Int? = null,
    @field:WireField(
        tag = 2,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED
    )
    @JvmField
    val month: Int,
    @field:WireField(
        tag = 3,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.REQUIRED
    )
    @JvmField
    val day: Int,
    unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<Birthday, Birthday.Builder>(ADAPTER, unknownFields) {
    /**
     * Copies the required values into the builder's nullable fields, so a builder obtained this
     * way can be built without setting month or day again.
     */
    override fun newBuilder(): Builder {
      val builder = Builder()
      builder.year = year
      builder.month = month
      builder.day = day
      builder.addUnknownFields(unknownFields)
      return builder
    }

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Birthday) return false
      return unknownFields == other.unknownFields
          && year == other.year
          && month == other.month
          && day == other.day
    }

    /**
     * Same caching scheme as the outer message. A null year contributes 0, the same as year 0, so
     * those two hash alike even though equals tells them apart.
     */
    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (year?.hashCode() ?: 0)
        result = result * 37 + month.hashCode()
        result = result * 37 + day.hashCode()
        hashCode = result
      }
      return result
    }

    /**
     * month and day are always printed and year only when set, for example Birthday{month=3,
     * day=14}.
     */
    override fun toString(): String {
      val result = mutableListOf<String>()
      if (year != null) result += """year=$year"""
      result += """month=$month"""
      result += """day=$day"""
      return result.joinToString(prefix = "Birthday{", separator = ", ", postfix = "}")
    }

    fun copy(
      year: Int? = this.year,
      month: Int = this.month,
      day: Int = this.day,
      unknownFields: ByteString = this.unknownFields
    ): Birthday = Birthday(year, month, day, unknownFields)

    /**
     * month and day are nullable here so that build() can tell a value that was never set from a
     * real one.
     */
    class Builder : Message.Builder<Birthday, Builder>() {
      @JvmField
      var year: Int? = null

      @JvmField
      var month: Int? = null

      @JvmField
      var day: Int? = null

      fun year(year: Int?): Builder {
        this.year = year
        return this
      }

      // Takes a non-null Int, so these setters cannot clear a required value; only direct field
      // assignment can set it back to null.
      fun month(month: Int): Builder {
        this.month = month
        return this
      }

      fun day(day: Int): Builder {
        this.day = day
        return this
      }

      // Throws the exception built by missingRequiredFields when month or day is still null; year
      // passes through unchecked.
      override fun build(): Birthday {
        return Birthday(
          year = year,
          month = month ?: throw missingRequiredFields(month, "month"),
          day = day ?: throw missingRequiredFields(day, "day"),
          unknownFields = buildUnknownFields()
        )
      }
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Birthday> = object : ProtoAdapter<Birthday>(
        FieldEncoding.LENGTH_DELIMITED, 
        Birthday::class
      ) {
        // Must equal the bytes encode writes. With year 1990, month 3 and day 14: year needs 1 tag
        // byte plus 2 varint bytes, month and day need 2 bytes each, so the total is 7 plus the
        // unknown bytes. A null year adds nothing.
        override fun encodedSize(value: Birthday): Int = ProtoAdapter.INT32.encodedSizeWithTag(1,
            value.year) +
            ProtoAdapter.INT32.encodedSizeWithTag(2, value.month) +
            ProtoAdapter.INT32.encodedSizeWithTag(3, value.day) + value.unknownFields.size

        // Known tags are written in ascending order, then the preserved unknown bytes are appended
        // verbatim.
        override fun encode(writer: ProtoWriter, value: Birthday) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.year)
          ProtoAdapter.INT32.encodeWithTag(writer, 2, value.month)
          ProtoAdapter.INT32.encodeWithTag(writer, 3, value.day)
          writer.writeBytes(value.unknownFields)
        }

        // forEachTag calls the block once per field read and returns the unknown bytes collected
        // by readUnknownField. A repeated tag overwrites the earlier value, so the last one wins.
        // If month or day never appears, decoding fails instead of returning a partial Birthday.
        override fun decode(reader: ProtoReader): Birthday {
          var year: Int? = null
          var month: Int? = null
          var day: Int? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> year = ProtoAdapter.INT32.decode(reader)
              2 -> month = ProtoAdapter.INT32.decode(reader)
              3 -> day = ProtoAdapter.INT32.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return Birthday(
            year = year,
            month = month ?: throw missingRequiredFields(month, "month"),
            day = day ?: throw missingRequiredFields(day, "day"),
            unknownFields = unknownFields
          )
        }

        // Only the unknown bytes are dropped; year, month and day are kept, since none is marked
        // for redaction.
        override fun redact(value: Birthday): Birthday = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Lets a Birthday travel through an Android Parcel by encoding and decoding with ADAPTER.
       */
      @JvmField
      val CREATOR: Parcelable.Creator<Birthday> = AndroidMessage.newCreator(
          ADAPTER)
    }
  }

  // The companion holds the shared adapter and Parcelable creator used by the superclass
  // constructor, by Birthday's nested encoding and by Android parcelling.
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CustomerInformation> = object :
        ProtoAdapter<CustomerInformation>(
      FieldEncoding.LENGTH_DELIMITED, 
      CustomerInformation::class
    ) {
      // Null strings add nothing. For the birthday, encodedSizeWithTag counts its tag, its length
      // prefix and Birthday's own encodedSize, so a change to Birthday's size logic changes this
      // total as well.
      override fun encodedSize(value: CustomerInformation): Int = ProtoAdapter.STRING.encodedSizeWithTag(1,
          value.first_name) +
          ProtoAdapter.STRING.encodedSizeWithTag(2, value.last_name) +
          ProtoAdapter.STRING.encodedSizeWithTag(3, value.email) +
          ProtoAdapter.STRING.encodedSizeWithTag(4, value.phone_number) +
          ProtoAdapter.STRING.encodedSizeWithTag(5, value.company) +
          ProtoAdapter.STRING.encodedSizeWithTag(6, value.street_address) +
          ProtoAdapter.STRING.encodedSizeWithTag(7, value.apartment) +
          ProtoAdapter.STRING.encodedSizeWithTag(8, value.city) +
          ProtoAdapter.STRING.encodedSizeWithTag(9, value.state) +
          ProtoAdapter.STRING.encodedSizeWithTag(10, value.postal_code) +
          Birthday.ADAPTER.encodedSizeWithTag(11, value.birthday) + value.unknownFields.size

      // Writes tags 1 to 11 in order, skipping null values, and nests the birthday as a
      // length-delimited field before appending the unknown bytes.
      override fun encode(writer: ProtoWriter, value: CustomerInformation) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.first_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.last_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.email)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.phone_number)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.company)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.street_address)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.apartment)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.city)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.state)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.postal_code)
        Birthday.ADAPTER.encodeWithTag(writer, 11, value.birthday)
        writer.writeBytes(value.unknownFields)
      }

      // Fields absent from the input stay null. Tag 11 is decoded by Birthday.ADAPTER, so a nested
      // birthday lacking month or day throws and aborts the whole decode. A second tag 11 replaces
      // the first instead of merging with it.
      override fun decode(reader: ProtoReader): CustomerInformation {
        var first_name: String? = null
        var last_name: String? = null
        var email: String? = null
        var phone_number: String? = null
        var company: String? = null
        var street_address: String? = null
        var apartment: String? = null
        var city: String? = null
        var state: String? = null
        var postal_code: String? = null
        var birthday: Birthday? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> first_name = ProtoAdapter.STRING.decode(reader)
            2 -> last_name = ProtoAdapter.STRING.decode(reader)
            3 -> email = ProtoAdapter.STRING.decode(reader)
            4 -> phone_number = ProtoAdapter.STRING.decode(reader)
            5 -> company = ProtoAdapter.STRING.decode(reader)
            6 -> street_address = ProtoAdapter.STRING.decode(reader)
            7 -> apartment = ProtoAdapter.STRING.decode(reader)
            8 -> city = ProtoAdapter.STRING.decode(reader)
            9 -> state = ProtoAdapter.STRING.decode(reader)
            10 -> postal_code = ProtoAdapter.STRING.decode(reader)
            11 -> birthday = Birthday.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CustomerInformation(
          first_name = first_name,
          last_name = last_name,
          email = email,
          phone_number = phone_number,
          company = company,
          street_address = street_address,
          apartment = apartment,
          city = city,
          state = state,
          postal_code = postal_code,
          birthday = birthday,
          unknownFields = unknownFields
        )
      }

      // Keeps all string fields as they are, redacts the birthday through its own adapter when
      // present, and empties the unknown bytes at both levels.
      override fun redact(value: CustomerInformation): CustomerInformation = value.copy(
        birthday = value.birthday?.let(Birthday.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Supplies Android's Parcelable machinery with a creator that rebuilds a CustomerInformation
     * by decoding through ADAPTER.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<CustomerInformation> = AndroidMessage.newCreator(ADAPTER)
  }
}
