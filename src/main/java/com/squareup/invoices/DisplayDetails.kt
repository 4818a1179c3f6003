/*
 * Wraps either one invoice's display details or a recurring series' display details behind one
 * type. Draft state, invoice, sort date and server id are read by switching on the case. A value
 * can be written to and read back from an Android Parcel or an okio stream. Both formats write the
 * case's simple class name first and then the proto, and each reader dispatches on that name, so
 * the writer and reader of a format must change together.
 */
package com.squareup.invoices

import android.os.Parcel
import android.os.Parcelable
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.invoice.InvoiceDisplayDetails
import com.squareup.protos.client.invoice.RecurringSeriesDisplayDetails
import com.squareup.util.readProtoMessage
import com.squareup.util.writeProtoMessage
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readOptionalUtf8WithLength
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.writeOptionalProtoWithLength
import shadow.com.squareup.workflow.writeOptionalUtf8WithLength
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

sealed class DisplayDetails : Parcelable {
  data class Invoice(val details: InvoiceDisplayDetails) : DisplayDetails()
  data class Recurring(val details: RecurringSeriesDisplayDetails) : DisplayDetails()

  val isRecurring get() = this is Recurring

  /**
   * Each case checks its own proto's DRAFT value, because the two details types have separate
   * display state enums.
   */
  val isDraft: Boolean get() = when(this) {
    is Invoice -> details.display_state == InvoiceDisplayDetails.DisplayState.DRAFT
    is Recurring -> details.display_state == RecurringSeriesDisplayDetails.DisplayState.DRAFT
  }

  /**
   * For a recurring series this is the template invoice inside the series template, so callers get
   * one invoice shape from both cases.
   */
  val invoice: com.squareup.protos.client.invoice.Invoice
    get() = when (this) {
      is Invoice -> details.invoice
      is Recurring -> details.recurring_series_template.template
    }

  /**
   * A recurring series uses its creation time in place of a sort date.
   */
  val sortDate: ISO8601Date
    get() = when (this) {
      is Invoice -> details.sort_date
      is Recurring -> details.created_at
    }

  val id: String
    get() = when (this) {
      is Invoice -> details.invoice.id_pair.server_id
      is Recurring -> details.recurring_series_template.template.id_pair.server_id
    }

  override fun writeToParcel(
    dest: Parcel,
    flags: Int
  ) {
    // This simple class name is the tag createFromParcel matches on, so it must come before the
    // proto.
    dest.writeString(javaClass.simpleName)
    when (this) {
      is Invoice -> dest.writeProtoMessage(details)
      is Recurring -> dest.writeProtoMessage(details)
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<DisplayDetails> {
      override fun createFromParcel(source: Parcel): DisplayDetails {
        // A null or unknown tag falls to the else branch and throws instead of producing a value.
        return when (val cls = source.readString()) {
          Invoice::class.java.simpleName -> {
            // The !! turns a missing proto into a NullPointerException at unparcel time.
            val details = source.readProtoMessage(InvoiceDisplayDetails::class.java)!!
            return Invoice(details)
          }
          Recurring::class.java.simpleName -> {
            val details = source.readProtoMessage(RecurringSeriesDisplayDetails::class.java)!!
            return Recurring(details)
          }
          else -> throw IllegalArgumentException("Couldn't unparcel DisplayDetails. Class: $cls")
        }
      }

      override fun newArray(size: Int): Array<DisplayDetails?> = arrayOfNulls(size)
    }

    fun BufferedSink.writeDisplayDetails(displayDetails: DisplayDetails?) {
      // For a null value only an absent name is written, and readDisplayDetails then returns null
      // after reading just that name.
      writeOptionalUtf8WithLength(displayDetails?.javaClass?.simpleName)
      when (displayDetails) {
        is Invoice -> writeOptionalProtoWithLength(displayDetails.details)
        is Recurring -> writeOptionalProtoWithLength(displayDetails.details)
        null -> Unit
      }
    }

    fun BufferedSource.readDisplayDetails(): DisplayDetails? {
      // Same class-name dispatch as the writer; an absent name means null was written, while any
      // other unknown name throws.
      return when (val cls = readOptionalUtf8WithLength()) {
        Invoice::class.java.simpleName -> {
          // The proto is preceded by a flag telling whether it is present.
          val details = if (readBooleanFromInt()) {
            readProtoWithLength(
                ProtoAdapter.get(InvoiceDisplayDetails::class.java)
            )
          } else null

          // If the presence flag was false, details is null and the !! throws, so an Invoice tag
          // without a proto is rejected.
          Invoice(details!!)
        }
        Recurring::class.java.simpleName -> {
          val details = if (readBooleanFromInt()) {
            readProtoWithLength(
                ProtoAdapter.get(RecurringSeriesDisplayDetails::class.java)
            )
          } else null

          // As with Invoice, a missing recurring proto fails here with a NullPointerException.
          Recurring(details!!)
        }
        null -> null
        else -> throw IllegalStateException("Class $cls does not support being read from a BufferedSource.")
      }
    }
  }
}
