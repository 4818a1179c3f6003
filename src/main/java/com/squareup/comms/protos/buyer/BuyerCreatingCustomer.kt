/*
 * Defines a Wire message with no declared fields, so its entire content is whatever unknown tagged
 * bytes it was decoded or built with. Builder, copy, equality and ADAPTER all carry just those
 * bytes, and CREATOR parcels the message through ADAPTER.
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
import shadow.okio.ByteString

public class BuyerCreatingCustomer(
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<BuyerCreatingCustomer, BuyerCreatingCustomer.Builder>(ADAPTER, unknownFields) {

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality, and the hashCode below, depend only on the unknown bytes, so any two instances
   * holding ByteString.EMPTY are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BuyerCreatingCustomer) return false
    return unknownFields == other.unknownFields
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The text is the same whatever unknown bytes are held.
   */
  override fun toString(): String = "BuyerCreatingCustomer{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): BuyerCreatingCustomer =
      BuyerCreatingCustomer(unknownFields)

  public class Builder : Message.Builder<BuyerCreatingCustomer, Builder>() {
    override fun build(): BuyerCreatingCustomer = BuyerCreatingCustomer(buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BuyerCreatingCustomer> = object :
        ProtoAdapter<BuyerCreatingCustomer>(
      FieldEncoding.LENGTH_DELIMITED, 
      BuyerCreatingCustomer::class
    ) {
      // The size is just the unknown bytes, so an instance holding ByteString.EMPTY encodes to
      // zero bytes.
      override fun encodedSize(value: BuyerCreatingCustomer): Int {
        var size = value.unknownFields.size
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: BuyerCreatingCustomer) {
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): BuyerCreatingCustomer {
        // Every tag is unknown to this type, so each one is handed to readUnknownField and kept;
        // empty input yields an instance with empty unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return BuyerCreatingCustomer(
          unknownFields = unknownFields
        )
      }

      // Redaction removes all content, leaving an instance equal to BuyerCreatingCustomer().
      override fun redact(value: BuyerCreatingCustomer): BuyerCreatingCustomer =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    @JvmField
    public val CREATOR: Parcelable.Creator<BuyerCreatingCustomer> =
        AndroidMessage.newCreator(ADAPTER)
  }
}
