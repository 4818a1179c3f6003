/*
 * Holds one card reader's details as a Wire protocol buffer message: five required fields (an id,
 * connection type, firmware version, hardware serial number and charge cycle count) plus an
 * optional address and reader name, each bound to a tag from 1 to 7. Instances come from Builder,
 * from newBuilder or copy on an existing value, or from ADAPTER.decode reading bytes; ADAPTER also
 * sizes and encodes them, and CREATOR reuses it for Android parceling. The required fields are
 * checked when Builder.build or decode constructs the object, so a finished instance always has
 * them set. Tags the class does not know are kept in unknownFields and written back on encode.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import java.io.IOException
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
 * Each field's WireField annotation gives its tag and adapter; the five marked REQUIRED are
 * non-null Kotlin types, while address and reader_name default to null, which means absent on the
 * wire.
 */
public class BuyerCardReaderInfo(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val card_reader_id: Int,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val connection_type: String,
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val firmware_version: String,
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val hardware_serial_number: String,
  @field:WireField(
    tag = 5,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  public val charge_cycle_count: Int,
  @field:WireField(
    tag = 6,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val address: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val reader_name: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<BuyerCardReaderInfo, BuyerCardReaderInfo.Builder>(ADAPTER, unknownFields) {

  /**
   * Copies every field, including null optionals and the unknown bytes, into a fresh Builder so a
   * caller can change some values and build again; the required values already pass the build
   * checks because they are non-null here.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.card_reader_id = card_reader_id
    builder.connection_type = connection_type
    builder.firmware_version = firmware_version
    builder.hardware_serial_number = hardware_serial_number
    builder.charge_cycle_count = charge_cycle_count
    builder.address = address
    builder.reader_name = reader_name
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Two messages are equal only when all seven fields and the retained unknown bytes match, so a
   * decoded value carrying extra unknown tags differs from one built locally with the same known
   * fields.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BuyerCardReaderInfo) return false
    return unknownFields == other.unknownFields
        && card_reader_id == other.card_reader_id
        && connection_type == other.connection_type
        && firmware_version == other.firmware_version
        && hardware_serial_number == other.hardware_serial_number
        && charge_cycle_count == other.charge_cycle_count
        && address == other.address
        && reader_name == other.reader_name
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
   * message whose hash really is 0 is recomputed on every call. Each step multiplies by 37 and
   * adds the next field's hash, null optionals adding 0: if unknownFields hashed to 1 and
   * card_reader_id were 2, the value after two steps is 1 * 37 + 2 = 39. Overflow wraps as
   * ordinary Int arithmetic.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + card_reader_id.hashCode()
      result = result * 37 + connection_type.hashCode()
      result = result * 37 + firmware_version.hashCode()
      result = result * 37 + hardware_serial_number.hashCode()
      result = result * 37 + charge_cycle_count.hashCode()
      result = result * 37 + (address?.hashCode() ?: 0)
      result = result * 37 + (reader_name?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Required fields always appear, while address and reader_name are listed only when non-null,
   * giving for example BuyerCardReaderInfo{card_reader_id=3, ...} with no address entry when it is
   * unset.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """card_reader_id=$card_reader_id"""
    result += """connection_type=$connection_type"""
    result += """firmware_version=$firmware_version"""
    result += """hardware_serial_number=$hardware_serial_number"""
    result += """charge_cycle_count=$charge_cycle_count"""
    if (address != null) result += """address=$address"""
    if (reader_name != null) result += """reader_name=$reader_name"""
    return result.joinToString(prefix = "BuyerCardReaderInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Calls the constructor directly rather than Builder.build; any argument left out keeps this
   * message's value, unknownFields included.
   */
  public fun copy(
    card_reader_id: Int = this.card_reader_id,
    connection_type: String = this.connection_type,
    firmware_version: String = this.firmware_version,
    hardware_serial_number: String = this.hardware_serial_number,
    charge_cycle_count: Int = this.charge_cycle_count,
    address: String? = this.address,
    reader_name: String? = this.reader_name,
    unknownFields: ByteString = this.unknownFields
  ): BuyerCardReaderInfo = BuyerCardReaderInfo(card_reader_id, connection_type, firmware_version,
      hardware_serial_number, charge_cycle_count, address, reader_name, unknownFields)

  /**
   * Every property is nullable, even the required ones, so build can tell an unset field from a
   * set one.
   */
  public class Builder : Message.Builder<BuyerCardReaderInfo, Builder>() {
    @JvmField
    public var card_reader_id: Int? = null

    @JvmField
    public var connection_type: String? = null

    @JvmField
    public var firmware_version: String? = null

    @JvmField
    public var hardware_serial_number: String? = null

    @JvmField
    public var charge_cycle_count: Int? = null

    @JvmField
    public var address: String? = null

    @JvmField
    public var reader_name: String? = null

    // Each setter stores its value and returns this builder for chaining; the required setters
    // take non-null values, while address and reader_name accept null to clear them.
    public fun card_reader_id(card_reader_id: Int): Builder {
      this.card_reader_id = card_reader_id
      return this
    }

    public fun connection_type(connection_type: String): Builder {
      this.connection_type = connection_type
      return this
    }

    public fun firmware_version(firmware_version: String): Builder {
      this.firmware_version = firmware_version
      return this
    }

    public fun hardware_serial_number(hardware_serial_number: String): Builder {
      this.hardware_serial_number = hardware_serial_number
      return this
    }

    public fun charge_cycle_count(charge_cycle_count: Int): Builder {
      this.charge_cycle_count = charge_cycle_count
      return this
    }

    public fun address(address: String?): Builder {
      this.address = address
      return this
    }

    public fun reader_name(reader_name: String?): Builder {
      this.reader_name = reader_name
      return this
    }

    // Checks the required fields one at a time in tag order and throws at the first unset one,
    // built from that field's name; optional fields pass through as they are, and the unknown
    // bytes gathered on the builder become the message's unknownFields.
    override fun build(): BuyerCardReaderInfo {
      val card_reader_id = this.card_reader_id
          ?: throw missingRequiredFields(this.card_reader_id, "card_reader_id")
      val connection_type = this.connection_type
          ?: throw missingRequiredFields(this.connection_type, "connection_type")
      val firmware_version = this.firmware_version
          ?: throw missingRequiredFields(this.firmware_version, "firmware_version")
      val hardware_serial_number = this.hardware_serial_number
          ?: throw missingRequiredFields(this.hardware_serial_number, "hardware_serial_number")
      val charge_cycle_count = this.charge_cycle_count
          ?: throw missingRequiredFields(this.charge_cycle_count, "charge_cycle_count")
      return BuyerCardReaderInfo(card_reader_id, connection_type, firmware_version,
          hardware_serial_number, charge_cycle_count, address, reader_name, buildUnknownFields())
    }
  }

  public companion object {
    /**
     * Shared codec for this type: it is passed to the superclass constructor and to CREATOR, and
     * LENGTH_DELIMITED is how the message is written when nested inside another message.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<BuyerCardReaderInfo> = object :
        ProtoAdapter<BuyerCardReaderInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      BuyerCardReaderInfo::class
    ) {
      // Must total exactly the bytes encode writes: each field's tagged size plus the raw unknown
      // bytes. encodedSizeWithTag counts 0 for a null value, so an unset address or reader_name
      // adds nothing.
      override fun encodedSize(value: BuyerCardReaderInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.card_reader_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.connection_type)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.firmware_version)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.hardware_serial_number)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.charge_cycle_count)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.address)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.reader_name)
        return size
      }

      // Writes fields in tag order 1 to 7, skipping null optionals, then appends the unknown bytes
      // unchanged so tags this class does not know survive a decode and encode round trip.
      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: BuyerCardReaderInfo) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.card_reader_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.connection_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.firmware_version)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.hardware_serial_number)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.charge_cycle_count)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.address)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.reader_name)
        writer.writeBytes(value.unknownFields)
      }

      // Every field starts as null so a required tag missing from the input can be detected after
      // the loop.
      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): BuyerCardReaderInfo {
        var card_reader_id: Int? = null
        var connection_type: String? = null
        var firmware_version: String? = null
        var hardware_serial_number: String? = null
        var charge_cycle_count: Int? = null
        var address: String? = null
        var reader_name: String? = null
        // forEachTag reads tags until the message ends and returns the bytes of every field passed
        // to readUnknownField; a tag seen more than once overwrites the earlier value, so the last
        // occurrence wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> card_reader_id = ProtoAdapter.INT32.decode(reader)
            2 -> connection_type = ProtoAdapter.STRING.decode(reader)
            3 -> firmware_version = ProtoAdapter.STRING.decode(reader)
            4 -> hardware_serial_number = ProtoAdapter.STRING.decode(reader)
            5 -> charge_cycle_count = ProtoAdapter.INT32.decode(reader)
            6 -> address = ProtoAdapter.STRING.decode(reader)
            7 -> reader_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Throws if any of the five required tags never appeared; address and reader_name simply
        // stay null when absent.
        return BuyerCardReaderInfo(
          card_reader_id = card_reader_id ?: throw missingRequiredFields(card_reader_id,
              "card_reader_id"),
          connection_type = connection_type ?: throw missingRequiredFields(connection_type,
              "connection_type"),
          firmware_version = firmware_version ?: throw missingRequiredFields(firmware_version,
              "firmware_version"),
          hardware_serial_number = hardware_serial_number ?:
              throw missingRequiredFields(hardware_serial_number, "hardware_serial_number"),
          charge_cycle_count = charge_cycle_count ?:
              throw missingRequiredFields(charge_cycle_count, "charge_cycle_count"),
          address = address,
          reader_name = reader_name,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so every known value is kept and only the unknown bytes
      // are dropped.
      override fun redact(value: BuyerCardReaderInfo): BuyerCardReaderInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Android parceling goes through ADAPTER, so parceled data uses the same encoding as encode
     * and decode.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<BuyerCardReaderInfo> = AndroidMessage.newCreator(ADAPTER)
  }
}
