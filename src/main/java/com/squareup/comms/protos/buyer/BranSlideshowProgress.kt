/*
 * Carries two required 32-bit integers, currentImageIndex and totalImageCount, as a protobuf
 * message. Values arrive through the constructor, the Builder or ADAPTER.decode, and both
 * Builder.build and decode throw instead of producing an instance when either number is missing.
 * ADAPTER writes the fields under tags 1 and 2 followed by any unknown bytes, and encodedSize must
 * add up the same three parts. equals, the cached hashCode and toString cover both numbers, and
 * CREATOR parcels instances through ADAPTER.
 */
package com.squareup.comms.protos.buyer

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

class BranSlideshowProgress(
  @field:WireField(
    tag = 1,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val currentImageIndex: Int,
  @field:WireField(
    tag = 2,
    adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED
  )
  @JvmField
  val totalImageCount: Int,
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<BranSlideshowProgress, BranSlideshowProgress.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies both numbers and the unknown bytes, so building an untouched builder returns an equal
   * message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.currentImageIndex = currentImageIndex
    builder.totalImageCount = totalImageCount
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes count too: the same two numbers with different unknown fields are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BranSlideshowProgress) return false
    return unknownFields == other.unknownFields
        && currentImageIndex == other.currentImageIndex
        && totalImageCount == other.totalImageCount
  }

  override fun hashCode(): Int {
    // Computed once and cached in the message's hashCode field.
    var result = hashCode
    // Zero means not yet computed; a message whose combined hash is exactly 0 is recomputed on
    // each call, giving the same result.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Multiplying by 37 before each addition makes order matter, so index 1 with count 2 hashes
      // differently from index 2 with count 1.
      result = result * 37 + currentImageIndex.hashCode()
      result = result * 37 + totalImageCount.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Unknown bytes are left out; with index 2 and count 5 this yields
   * BranSlideshowProgress{currentImageIndex=2, totalImageCount=5}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """currentImageIndex=$currentImageIndex"""
    result += """totalImageCount=$totalImageCount"""
    return result.joinToString(prefix = "BranSlideshowProgress{", separator = ", ", postfix = "}")
  }

  fun copy(
    currentImageIndex: Int = this.currentImageIndex,
    totalImageCount: Int = this.totalImageCount,
    unknownFields: ByteString = this.unknownFields
  ): BranSlideshowProgress = BranSlideshowProgress(currentImageIndex, totalImageCount,
      unknownFields)

  class Builder : Message.Builder<BranSlideshowProgress, Builder>() {
    // Nullable so build can tell a field never set from one set to 0.
    @JvmField
    var currentImageIndex: Int? = null

    @JvmField
    var totalImageCount: Int? = null

    fun currentImageIndex(currentImageIndex: Int): Builder {
      this.currentImageIndex = currentImageIndex
      return this
    }

    fun totalImageCount(totalImageCount: Int): Builder {
      this.totalImageCount = totalImageCount
      return this
    }

    // Throws when either number was never given; 0 counts as set.
    override fun build(): BranSlideshowProgress {
      val currentImageIndex = this.currentImageIndex
          ?: throw missingRequiredFields(currentImageIndex, "currentImageIndex")
      val totalImageCount = this.totalImageCount
          ?: throw missingRequiredFields(totalImageCount, "totalImageCount")
      return BranSlideshowProgress(
        currentImageIndex,
        totalImageCount,
        buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranSlideshowProgress> = object : ProtoAdapter<BranSlideshowProgress>(
      FieldEncoding.LENGTH_DELIMITED,
      BranSlideshowProgress::class
    ) {
      override fun encodedSize(value: BranSlideshowProgress): Int {
        var size = value.unknownFields.size
        // With index 3 and count 10 each field takes one tag byte plus one varint byte, 4 bytes in
        // all; a negative INT32 is written as a 10-byte varint, so -1 costs 11 bytes.
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.currentImageIndex)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.totalImageCount)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BranSlideshowProgress) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.currentImageIndex)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.totalImageCount)
        // Unknown bytes already include their own tags, so they are appended raw after the known
        // fields.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): BranSlideshowProgress {
        var currentImageIndex: Int? = null
        var totalImageCount: Int? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag appears more than once, each decode overwrites the last, so the final
            // occurrence wins.
            1 -> currentImageIndex = ProtoAdapter.INT32.decode(reader)
            2 -> totalImageCount = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A stream that lacks tag 1 or tag 2 fails here instead of defaulting the number to 0.
        return BranSlideshowProgress(
          currentImageIndex = currentImageIndex ?: throw missingRequiredFields(currentImageIndex, "currentImageIndex"),
          totalImageCount = totalImageCount ?: throw missingRequiredFields(totalImageCount, "totalImageCount"),
          unknownFields = unknownFields
        )
      }

      // Neither number is marked for redaction, so both are kept and only the unknown bytes are
      // removed.
      override fun redact(value: BranSlideshowProgress): BranSlideshowProgress = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    @JvmField
    val CREATOR: Parcelable.Creator<BranSlideshowProgress> = AndroidMessage.newCreator(ADAPTER)
  }
}
