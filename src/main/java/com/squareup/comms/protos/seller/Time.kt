/*
 * Holds a required millisecond timestamp (fixed64, tag 1) and a required time zone string (tag 2)
 * as an immutable protobuf message, and carries along any unrecognised field bytes. Builder
 * gathers values and build() throws unless both fields are set. ADAPTER turns instances into
 * protobuf bytes and back, and its decode also rejects input that lacks either tag. Unknown bytes
 * pass through decode, encode, newBuilder and copy; only redact drops them. CREATOR parcels
 * instances by way of ADAPTER's encoding.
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
import shadow.com.squareup.wire.internal.missingRequiredFields
import shadow.okio.ByteString

class Time(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#FIXED64",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val time_in_millis: Long,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val time_zone: String,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<Time, Time.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies both fields and the retained unknown bytes, so calling build() right away gives a
   * message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.time_in_millis = time_in_millis
    builder.time_zone = time_zone
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Time) return false
    // Unknown bytes count toward equality, so two messages with the same time and zone but
    // different unrecognised fields are not equal.
    return unknownFields == other.unknownFields
        && time_in_millis == other.time_in_millis
        && time_zone == other.time_zone
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A result
    // that is itself 0 is worked out again on each call. Each step multiplies by 37 before adding
    // the next field.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + time_in_millis.hashCode()
      result = result * 37 + time_zone.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """time_in_millis=$time_in_millis"""
    result += """time_zone=$time_zone"""
    // Both fields are non-null, so both always print, for example Time{time_in_millis=0,
    // time_zone=UTC}.
    return result.joinToString(prefix = "Time{", separator = ", ", postfix = "}")
  }

  fun copy(
    time_in_millis: Long = this.time_in_millis,
    time_zone: String = this.time_zone,
    unknownFields: ByteString = this.unknownFields
  ): Time = Time(time_in_millis, time_zone, unknownFields)

  class Builder : Message.Builder<Time, Builder>() {
    @JvmField
    var time_in_millis: Long? = null

    @JvmField
    var time_zone: String? = null

    fun time_in_millis(time_in_millis: Long): Builder {
      this.time_in_millis = time_in_millis
      return this
    }

    fun time_zone(time_zone: String): Builder {
      this.time_zone = time_zone
      return this
    }

    // missingRequiredFields supplies the exception thrown when either field was never set.
    override fun build(): Time {
      return Time(
          time_in_millis = time_in_millis ?: throw missingRequiredFields(
              time_in_millis, "time_in_millis"),
          time_zone = time_zone ?: throw missingRequiredFields(time_zone, "time_zone"),
          unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Time> = object : ProtoAdapter<Time>(
      FieldEncoding.LENGTH_DELIMITED, 
      Time::class
    ) {
      override fun encodedSize(value: Time): Int {
        var size = value.unknownFields.size
        // FIXED64 takes eight bytes plus one tag byte whatever the value. A zone of "UTC" adds a
        // tag byte, a length byte and three bytes, so with no unknown fields the total is 9 + 5 =
        // 14.
        size += ProtoAdapter.FIXED64.encodedSizeWithTag(1, value.time_in_millis)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.time_zone)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Time) {
        ProtoAdapter.FIXED64.encodeWithTag(writer, 1, value.time_in_millis)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.time_zone)
        // Unknown bytes are written last, after the known fields, so a decode-then-encode round
        // trip keeps them.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Time {
        var time_in_millis: Long? = null
        var time_zone: String? = null
        // forEachTag visits each field and returns the bytes of skipped tags. A repeated tag
        // overwrites the earlier value, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> time_in_millis = ProtoAdapter.FIXED64.decode(reader)
            2 -> time_zone = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Input missing either tag fails here rather than producing a partly filled Time.
        return Time(
            time_in_millis = time_in_millis ?: throw missingRequiredFields(time_in_millis,
                "time_in_millis"),
            time_zone = time_zone ?: throw missingRequiredFields(time_zone, "time_zone"),
            unknownFields = unknownFields
        )
      }

      // Keeps both fields and drops only the unknown bytes.
      override fun redact(value: Time): Time = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Time> = AndroidMessage.newCreator(ADAPTER)
  }
}
