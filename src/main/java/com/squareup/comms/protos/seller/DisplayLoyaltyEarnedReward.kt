/*
 * Holds one earned-reward loyalty display message as an immutable Wire protobuf value with twelve
 * fields, nine of them required. An instance is created in one of two ways. Builder.build() checks
 * each required field, and ADAPTER.decode reads tags from a ProtoReader and applies the same
 * checks. ADAPTER.encode and encodedSize write and size the same tags, and unrecognized tags
 * travel in unknownFields so that re-encoding keeps them. newBuilder and copy give modified
 * instances, equals and hashCode cover every field plus unknownFields, and CREATOR moves the
 * message through an Android Parcel using the same adapter.
 */
package com.squareup.comms.protos.seller

import android.os.Parcelable
import com.squareup.comms.protos.seller.DisplayLoyaltyEarnRewards.PointsTerminology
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
 * Each required wire field is a non-null constructor parameter. phone_token,
 * timeout_duration_millis and is_cash_integration_enabled are nullable, default to null and are
 * then absent on the wire. Tags run from 1 to 5 and from 7 to 13, so a tag 6 in input matches no
 * branch in decode and is kept among the unknown fields.
 */
class DisplayLoyaltyEarnedReward(
  /**
   * The number of newly earned points
   */
  @field:WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val new_points: Int,
  /**
   * The total number of points
   */
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val total_points: Int,
  /**
   * The terminology that should be used to refer to points
   */
  @field:WireField(
      tag = 3,
      adapter = "com.squareup.comms.protos.seller.DisplayLoyaltyEarnRewards${'$'}PointsTerminology#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val points_terminology: PointsTerminology,
  /**
   * The number of newly eligible reward tiers
   */
  @field:WireField(
      tag = 4,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val new_eligible_reward_tiers: Int,
  /**
   * The total number of eligible reward tiers
   */
  @field:WireField(
      tag = 5,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val total_eligible_reward_tiers: Int,
  /**
   * The name of a measure unit
   */
  @field:WireField(
      tag = 7,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val unit_name: String,
  /**
   * True if the buyer is enrolled into the loyalty program.
   */
  @field:WireField(
      tag = 8,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val is_enrolled: Boolean,
  /**
   * True if the buyer is newly enrolled in the loyalty program
   */
  @field:WireField(
      tag = 9,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val is_newly_enrolled: Boolean,
  /**
   * The token of the buyer's phone
   */
  @field:WireField(
      tag = 10,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val phone_token: String? = null,
  /**
   * The amount of time before the message times out
   */
  @field:WireField(
      tag = 11,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32"
  )
  @JvmField
  val timeout_duration_millis: Int? = null,
  /**
   * Indicates whether cash integration is enabled
   */
  @field:WireField(
      tag = 12,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val is_cash_integration_enabled: Boolean? = null,
  /**
   * Indicates whether dark theme is used
   */
  @field:WireField(
      tag = 13,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  @JvmField
  val dark_theme: Boolean,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<DisplayLoyaltyEarnedReward, DisplayLoyaltyEarnedReward.Builder>(ADAPTER, unknownFields) {
  // Copies every field and the unknown bytes into a fresh Builder, so calling build() at once
  // returns an instance equal to this one. The required slots start filled, so build() can only
  // fail if a caller sets one of the public Builder fields back to null.
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.new_points = new_points
    builder.total_points = total_points
    builder.points_terminology = points_terminology
    builder.new_eligible_reward_tiers = new_eligible_reward_tiers
    builder.total_eligible_reward_tiers = total_eligible_reward_tiers
    builder.unit_name = unit_name
    builder.is_enrolled = is_enrolled
    builder.is_newly_enrolled = is_newly_enrolled
    builder.phone_token = phone_token
    builder.timeout_duration_millis = timeout_duration_millis
    builder.is_cash_integration_enabled = is_cash_integration_enabled
    builder.dark_theme = dark_theme
    // Without this step the rebuilt message would lose bytes from unrecognized tags, and it would
    // then differ from this one in equals and in encoded output.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayLoyaltyEarnedReward) return false
    // Unknown bytes are compared first, so two messages with identical known fields are still
    // unequal if only one of them carried an unrecognized tag.
    if (unknownFields != other.unknownFields) return false
    if (new_points != other.new_points) return false
    if (total_points != other.total_points) return false
    if (points_terminology != other.points_terminology) return false
    if (new_eligible_reward_tiers != other.new_eligible_reward_tiers) return false
    if (total_eligible_reward_tiers != other.total_eligible_reward_tiers) return false
    if (unit_name != other.unit_name) return false
    if (is_enrolled != other.is_enrolled) return false
    if (is_newly_enrolled != other.is_newly_enrolled) return false
    if (phone_token != other.phone_token) return false
    if (timeout_duration_millis != other.timeout_duration_millis) return false
    if (is_cash_integration_enabled != other.is_cash_integration_enabled) return false
    if (dark_theme != other.dark_theme) return false
    return true
  }

  // Caches its result in the inherited hashCode field. The fold starts from the hash of
  // unknownFields, then for each field in declaration order multiplies by 37 and adds that field's
  // hash.
  override fun hashCode(): Int {
    var result = hashCode
    // A computed hash of exactly 0 looks the same as "not cached yet", so such a message
    // recomputes on every call. The result never changes because every field is a val.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + new_points.hashCode()
      result = result * 37 + total_points.hashCode()
      result = result * 37 + points_terminology.hashCode()
      result = result * 37 + new_eligible_reward_tiers.hashCode()
      result = result * 37 + total_eligible_reward_tiers.hashCode()
      result = result * 37 + unit_name.hashCode()
      result = result * 37 + is_enrolled.hashCode()
      result = result * 37 + is_newly_enrolled.hashCode()
      // A null optional field adds 0, so if result is 10 before this line and phone_token is null,
      // it becomes 370.
      result = result * 37 + (phone_token?.hashCode() ?: 0)
      result = result * 37 + (timeout_duration_millis?.hashCode() ?: 0)
      result = result * 37 + (is_cash_integration_enabled?.hashCode() ?: 0)
      result = result * 37 + dark_theme.hashCode()
      hashCode = result
    }
    return result
  }

  // Required fields always appear and optional ones only when non-null, in declaration order. With
  // new_points 5 and total_points 20 the output begins "DisplayLoyaltyEarnedReward{new_points=5,
  // total_points=20, ".
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "new_points=$new_points"
    result += "total_points=$total_points"
    result += "points_terminology=$points_terminology"
    result += "new_eligible_reward_tiers=$new_eligible_reward_tiers"
    result += "total_eligible_reward_tiers=$total_eligible_reward_tiers"
    result += "unit_name=$unit_name"
    result += "is_enrolled=$is_enrolled"
    result += "is_newly_enrolled=$is_newly_enrolled"
    // phone_token is printed as it stands whenever it is set.
    if (phone_token != null) result += "phone_token=$phone_token"
    if (timeout_duration_millis != null) result += "timeout_duration_millis=$timeout_duration_millis"
    if (is_cash_integration_enabled != null) result += "is_cash_integration_enabled=$is_cash_integration_enabled"
    result += "dark_theme=$dark_theme"
    return result.joinToString(
        prefix = "DisplayLoyaltyEarnedReward{",
        separator = ", ",
        postfix = "}"
    )
  }

  // Each parameter defaults to the current value, so copy(dark_theme = true) changes only that
  // field and keeps unknownFields. No required-field check runs, because the non-null parameter
  // types already rule out missing values.
  fun copy(
    new_points: Int = this.new_points,
    total_points: Int = this.total_points,
    points_terminology: PointsTerminology = this.points_terminology,
    new_eligible_reward_tiers: Int = this.new_eligible_reward_tiers,
    total_eligible_reward_tiers: Int = this.total_eligible_reward_tiers,
    unit_name: String = this.unit_name,
    is_enrolled: Boolean = this.is_enrolled,
    is_newly_enrolled: Boolean = this.is_newly_enrolled,
    phone_token: String? = this.phone_token,
    timeout_duration_millis: Int? = this.timeout_duration_millis,
    is_cash_integration_enabled: Boolean? = this.is_cash_integration_enabled,
    dark_theme: Boolean = this.dark_theme,
    unknownFields: ByteString = this.unknownFields
  ): DisplayLoyaltyEarnedReward = DisplayLoyaltyEarnedReward(new_points, total_points,
      points_terminology, new_eligible_reward_tiers, total_eligible_reward_tiers, unit_name,
      is_enrolled, is_newly_enrolled, phone_token, timeout_duration_millis,
      is_cash_integration_enabled, dark_theme, unknownFields)

  // Mutable counterpart of the message in which every slot, required or optional, starts as null.
  // Setters return this for chaining, and required fields are enforced only in build().
  class Builder : Message.Builder<DisplayLoyaltyEarnedReward, Builder>() {
    // A required slot; build() throws if it is still null when called.
    @JvmField
    var new_points: Int? = null

    @JvmField
    var total_points: Int? = null

    @JvmField
    var points_terminology: PointsTerminology? = null

    @JvmField
    var new_eligible_reward_tiers: Int? = null

    @JvmField
    var total_eligible_reward_tiers: Int? = null

    @JvmField
    var unit_name: String? = null

    @JvmField
    var is_enrolled: Boolean? = null

    @JvmField
    var is_newly_enrolled: Boolean? = null

    // An optional slot; null passes through build() unchanged and means the field is not encoded.
    @JvmField
    var phone_token: String? = null

    @JvmField
    var timeout_duration_millis: Int? = null

    @JvmField
    var is_cash_integration_enabled: Boolean? = null

    @JvmField
    var dark_theme: Boolean? = null

    /**
     * The number of newly earned points
     */
    fun new_points(new_points: Int): Builder {
      this.new_points = new_points
      return this
    }

    /**
     * The total number of points
     */
    fun total_points(total_points: Int): Builder {
      this.total_points = total_points
      return this
    }

    /**
     * The terminology that should be used to refer to points
     */
    fun points_terminology(points_terminology: PointsTerminology): Builder {
      this.points_terminology = points_terminology
      return this
    }

    /**
     * The number of newly eligible reward tiers
     */
    fun new_eligible_reward_tiers(new_eligible_reward_tiers: Int): Builder {
      this.new_eligible_reward_tiers = new_eligible_reward_tiers
      return this
    }

    /**
     * The total number of eligible reward tiers
     */
    fun total_eligible_reward_tiers(total_eligible_reward_tiers: Int): Builder {
      this.total_eligible_reward_tiers = total_eligible_reward_tiers
      return this
    }

    /**
     * The name of a measure unit
     */
    fun unit_name(unit_name: String): Builder {
      this.unit_name = unit_name
      return this
    }

    /**
     * True if the buyer is enrolled into the loyalty program.
     */
    fun is_enrolled(is_enrolled: Boolean): Builder {
      this.is_enrolled = is_enrolled
      return this
    }

    /**
     * True if the buyer is newly enrolled in the loyalty program
     */
    fun is_newly_enrolled(is_newly_enrolled: Boolean): Builder {
      this.is_newly_enrolled = is_newly_enrolled
      return this
    }

    /**
     * The token of the buyer's phone
     */
    fun phone_token(phone_token: String?): Builder {
      // Passing null clears the value, which drops the field from encoding and toString.
      this.phone_token = phone_token
      return this
    }

    /**
     * The amount of time before the message times out
     */
    fun timeout_duration_millis(timeout_duration_millis: Int?): Builder {
      this.timeout_duration_millis = timeout_duration_millis
      return this
    }

    /**
     * Indicates whether cash integration is enabled
     */
    fun is_cash_integration_enabled(is_cash_integration_enabled: Boolean?): Builder {
      this.is_cash_integration_enabled = is_cash_integration_enabled
      return this
    }

    /**
     * Indicates whether dark theme is used
     */
    fun dark_theme(dark_theme: Boolean): Builder {
      this.dark_theme = dark_theme
      return this
    }

    // Checks the required slots in the order written and throws at the first one still null. If
    // both new_points and dark_theme are unset, the exception comes from the new_points check.
    // Unknown fields come from whatever was added to the base Builder.
    override fun build(): DisplayLoyaltyEarnedReward {
      val new_points_ = new_points ?: throw missingRequiredFields(
          new_points, "new_points")
      val total_points_ = total_points ?: throw missingRequiredFields(
          total_points, "total_points")
      val points_terminology_ = points_terminology ?: throw missingRequiredFields(
          points_terminology, "points_terminology")
      val new_eligible_reward_tiers_ = new_eligible_reward_tiers ?: throw missingRequiredFields(
          new_eligible_reward_tiers, "new_eligible_reward_tiers")
      val total_eligible_reward_tiers_ = total_eligible_reward_tiers ?: throw missingRequiredFields(
          total_eligible_reward_tiers, "total_eligible_reward_tiers")
      val unit_name_ = unit_name ?: throw missingRequiredFields(unit_name, "unit_name")
      val is_enrolled_ = is_enrolled ?: throw missingRequiredFields(is_enrolled, "is_enrolled")
      val is_newly_enrolled_ = is_newly_enrolled ?: throw missingRequiredFields(
          is_newly_enrolled, "is_newly_enrolled")
      // Optional values are taken as they are, with no check.
      val phone_token_ = phone_token
      val timeout_duration_millis_ = timeout_duration_millis
      val is_cash_integration_enabled_ = is_cash_integration_enabled
      val dark_theme_ = dark_theme ?: throw missingRequiredFields(dark_theme, "dark_theme")
      return DisplayLoyaltyEarnedReward(
          new_points = new_points_,
          total_points = total_points_,
          points_terminology = points_terminology_,
          new_eligible_reward_tiers = new_eligible_reward_tiers_,
          total_eligible_reward_tiers = total_eligible_reward_tiers_,
          unit_name = unit_name_,
          is_enrolled = is_enrolled_,
          is_newly_enrolled = is_newly_enrolled_,
          phone_token = phone_token_,
          timeout_duration_millis = timeout_duration_millis_,
          is_cash_integration_enabled = is_cash_integration_enabled_,
          dark_theme = dark_theme_,
          unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    /**
     * Sole codec for this type, encoded length-delimited when nested in another message.
     * encodedSize, encode and decode must list the same tags with the same adapters, or computed
     * sizes, written bytes and decoded values fall out of step.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayLoyaltyEarnedReward> = object : ProtoAdapter<DisplayLoyaltyEarnedReward>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisplayLoyaltyEarnedReward::class
    ) {
      // Sums each field's tagged size plus the raw length of the unknown bytes. Wire's
      // encodedSizeWithTag gives 0 for a null value, matching encode, which writes nothing for a
      // null optional field. For example, new_points = 5 costs 2 bytes: one key byte for field 1
      // and one varint byte, while a negative INT32 such as -1 takes ten value bytes.
      override fun encodedSize(value: DisplayLoyaltyEarnedReward): Int = 
        ProtoAdapter.INT32.encodedSizeWithTag(1, value.new_points) +
        ProtoAdapter.INT32.encodedSizeWithTag(2, value.total_points) +
        PointsTerminology.ADAPTER.encodedSizeWithTag(3, value.points_terminology) +
        ProtoAdapter.INT32.encodedSizeWithTag(4, value.new_eligible_reward_tiers) +
        ProtoAdapter.INT32.encodedSizeWithTag(5, value.total_eligible_reward_tiers) +
        ProtoAdapter.STRING.encodedSizeWithTag(7, value.unit_name) +
        ProtoAdapter.BOOL.encodedSizeWithTag(8, value.is_enrolled) +
        ProtoAdapter.BOOL.encodedSizeWithTag(9, value.is_newly_enrolled) +
        ProtoAdapter.STRING.encodedSizeWithTag(10, value.phone_token) +
        ProtoAdapter.INT32.encodedSizeWithTag(11, value.timeout_duration_millis) +
        ProtoAdapter.BOOL.encodedSizeWithTag(12, value.is_cash_integration_enabled) +
        ProtoAdapter.BOOL.encodedSizeWithTag(13, value.dark_theme) +
        value.unknownFields.size

      // Writes known fields in ascending tag order and then appends the unknown bytes. A decoded
      // and re-encoded message therefore keeps unrecognized fields, though they may move after the
      // known ones.
      override fun encode(writer: ProtoWriter, value: DisplayLoyaltyEarnedReward) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.new_points)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.total_points)
        PointsTerminology.ADAPTER.encodeWithTag(writer, 3, value.points_terminology)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.new_eligible_reward_tiers)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.total_eligible_reward_tiers)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.unit_name)
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.is_enrolled)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.is_newly_enrolled)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.phone_token)
        ProtoAdapter.INT32.encodeWithTag(writer, 11, value.timeout_duration_millis)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.is_cash_integration_enabled)
        ProtoAdapter.BOOL.encodeWithTag(writer, 13, value.dark_theme)
        // The unknown bytes are already tagged as read, so they are written raw with no key of
        // their own.
        writer.writeBytes(value.unknownFields)
      }

      // Starts every slot at null and fills slots as tags arrive in any order. A tag repeated in
      // the input overwrites the earlier value, so its last occurrence wins.
      override fun decode(reader: ProtoReader): DisplayLoyaltyEarnedReward {
        var new_points: Int? = null
        var total_points: Int? = null
        var points_terminology: PointsTerminology? = null
        var new_eligible_reward_tiers: Int? = null
        var total_eligible_reward_tiers: Int? = null
        var unit_name: String? = null
        var is_enrolled: Boolean? = null
        var is_newly_enrolled: Boolean? = null
        var phone_token: String? = null
        var timeout_duration_millis: Int? = null
        var is_cash_integration_enabled: Boolean? = null
        var dark_theme: Boolean? = null
        // forEachTag returns the bytes of every tag passed to readUnknownField, and those become
        // the message's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> new_points = ProtoAdapter.INT32.decode(reader)
            2 -> total_points = ProtoAdapter.INT32.decode(reader)
            // The enum value is read through PointsTerminology's own adapter and not as a plain
            // INT32.
            3 -> points_terminology = PointsTerminology.ADAPTER.decode(reader)
            4 -> new_eligible_reward_tiers = ProtoAdapter.INT32.decode(reader)
            5 -> total_eligible_reward_tiers = ProtoAdapter.INT32.decode(reader)
            7 -> unit_name = ProtoAdapter.STRING.decode(reader)
            8 -> is_enrolled = ProtoAdapter.BOOL.decode(reader)
            9 -> is_newly_enrolled = ProtoAdapter.BOOL.decode(reader)
            10 -> phone_token = ProtoAdapter.STRING.decode(reader)
            11 -> timeout_duration_millis = ProtoAdapter.INT32.decode(reader)
            12 -> is_cash_integration_enabled = ProtoAdapter.BOOL.decode(reader)
            13 -> dark_theme = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Required checks run only after the whole input has been read, in the argument order
        // shown. Input holding only tags 1 to 9 therefore fails at the dark_theme check. Optional
        // slots that were never seen stay null.
        return DisplayLoyaltyEarnedReward(
          new_points = new_points ?: throw missingRequiredFields(new_points, "new_points"),
          total_points = total_points ?: throw missingRequiredFields(total_points, "total_points"),
          points_terminology = points_terminology ?: throw missingRequiredFields(points_terminology, "points_terminology"),
          new_eligible_reward_tiers = new_eligible_reward_tiers ?: throw missingRequiredFields(new_eligible_reward_tiers, "new_eligible_reward_tiers"),
          total_eligible_reward_tiers = total_eligible_reward_tiers ?: throw missingRequiredFields(total_eligible_reward_tiers, "total_eligible_reward_tiers"),
          unit_name = unit_name ?: throw missingRequiredFields(unit_name, "unit_name"),
          is_enrolled = is_enrolled ?: throw missingRequiredFields(is_enrolled, "is_enrolled"),
          is_newly_enrolled = is_newly_enrolled ?: throw missingRequiredFields(is_newly_enrolled, "is_newly_enrolled"),
          dark_theme = dark_theme ?: throw missingRequiredFields(dark_theme, "dark_theme"),
          phone_token = phone_token,
          timeout_duration_millis = timeout_duration_millis,
          is_cash_integration_enabled = is_cash_integration_enabled,
          unknownFields = unknownFields
        )
      }

      // Returns a copy in which points_terminology passes through its adapter's redact and the
      // unknown bytes are cleared. Every other field, including phone_token, is carried over
      // unchanged.
      override fun redact(value: DisplayLoyaltyEarnedReward): DisplayLoyaltyEarnedReward = 
          value.copy(
        points_terminology = PointsTerminology.ADAPTER.redact(value.points_terminology),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Parcel creator built on ADAPTER, so parcelling stores the bytes that encode produces.
     * Reading back runs decode, including its required-field checks.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<DisplayLoyaltyEarnedReward> = AndroidMessage.newCreator(ADAPTER)
  }
}
