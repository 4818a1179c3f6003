/*
 * Represents a message with no declared fields, so its only content is whatever unknown bytes it
 * was decoded with, and its meaning comes from its type alone. ADAPTER encodes by writing those
 * bytes back unchanged and decodes by sending every tag to the unknown-field buffer. CREATOR wraps
 * the same adapter for Android parceling. The @JvmOverloads constructor gives Java callers a
 * no-argument form that produces an empty message.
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
import shadow.okio.ByteString

class ResetCustomerInformation @JvmOverloads constructor(
        unknownFields: ByteString = ByteString.EMPTY
) :
        AndroidMessage<ResetCustomerInformation, ResetCustomerInformation.Builder>(ADAPTER,
                unknownFields) {
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.addUnknownFields(unknownFields)
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ResetCustomerInformation) return false
        return unknownFields == other.unknownFields
    }

    /**
     * Unlike the messages with fields, this hash is not cached; it is just the hash of the unknown
     * bytes, which matches equals comparing only them.
     */
    override fun hashCode(): Int {
        return unknownFields.hashCode()
    }

    override fun toString(): String {
        // The list is never filled, so the output is always ResetCustomerInformation{}, whatever
        // unknown bytes the message holds.
        val result = mutableListOf<String>()
        return result.joinToString(prefix = "ResetCustomerInformation{", separator = ", ",
                postfix = "}")
    }

    fun copy(unknownFields: ByteString = this.unknownFields): ResetCustomerInformation
            = ResetCustomerInformation(unknownFields)

    class Builder : Message.Builder<ResetCustomerInformation, Builder>() {
        override fun build(): ResetCustomerInformation {
            return ResetCustomerInformation(unknownFields = buildUnknownFields())
        }
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ResetCustomerInformation> =
                object : ProtoAdapter<ResetCustomerInformation>(
                        FieldEncoding.LENGTH_DELIMITED,
                        ResetCustomerInformation::class) {
                    override fun encodedSize(value: ResetCustomerInformation): Int {
                        // The size equals the count of unknown bytes, so an instance built with
                        // the defaults encodes to zero bytes.
                        var size = value.unknownFields.size
                        return size
                    }

                    override fun encode(writer: ProtoWriter, value: ResetCustomerInformation) {
                        writer.writeBytes(value.unknownFields)
                    }

                    override fun decode(reader: ProtoReader): ResetCustomerInformation {
                        val beginMessage = reader.beginMessage()
                        while (true) {
                            val tag = reader.nextTag()
                            // -1 marks the end of the message
                            if (tag == -1) break
                            // No tag is known here, so each one is buffered and later returned by
                            // endMessageAndGetUnknownFields.
                            reader.readUnknownField(tag)
                        }
                        val unknownFields = reader.endMessageAndGetUnknownFields(beginMessage)
                        return ResetCustomerInformation(
                                unknownFields = unknownFields
                        )
                    }

                    // Dropping the unknown bytes leaves nothing, so any redacted instance equals
                    // one built with the defaults.
                    override fun redact(value: ResetCustomerInformation): ResetCustomerInformation =
                            value.copy(
                                    unknownFields = ByteString.EMPTY
                            )
                }

        @JvmField
        val CREATOR: Parcelable.Creator<ResetCustomerInformation> =
                AndroidMessage.newCreator(ADAPTER)
    }
}
