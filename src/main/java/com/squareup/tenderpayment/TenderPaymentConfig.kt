/*
 * Carries the settings that start a tender payment (whether to default to buyer checkout, the
 * tender option lists, and the step to begin at) and turns them into an okio Buffer and back. The
 * Parcelable form wraps those same buffer bytes behind an int length, and CREATOR rebuilds the
 * config through fromBuffer, so the write order in toSnapshot and the read order in fromBuffer
 * must always match.
 */
package com.squareup.tenderpayment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.container.toSnapshot
import kotlin.jvm.JvmField
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeEnumByOrdinal
import shadow.okio.Buffer

data class TenderPaymentConfig(
  val defaultToBuyerCheckout: Boolean,
  val tenderOptions: TenderOptionLists,
  val startAtStep: StartAtStep = StartAtStep.DEFAULT
) : Parcelable {
  enum class StartAtStep {
    DEFAULT,
    PROCESSING_PAYMENT,
    PAYMENT_PROMPT
  }

  fun toSnapshot(): Buffer {
    return Buffer().apply {
      writeBooleanAsInt(defaultToBuyerCheckout)
      // Stored by ordinal, so reordering or inserting StartAtStep values changes what earlier
      // snapshots decode to.
      writeEnumByOrdinal(startAtStep)
      writeByteStringWithLength(tenderOptions.toSnapshot().bytes)
    }
  }

  // Parceled as the length-prefixed snapshot bytes.
  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    val bytes = toSnapshot().readByteArray()
    parcel.writeInt(bytes.size)
    parcel.writeByteArray(bytes)
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TenderPaymentConfig> =
      object : Parcelable.Creator<TenderPaymentConfig> {
        override fun createFromParcel(parcel: Parcel): TenderPaymentConfig {
          val bytes = ByteArray(parcel.readInt())
          parcel.readByteArray(bytes)
          return fromBuffer(Buffer().apply { write(bytes) })
        }

        override fun newArray(size: Int): Array<TenderPaymentConfig?> = arrayOfNulls(size)
      }

    fun fromBuffer(buffer: Buffer): TenderPaymentConfig {
      val defaultToBuyerCheckout = buffer.readBooleanFromInt()
      // An ordinal outside values() throws here instead of falling back to DEFAULT.
      val startAtStep = StartAtStep.values()[buffer.readInt()]
      val tenderOptionsBytes = buffer.readByteStringWithLength()
      val parcel = Parcel.obtain()
      val bytes = tenderOptionsBytes.toByteArray()
      parcel.unmarshall(bytes, 0, bytes.size)
      // Rewinding after unmarshall is needed so that readParcelable starts at the first byte.
      parcel.setDataPosition(0)
      val tenderOptions =
        parcel.readParcelable<TenderOptionLists>(Snapshot::class.java.classLoader)!!
      // The pooled Parcel is returned only after the options have been read out of it.
      parcel.recycle()
      return TenderPaymentConfig(defaultToBuyerCheckout, tenderOptions, startAtStep)
    }
  }
}
