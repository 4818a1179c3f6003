/*
 * Carries four required idle-screen settings between the Builder, the message object and the
 * protobuf wire form: two flags and two 32-bit integers. Builder collects nullable values, and
 * build() rejects any value still unset. ADAPTER.decode makes the same check after reading, so
 * every instance built through either path has all four fields. encode writes tags 1 to 4 in order
 * and then replays the unknown bytes, and encodedSize must tally exactly the same pieces. hashCode
 * is cached in the base class after first use, and CREATOR lets Android parcels reuse ADAPTER.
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

/**
 * Config for communicating to seller the preferred appearance of the idle screen.
 */
class IdleScreenConfig(
  /**
   * Whether or not the business name is displayed in the idle screen.
   */
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val show_business_name: Boolean,
  /**
   * Whether or not the business's profile image is displayed in the idle screen.
   */
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val show_profile_image: Boolean,
  /**
   * How many seconds each image is displayed in the idle screen's slideshow.
   */
  @field:WireField(
    tag = 3,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val seconds_per_image: Int,
  /**
   * Indicates which image was tapped on the idle screen slideshow.
   */
  @field:WireField(
    tag = 4,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val slideshow_tap_index: Int,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<IdleScreenConfig, IdleScreenConfig.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies all four values and the unknown bytes, so build() on the result yields an equal
   * message; any field added to the class must also be copied here.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.show_business_name = show_business_name
    builder.show_profile_image = show_profile_image
    builder.seconds_per_image = seconds_per_image
    builder.slideshow_tap_index = slideshow_tap_index
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is IdleScreenConfig) return false
    // Unknown bytes are compared first, so messages that differ only in fields this class does not
    // declare are unequal.
    if (unknownFields != other.unknownFields) return false
    if (show_business_name != other.show_business_name) return false
    if (show_profile_image != other.show_profile_image) return false
    if (seconds_per_image != other.seconds_per_image) return false
    if (slideshow_tap_index != other.slideshow_tap_index) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode acts as a cache in which 0 means not yet computed; if the combined hash
    // happens to be 0, it is recomputed on every call, which is still correct. Each step
    // multiplies by 37 and adds the next field: for example, an unknown hash of 0 followed by true
    // (1231) gives 0*37+1231 = 1231.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + show_business_name.hashCode()
      result = result * 37 + show_profile_image.hashCode()
      result = result * 37 + seconds_per_image.hashCode()
      result = result * 37 + slideshow_tap_index.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Unknown fields are left out of the text, so two unequal messages can print the same.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """show_business_name=$show_business_name"""
    result += """show_profile_image=$show_profile_image"""
    result += """seconds_per_image=$seconds_per_image"""
    result += """slideshow_tap_index=$slideshow_tap_index"""
    return result.joinToString(prefix = "IdleScreenConfig{", separator = ", ", postfix = "}")
  }

  fun copy(
    show_business_name: Boolean = this.show_business_name,
    show_profile_image: Boolean = this.show_profile_image,
    seconds_per_image: Int = this.seconds_per_image,
    slideshow_tap_index: Int = this.slideshow_tap_index,
    unknownFields: ByteString = this.unknownFields
  ): IdleScreenConfig = IdleScreenConfig(show_business_name, show_profile_image, seconds_per_image,
      slideshow_tap_index, unknownFields)

  class Builder : Message.Builder<IdleScreenConfig, Builder>() {
    // Builder fields stay null until set, and build() treats null as missing.
    @JvmField
    var show_business_name: Boolean? = null

    @JvmField
    var show_profile_image: Boolean? = null

    @JvmField
    var seconds_per_image: Int? = null

    @JvmField
    var slideshow_tap_index: Int? = null

    fun show_business_name(show_business_name: Boolean): Builder {
      this.show_business_name = show_business_name
      return this
    }

    fun show_profile_image(show_profile_image: Boolean): Builder {
      this.show_profile_image = show_profile_image
      return this
    }

    fun seconds_per_image(seconds_per_image: Int): Builder {
      this.seconds_per_image = seconds_per_image
      return this
    }

    fun slideshow_tap_index(slideshow_tap_index: Int): Builder {
      this.slideshow_tap_index = slideshow_tap_index
      return this
    }

    // Fields are checked in declaration order, so the error names the first unset field, and no
    // instance is built with a gap.
    override fun build(): IdleScreenConfig {
      val show_business_name = show_business_name
          ?: throw missingRequiredFields(show_business_name, "show_business_name")
      val show_profile_image = show_profile_image
          ?: throw missingRequiredFields(show_profile_image, "show_profile_image")
      val seconds_per_image = seconds_per_image
          ?: throw missingRequiredFields(seconds_per_image, "seconds_per_image")
      val slideshow_tap_index = slideshow_tap_index
          ?: throw missingRequiredFields(slideshow_tap_index, "slideshow_tap_index")
      return IdleScreenConfig(
        show_business_name,
        show_profile_image,
        seconds_per_image,
        slideshow_tap_index,
        buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField val ADAPTER: ProtoAdapter<IdleScreenConfig> = object : ProtoAdapter<IdleScreenConfig>(
      FieldEncoding.LENGTH_DELIMITED, IdleScreenConfig::class
    ) {
      // The result must match encode byte for byte. Each BOOL costs 2 bytes (one key byte plus a
      // one-byte varint). An INT32 costs 1 key byte plus its varint: seconds_per_image 5 gives 2
      // bytes, 300 gives 3, and any negative value gives 11 because it is sign-extended to 10
      // bytes. Four small non-negative values with no unknown bytes therefore total 8.
      override fun encodedSize(value: IdleScreenConfig): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.show_business_name)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.show_profile_image)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.seconds_per_image)
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.slideshow_tap_index)
        return size
      }

      override fun encode(writer: ProtoWriter, value: IdleScreenConfig) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.show_business_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.show_profile_image)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.seconds_per_image)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.slideshow_tap_index)
        // Unknown bytes go after the declared fields, so a decoded message re-encodes with its
        // extra fields moved to the end.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): IdleScreenConfig {
        var show_business_name: Boolean? = null
        var show_profile_image: Boolean? = null
        var seconds_per_image: Int? = null
        var slideshow_tap_index: Int? = null
        val token = reader.beginMessage()
        while (true) {
          // The loop runs until nextTag returns -1 at the end of the message; a repeated tag
          // overwrites the earlier value, so the last occurrence wins.
          when (val tag = reader.nextTag()) {
            -1 -> break
            1 -> show_business_name = ProtoAdapter.BOOL.decode(reader)
            2 -> show_profile_image = ProtoAdapter.BOOL.decode(reader)
            3 -> seconds_per_image = ProtoAdapter.INT32.decode(reader)
            4 -> slideshow_tap_index = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The checks happen after the full read, so a message lacking any of tags 1 to 4 fails
        // here instead of yielding defaults.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return IdleScreenConfig(
          show_business_name = show_business_name ?: throw missingRequiredFields(
              show_business_name, "show_business_name"),
          show_profile_image = show_profile_image ?: throw missingRequiredFields(
              show_profile_image, "show_profile_image"),
          seconds_per_image = seconds_per_image ?: throw missingRequiredFields(
              seconds_per_image, "seconds_per_image"),
          slideshow_tap_index = slideshow_tap_index ?: throw missingRequiredFields(
              slideshow_tap_index, "slideshow_tap_index"),
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are stripped; the four declared values are kept unchanged.
      override fun redact(value: IdleScreenConfig): IdleScreenConfig = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField val CREATOR: Parcelable.Creator<IdleScreenConfig> = AndroidMessage.newCreator(ADAPTER)
  }
}
