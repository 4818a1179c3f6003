/*
 * Defines an immutable protocol-buffer message holding card details on top of the Wire runtime,
 * together with a mutable Builder, two int-backed enums and a companion ADAPTER that reads and
 * writes the binary wire format. A Card is created by Builder.build, copy or ADAPTER.decode. It
 * leaves through ADAPTER.encode, toString or the Android Parcelable CREATOR, and CREATOR also goes
 * through ADAPTER. Most string fields are marked redacted: toString masks them and ADAPTER.redact
 * clears them, leaving only country_code, brand and input_type. Tags that decode does not
 * recognize are kept as raw unknownFields bytes, so they survive a decode and re-encode round
 * trip.
 */
package com.squareup.comms.protos.common

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireEnum
import shadow.com.squareup.wire.WireField
import shadow.okio.ByteString

/**
 * Immutable message whose fourteen fields are all nullable, with null meaning the field is absent.
 * Tag numbers appear both in these WireField annotations and hardcoded in ADAPTER below, so a
 * change to one must be mirrored in the other.
 */
class Card(
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val track_data: String? = null,

  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val pan: String? = null,

  @field:WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val country_code: String? = null,

  @field:WireField(
      tag = 4,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val name: String? = null,

  @field:WireField(
      tag = 5,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val title: String? = null,

  @field:WireField(
      tag = 6,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val expiration_year: String? = null,

  @field:WireField(
      tag = 7,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val expiration_month: String? = null,

  @field:WireField(
      tag = 8,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val service_code: String? = null,

  @field:WireField(
      tag = 9,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val pin_verification: String? = null,

  @field:WireField(
      tag = 10,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val discretionary_data: String? = null,

  @field:WireField(
      tag = 11,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val verification: String? = null,

  @field:WireField(
      tag = 12,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  @JvmField
  val postal_code: String? = null,

  @field:WireField(
      tag = 13,
      adapter = "com.squareup.comms.protos.common.Card${'$'}Brand#ADAPTER"
  )
  @JvmField
  val brand: Brand? = null,

  @field:WireField(
      tag = 14,
      adapter = "com.squareup.comms.protos.common.Card${'$'}InputType#ADAPTER"
  )
  @JvmField
  val input_type: InputType? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Card, Card.Builder>(ADAPTER, unknownFields) {
  // Copies every field and the unknown-field bytes into a fresh Builder, so newBuilder().build()
  // yields a Card equal to this one. Without addUnknownFields, fields this code cannot interpret
  // would be lost on the way through the Builder.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.track_data = track_data
    builder.pan = pan
    builder.country_code = country_code
    builder.name = name
    builder.title = title
    builder.expiration_year = expiration_year
    builder.expiration_month = expiration_month
    builder.service_code = service_code
    builder.pin_verification = pin_verification
    builder.discretionary_data = discretionary_data
    builder.verification = verification
    builder.postal_code = postal_code
    builder.brand = brand
    builder.input_type = input_type
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Card) return false
    // Compares unknownFields first and then every declared field, so two Cards that differ only in
    // unrecognized bytes are unequal.
    return unknownFields == other.unknownFields
        && track_data == other.track_data
        && pan == other.pan
        && country_code == other.country_code
        && name == other.name
        && title == other.title
        && expiration_year == other.expiration_year
        && expiration_month == other.expiration_month
        && service_code == other.service_code
        && pin_verification == other.pin_verification
        && discretionary_data == other.discretionary_data
        && verification == other.verification
        && postal_code == other.postal_code
        && brand == other.brand
        && input_type == other.input_type
  }

  override fun hashCode(): Int {
    // Reuses the value cached in the inherited hashCode field, with 0 meaning not yet computed. If
    // the combined hash really is 0, it is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash, with null adding 0, and Int
      // overflow simply wraps. Starting from r, a null track_data gives r*37. Every field that
      // equals compares must also feed in here.
      result = result * 37 + (track_data?.hashCode() ?: 0)
      result = result * 37 + (pan?.hashCode() ?: 0)
      result = result * 37 + (country_code?.hashCode() ?: 0)
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (title?.hashCode() ?: 0)
      result = result * 37 + (expiration_year?.hashCode() ?: 0)
      result = result * 37 + (expiration_month?.hashCode() ?: 0)
      result = result * 37 + (service_code?.hashCode() ?: 0)
      result = result * 37 + (pin_verification?.hashCode() ?: 0)
      result = result * 37 + (discretionary_data?.hashCode() ?: 0)
      result = result * 37 + (verification?.hashCode() ?: 0)
      result = result * 37 + (postal_code?.hashCode() ?: 0)
      result = result * 37 + (brand?.hashCode() ?: 0)
      result = result * 37 + (input_type?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Lists only the non-null fields. Redacted fields show a fixed mask instead of their value,
  // while country_code, brand and input_type print in full, so a Card with only brand set prints
  // as Card{brand=UNKNOWN}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (track_data != null) result += """track_data=██"""
    if (pan != null) result += """pan=██"""
    if (country_code != null) result += """country_code=${country_code}"""
    if (name != null) result += """name=██"""
    if (title != null) result += """title=██"""
    if (expiration_year != null) result += """expiration_year=██"""
    if (expiration_month != null) result += """expiration_month=██"""
    if (service_code != null) result += """service_code=██"""
    if (pin_verification != null) result += """pin_verification=██"""
    if (discretionary_data != null) result += """discretionary_data=██"""
    if (verification != null) result += """verification=██"""
    if (postal_code != null) result += """postal_code=██"""
    if (brand != null) result += """brand=${brand}"""
    if (input_type != null) result += """input_type=${input_type}"""
    // A Card with no fields set prints as Card{}.
    return result.joinToString(prefix = "Card{", separator = ", ", postfix = "}")
  }

  // Returns a new Card with only the named arguments replaced. Every default, unknownFields
  // included, is the current value, and ADAPTER.redact relies on this to null out the sensitive
  // fields.
  fun copy(
    track_data: String? = this.track_data,
    pan: String? = this.pan,
    country_code: String? = this.country_code,
    name: String? = this.name,
    title: String? = this.title,
    expiration_year: String? = this.expiration_year,
    expiration_month: String? = this.expiration_month,
    service_code: String? = this.service_code,
    pin_verification: String? = this.pin_verification,
    discretionary_data: String? = this.discretionary_data,
    verification: String? = this.verification,
    postal_code: String? = this.postal_code,
    brand: Brand? = this.brand,
    input_type: InputType? = this.input_type,
    unknownFields: ByteString = this.unknownFields
  ): Card = Card(track_data, pan, country_code, name, title, expiration_year, expiration_month,
      service_code, pin_verification, discretionary_data, verification, postal_code, brand,
      input_type, unknownFields)

  // Mutable accumulator for a Card. build() reads the current values without clearing them, so one
  // Builder can produce several Cards.
  class Builder : Message.Builder<Card, Builder>() {
    // Builder fields start null, so a field that is never set is absent from the built Card and is
    // not written by ADAPTER.
    @JvmField
    var track_data: String? = null

    @JvmField
    var pan: String? = null

    @JvmField
    var country_code: String? = null

    @JvmField
    var name: String? = null

    @JvmField
    var title: String? = null

    @JvmField
    var expiration_year: String? = null

    @JvmField
    var expiration_month: String? = null

    @JvmField
    var service_code: String? = null

    @JvmField
    var pin_verification: String? = null

    @JvmField
    var discretionary_data: String? = null

    @JvmField
    var verification: String? = null

    @JvmField
    var postal_code: String? = null

    @JvmField
    var brand: Card.Brand? = null

    @JvmField
    var input_type: Card.InputType? = null

    // Each setter stores its argument, null included, and returns this so that calls can be
    // chained.
    fun track_data(track_data: String?): Builder {
      this.track_data = track_data
      return this
    }

    fun pan(pan: String?): Builder {
      this.pan = pan
      return this
    }

    fun country_code(country_code: String?): Builder {
      this.country_code = country_code
      return this
    }

    fun name(name: String?): Builder {
      this.name = name
      return this
    }

    fun title(title: String?): Builder {
      this.title = title
      return this
    }

    fun expiration_year(expiration_year: String?): Builder {
      this.expiration_year = expiration_year
      return this
    }

    fun expiration_month(expiration_month: String?): Builder {
      this.expiration_month = expiration_month
      return this
    }

    fun service_code(service_code: String?): Builder {
      this.service_code = service_code
      return this
    }

    fun pin_verification(pin_verification: String?): Builder {
      this.pin_verification = pin_verification
      return this
    }

    fun discretionary_data(discretionary_data: String?): Builder {
      this.discretionary_data = discretionary_data
      return this
    }

    fun verification(verification: String?): Builder {
      this.verification = verification
      return this
    }

    fun postal_code(postal_code: String?): Builder {
      this.postal_code = postal_code
      return this
    }

    fun brand(brand: Card.Brand?): Builder {
      this.brand = brand
      return this
    }

    fun input_type(input_type: Card.InputType?): Builder {
      this.input_type = input_type
      return this
    }

    // buildUnknownFields returns whatever addUnknownFields gathered, such as the bytes that
    // newBuilder copied in.
    override fun build(): Card = Card(
      track_data = track_data,
      pan = pan,
      country_code = country_code,
      name = name,
      title = title,
      expiration_year = expiration_year,
      expiration_month = expiration_month,
      service_code = service_code,
      pin_verification = pin_verification,
      discretionary_data = discretionary_data,
      verification = verification,
      postal_code = postal_code,
      brand = brand,
      input_type = input_type,
      unknownFields = buildUnknownFields()
    )
  }

  // Each constant's value is the number that goes on the wire, so reassigning an existing number
  // would change how already-encoded messages decode.
  enum class Brand(
    override val value: Int
  ) : WireEnum {
    UNKNOWN(0),

    VISA(1),

    MASTER_CARD(2),

    AMERICAN_EXPRESS(3),

    DISCOVER(4),

    DISCOVER_DINERS(5),

    JCB(6),

    UNION_PAY(7),

    SQUARE_GIFT_CARD_V2(8),

    INTERAC(9),

    SQUARE_CAPITAL_CARD(10),

    EFTPOS(11),

    FELICA(12),

    ALIPAY(13),

    CASH_APP(14);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Brand> = object : EnumAdapter<Brand>(Brand::class) {
        // Decoding goes through fromValue below, so a number it does not list makes Card decoding
        // throw IllegalArgumentException instead of keeping the number as an unknown field.
        override fun fromValue(value: Int): Brand = Brand.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): Brand = when (value) {
        0 -> UNKNOWN
        1 -> VISA
        2 -> MASTER_CARD
        3 -> AMERICAN_EXPRESS
        4 -> DISCOVER
        5 -> DISCOVER_DINERS
        6 -> JCB
        7 -> UNION_PAY
        8 -> SQUARE_GIFT_CARD_V2
        9 -> INTERAC
        10 -> SQUARE_CAPITAL_CARD
        11 -> EFTPOS
        12 -> FELICA
        13 -> ALIPAY
        14 -> CASH_APP
        else -> throw IllegalArgumentException("Unexpected value: $value")
      }
    }
  }

  // Only two numbers are defined here, 0 and 6, and they are not consecutive.
  enum class InputType(
    override val value: Int
  ) : WireEnum {
    MANUAL(0),

    X2_ENCRYPTED_TRACK(6);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<InputType> = object : EnumAdapter<InputType>(InputType::class) {
        override fun fromValue(value: Int): InputType = InputType.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): InputType = when (value) {
        0 -> MANUAL
        6 -> X2_ENCRYPTED_TRACK
        else -> throw IllegalArgumentException("Unexpected value: $value")
      }
    }
  }

  companion object {
    /**
     * Wire-format codec for Card. encodedSize and encode must visit the same fields with the same
     * tags, or a length prefix computed from encodedSize will disagree with the bytes actually
     * written.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<Card> = object : ProtoAdapter<Card>(
      FieldEncoding.LENGTH_DELIMITED, 
      Card::class
    ) {
      // Sums the size of the unknown bytes and each field's tagged size, with a null field adding
      // 0. For example, country_code "US" adds 4 bytes: one key byte for tag 3 as
      // length-delimited, one length byte and two UTF-8 bytes.
      override fun encodedSize(value: Card): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.track_data)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.pan)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.country_code)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.title)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.expiration_year)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.expiration_month)
        size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.service_code)
        size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.pin_verification)
        size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.discretionary_data)
        size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.verification)
        size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.postal_code)
        size += Card.Brand.ADAPTER.encodedSizeWithTag(13, value.brand)
        size += Card.InputType.ADAPTER.encodedSizeWithTag(14, value.input_type)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Card) {
        // Writes the fields in ascending tag order, skipping nulls, and then appends the preserved
        // unknown bytes unchanged at the end.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.track_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.pan)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.country_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.title)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.expiration_year)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.expiration_month)
        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.service_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.pin_verification)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.discretionary_data)
        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.verification)
        ProtoAdapter.STRING.encodeWithTag(writer, 12, value.postal_code)
        Card.Brand.ADAPTER.encodeWithTag(writer, 13, value.brand)
        Card.InputType.ADAPTER.encodeWithTag(writer, 14, value.input_type)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Card {
        // These locals hold the last value seen for each tag. If a tag repeats in the input, the
        // later occurrence overwrites the earlier one.
        var track_data: String? = null
        var pan: String? = null
        var country_code: String? = null
        var name: String? = null
        var title: String? = null
        var expiration_year: String? = null
        var expiration_month: String? = null
        var service_code: String? = null
        var pin_verification: String? = null
        var discretionary_data: String? = null
        var verification: String? = null
        var postal_code: String? = null
        var brand: Card.Brand? = null
        var input_type: Card.InputType? = null
        // The token from beginMessage must be handed back to endMessageAndGetUnknownFields after
        // the loop, so the reader can close this message and return the unknown bytes it buffered.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // -1 marks the end of the message
          if (tag == -1) break
          // Unrecognized tags are read and buffered by the reader rather than discarded, and that
          // is how the unknownFields passed to Card below gets filled.
          when (tag) {
            1 -> track_data = ProtoAdapter.STRING.decode(reader)
            2 -> pan = ProtoAdapter.STRING.decode(reader)
            3 -> country_code = ProtoAdapter.STRING.decode(reader)
            4 -> name = ProtoAdapter.STRING.decode(reader)
            5 -> title = ProtoAdapter.STRING.decode(reader)
            6 -> expiration_year = ProtoAdapter.STRING.decode(reader)
            7 -> expiration_month = ProtoAdapter.STRING.decode(reader)
            8 -> service_code = ProtoAdapter.STRING.decode(reader)
            9 -> pin_verification = ProtoAdapter.STRING.decode(reader)
            10 -> discretionary_data = ProtoAdapter.STRING.decode(reader)
            11 -> verification = ProtoAdapter.STRING.decode(reader)
            12 -> postal_code = ProtoAdapter.STRING.decode(reader)
            13 -> brand = Card.Brand.ADAPTER.decode(reader)
            14 -> input_type = Card.InputType.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        // Fields that never appeared stay null, so an empty input yields a Card with every field
        // null.
        return Card(
          track_data = track_data,
          pan = pan,
          country_code = country_code,
          name = name,
          title = title,
          expiration_year = expiration_year,
          expiration_month = expiration_month,
          service_code = service_code,
          pin_verification = pin_verification,
          discretionary_data = discretionary_data,
          verification = verification,
          postal_code = postal_code,
          brand = brand,
          input_type = input_type,
          unknownFields = unknownFields
        )
      }

      // Keeps only country_code, brand and input_type. It nulls every field marked redacted and
      // also drops the unknown bytes, so no unrecognized content survives in the result.
      override fun redact(value: Card): Card = value.copy(
        track_data = null,
        pan = null,
        name = null,
        title = null,
        expiration_year = null,
        expiration_month = null,
        service_code = null,
        pin_verification = null,
        discretionary_data = null,
        verification = null,
        postal_code = null,
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * A Card is written to and read from a Parcel through ADAPTER, so parcels carry the full wire
     * form, including the fields that toString masks.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<Card> = AndroidMessage.newCreator(ADAPTER)
  }
}
