/*
 * Carries two required flags and an optional nested PreSwipe message between the proto wire
 * format, a builder and an Android Parcelable. On the message the flags are non-null Booleans, but
 * they are nullable in the builder and during decoding. That makes build() and ADAPTER.decode the
 * two places where a missing flag is caught and turned into an exception. The nested PreSwipe is
 * sized, written, read and redacted through its own ADAPTER, so this adapter relies on that one at
 * each of those steps.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import kotlin.collections.joinToString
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
 * Status of the card for which a charge is about to be requested.
 */
class PreChargeCardStatus(
  /**
   * Whether the card was inserted.
   */
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val inserted: Boolean,
  /**
   * Whether a chip card was swiped.
   */
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val chip_card_swiped: Boolean,
  /**
   * Optional pre-swipe information.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.comms.protos.buyer.PreSwipe#ADAPTER"
  )
  @JvmField
  val pre_swipe: PreSwipe? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<PreChargeCardStatus, PreChargeCardStatus.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every field across so that build() on an untouched builder gives back an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.inserted = inserted
    builder.chip_card_swiped = chip_card_swiped
    builder.pre_swipe = pre_swipe
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PreChargeCardStatus) return false
    return unknownFields == other.unknownFields
        && inserted == other.inserted
        && chip_card_swiped == other.chip_card_swiped
        && pre_swipe == other.pre_swipe
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited field. Each field is folded in with a multiplier of 37.
    // A computed value of 0 is not remembered, so it is recomputed on the next call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + inserted.hashCode()
      result = result * 37 + chip_card_swiped.hashCode()
      result = result * 37 + (pre_swipe?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both required flags always print, even when false, while pre_swipe appears only when set.
    result += """inserted=$inserted"""
    result += """chip_card_swiped=$chip_card_swiped"""
    if (pre_swipe != null) result += """pre_swipe=$pre_swipe"""
    return result.joinToString(prefix = "PreChargeCardStatus{", separator = ", ", postfix = "}")
  }

  fun copy(
    inserted: Boolean = this.inserted,
    chip_card_swiped: Boolean = this.chip_card_swiped,
    pre_swipe: PreSwipe? = this.pre_swipe,
    unknownFields: ByteString = this.unknownFields
  ) = PreChargeCardStatus(inserted, chip_card_swiped, pre_swipe, unknownFields)

  class Builder : Message.Builder<PreChargeCardStatus, Builder>() {
    // Nullable here so that build() can tell an unset flag apart from false.
    @JvmField
    var inserted: Boolean? = null

    @JvmField
    var chip_card_swiped: Boolean? = null

    @JvmField
    var pre_swipe: PreSwipe? = null

    fun inserted(inserted: Boolean): Builder {
      this.inserted = inserted
      return this
    }

    fun chip_card_swiped(chip_card_swiped: Boolean): Builder {
      this.chip_card_swiped = chip_card_swiped
      return this
    }

    fun pre_swipe(pre_swipe: PreSwipe?): Builder {
      this.pre_swipe = pre_swipe
      return this
    }

    // Throws if either required flag was never set. pre_swipe may stay null.
    override fun build(): PreChargeCardStatus {
      return PreChargeCardStatus(
        inserted = inserted ?:
            throw missingRequiredFields(inserted, "inserted"),
        chip_card_swiped = chip_card_swiped ?:
            throw missingRequiredFields(chip_card_swiped, "chip_card_swiped"),
        pre_swipe = pre_swipe,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PreChargeCardStatus> = object : ProtoAdapter<PreChargeCardStatus>(
      FieldEncoding.LENGTH_DELIMITED,
      PreChargeCardStatus::class
    ) {
      override fun encodedSize(value: PreChargeCardStatus): Int {
        var size = value.unknownFields.size
        // Non-null flags are written even when false, and each takes 1 tag byte plus 1 value byte.
        // With pre_swipe null and no unknown bytes, the total is 2 + 2 = 4 bytes.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.inserted)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.chip_card_swiped)
        size += PreSwipe.ADAPTER.encodedSizeWithTag(3, value.pre_swipe)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PreChargeCardStatus) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.inserted)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.chip_card_swiped)
        PreSwipe.ADAPTER.encodeWithTag(writer, 3, value.pre_swipe)
        // Unknown bytes come last, so fields this class does not declare survive a decode and
        // encode round trip.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PreChargeCardStatus {
        // These start as null so that a flag missing from the input can be detected after the
        // loop.
        var inserted: Boolean? = null
        var chip_card_swiped: Boolean? = null
        var pre_swipe: PreSwipe? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> inserted = ProtoAdapter.BOOL.decode(reader)
            2 -> chip_card_swiped = ProtoAdapter.BOOL.decode(reader)
            // A repeated tag overwrites the earlier value, so the last occurrence is kept.
            3 -> pre_swipe = PreSwipe.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // If either required tag is missing, decoding throws instead of returning a message with a
        // made-up default.
        return PreChargeCardStatus(
          inserted = inserted ?:
              throw missingRequiredFields(inserted, "inserted"),
          chip_card_swiped = chip_card_swiped ?:
              throw missingRequiredFields(chip_card_swiped, "chip_card_swiped"),
          pre_swipe = pre_swipe,
          unknownFields = unknownFields
        )
      }

      // The flags are kept because they are not marked redacted. The nested message is redacted by
      // its own adapter, and the unknown bytes are dropped.
      override fun redact(value: PreChargeCardStatus): PreChargeCardStatus = value.copy(
        pre_swipe = value.pre_swipe?.let(PreSwipe.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<PreChargeCardStatus> = AndroidMessage.newCreator(ADAPTER)
  }
}
