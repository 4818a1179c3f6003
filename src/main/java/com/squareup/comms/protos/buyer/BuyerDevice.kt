/*
 * Defines a protobuf message built on Wire that carries two required booleans (`compatible`,
 * `bran_docked`) and three optional strings, and makes it parcelable on Android. The companion
 * `ADAPTER` is the wire path: `encode` writes tags 1 to 5 and then any unknown bytes, and `decode`
 * gathers tags into locals before building an instance. `Builder` is the mutable path.
 * `newBuilder` copies an instance into it, and `build` checks the required fields. `CREATOR`
 * reuses `ADAPTER` for parcels, so any change to field tags must be made in the annotations, the
 * adapter and the builder together.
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
import kotlin.jvm.JvmField

/**
 * The required fields are non-null `Boolean`s. `unknownFields` holds bytes for any tags other than
 * 1 to 5 that were read while decoding, so they are written back out when the message is
 * re-encoded.
 */
class BuyerDevice(
    @field:WireField(
        tag = 1,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.REQUIRED
    )
    @JvmField
    val compatible: Boolean,
    @field:WireField(
        tag = 2,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val bran_serial_number: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val bran_hwid: String? = null,
    @field:WireField(
        tag = 4,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val bran_squid_version: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.REQUIRED
    )
    @JvmField
    val bran_docked: Boolean,
    unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<BuyerDevice, BuyerDevice.Builder>(ADAPTER, unknownFields) {
    /**
     * The unknown fields are copied along with the declared ones, so calling `build()` on an
     * unchanged builder gives a message equal to this one.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.compatible = compatible
        builder.bran_serial_number = bran_serial_number
        builder.bran_hwid = bran_hwid
        builder.bran_squid_version = bran_squid_version
        builder.bran_docked = bran_docked
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Every argument defaults to the current value, so `copy(bran_docked = true)` changes only
     * that field. No required-field check is needed here, because the booleans cannot be null.
     */
    fun copy(
        compatible: Boolean = this.compatible,
        bran_serial_number: String? = this.bran_serial_number,
        bran_hwid: String? = this.bran_hwid,
        bran_squid_version: String? = this.bran_squid_version,
        bran_docked: Boolean = this.bran_docked,
        unknownFields: ByteString = this.unknownFields
    ): BuyerDevice = BuyerDevice(
        compatible = compatible,
        bran_serial_number = bran_serial_number,
        bran_hwid = bran_hwid,
        bran_squid_version = bran_squid_version,
        bran_docked = bran_docked,
        unknownFields = unknownFields
    )

    /**
     * `unknownFields` is part of equality, so two messages with the same declared fields but
     * different unrecognized bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is BuyerDevice) return false
        return unknownFields == other.unknownFields &&
                compatible == other.compatible &&
                bran_serial_number == other.bran_serial_number &&
                bran_hwid == other.bran_hwid &&
                bran_squid_version == other.bran_squid_version &&
                bran_docked == other.bran_docked
    }

    /**
     * The inherited `hashCode` property caches the result, and zero means it has not been computed
     * yet. A hash that really comes out as zero is therefore recomputed on each call. Null strings
     * count as 0 at their step.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + compatible.hashCode()
            result = result * 37 + (bran_serial_number?.hashCode() ?: 0)
            result = result * 37 + (bran_hwid?.hashCode() ?: 0)
            result = result * 37 + (bran_squid_version?.hashCode() ?: 0)
            result = result * 37 + bran_docked.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * Null strings are left out, and unknown fields are never shown. For example, compatible=true
     * and bran_docked=false with all strings null gives "BuyerDevice{compatible=true,
     * bran_docked=false}".
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "compatible=$compatible"
        bran_serial_number?.let { result += "bran_serial_number=$it" }
        bran_hwid?.let { result += "bran_hwid=$it" }
        bran_squid_version?.let { result += "bran_squid_version=$it" }
        result += "bran_docked=$bran_docked"
        return result.joinToString(prefix = "BuyerDevice{", separator = ", ", postfix = "}")
    }

    /**
     * The required fields are nullable here, so `build()` can tell a field that was never set from
     * one set to false.
     */
    class Builder : Message.Builder<BuyerDevice, Builder>() {
        @JvmField
        var compatible: Boolean? = null

        @JvmField
        var bran_serial_number: String? = null

        @JvmField
        var bran_hwid: String? = null

        @JvmField
        var bran_squid_version: String? = null

        @JvmField
        var bran_docked: Boolean? = null

        /**
         * Each setter returns the builder, so calls can be chained.
         */
        fun compatible(compatible: Boolean) = apply { this.compatible = compatible }

        fun bran_serial_number(bran_serial_number: String?) =
            apply { this.bran_serial_number = bran_serial_number }

        fun bran_hwid(bran_hwid: String?) = apply { this.bran_hwid = bran_hwid }

        fun bran_squid_version(bran_squid_version: String?) =
            apply { this.bran_squid_version = bran_squid_version }

        fun bran_docked(bran_docked: Boolean) = apply { this.bran_docked = bran_docked }

        /**
         * This throws through `missingRequiredFields` if `compatible` or `bran_docked` was never
         * set. `buildUnknownFields()` supplies the bytes added through `addUnknownFields`.
         */
        override fun build(): BuyerDevice = BuyerDevice(
                compatible = compatible ?: throw missingRequiredFields(
                    compatible, "compatible"
                ), bran_serial_number = bran_serial_number, bran_hwid = bran_hwid,
                bran_squid_version = bran_squid_version,
                bran_docked = bran_docked ?: throw missingRequiredFields(
                    bran_docked, "bran_docked"
                ),
                unknownFields = buildUnknownFields()
            )
    }

    companion object {
        /**
         * Uses length-delimited encoding, so a `BuyerDevice` nested inside another message is
         * written as a length-prefixed block.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<BuyerDevice> = object : ProtoAdapter<BuyerDevice>(
                FieldEncoding.LENGTH_DELIMITED,
                BuyerDevice::class
            ) {
            // This sum has to match what `encode` writes field for field, plus the raw unknown
            // bytes, or the length prefixes written by enclosing messages would be wrong.
            override fun encodedSize(value: BuyerDevice): Int = BOOL.encodedSizeWithTag(
                    1,
                    value.compatible
                ) + STRING.encodedSizeWithTag(
                    2,
                    value.bran_serial_number
                ) + STRING.encodedSizeWithTag(
                    3,
                    value.bran_hwid
                ) + STRING.encodedSizeWithTag(
                    4,
                    value.bran_squid_version
                ) + BOOL.encodedSizeWithTag(
                    5,
                    value.bran_docked
                ) + value.unknownFields.size

            // Fields are written in tag order, and the unknown bytes are appended unchanged at the
            // end.
            override fun encode(writer: ProtoWriter, value: BuyerDevice) {
                BOOL.encodeWithTag(writer, 1, value.compatible)
                STRING.encodeWithTag(writer, 2, value.bran_serial_number)
                STRING.encodeWithTag(writer, 3, value.bran_hwid)
                STRING.encodeWithTag(writer, 4, value.bran_squid_version)
                BOOL.encodeWithTag(writer, 5, value.bran_docked)
                writer.writeBytes(value.unknownFields)
            }

            // Each local starts as null so missing tags can be detected. If a tag appears more
            // than once, the last value read wins.
            override fun decode(reader: ProtoReader): BuyerDevice {
                var compatible: Boolean? = null
                var bran_serial_number: String? = null
                var bran_hwid: String? = null
                var bran_squid_version: String? = null
                var bran_docked: Boolean? = null
                // `forEachTag` returns the bytes collected by `readUnknownField`, which become the
                // new message's `unknownFields`.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> compatible = BOOL.decode(reader)
                        2 -> bran_serial_number = STRING.decode(reader)
                        3 -> bran_hwid = STRING.decode(reader)
                        4 -> bran_squid_version = STRING.decode(reader)
                        5 -> bran_docked = BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Decoding fails with the same `missingRequiredFields` error as `Builder.build()`
                // when tag 1 or tag 5 was absent from the input.
                return BuyerDevice(
                    compatible = compatible ?: throw missingRequiredFields(
                        compatible,
                        "compatible"
                    ),
                    bran_serial_number = bran_serial_number,
                    bran_hwid = bran_hwid,
                    bran_squid_version = bran_squid_version,
                    bran_docked = bran_docked ?: throw missingRequiredFields(
                        bran_docked,
                        "bran_docked"
                    ),
                    unknownFields = unknownFields
                )
            }

            // All declared fields are kept, and only the unknown bytes are dropped, since no field
            // here is marked for redaction.
            override fun redact(value: BuyerDevice): BuyerDevice = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
        /**
         * Writing to a `Parcel` and reading from one both go through `ADAPTER`, so parcels carry
         * the same encoded bytes as the wire format.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BuyerDevice> = AndroidMessage.newCreator(ADAPTER)
    }
}
