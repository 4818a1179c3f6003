/*
 * Holds the separate tender flow's amounts, its completed and cancelled tenders, and the current
 * screen, and lets Android save and restore them through a Parcel. writeToParcel and the CREATOR
 * must keep the same field order. Only the amounts, maxSplits and the screen's class name are
 * written, so a restored state always has empty tender lists.
 */
package com.squareup.tenderpayment.separatetender

import android.os.Parcel
import android.os.Parcelable
import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.ConfirmCancelSeparate
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.CustomAmountSplit
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.CustomEvenSplit
import com.squareup.util.readProtoMessage
import com.squareup.util.writeProtoMessage
import kotlin.jvm.JvmField

/**
 * The state of the separate tender flow, together with the screens that it can show.
 */
data class SeparateTenderState(
  val amountRemaining: Money,
  val maxSplits: Long,
  val amountEntered: Money,
  val billAmount: Money,
  val maxSplitAmount: Money,
  val completedTenders: List<BaseTender>,
  val cancelledTenders: List<BaseTender>,
  val screen: SeparateTenderScreen = CustomAmountSplit
) : Parcelable {

  /**
   * Screens the flow can show; only ConfirmCancelSeparate carries data, the tender it asks about.
   */
  sealed class SeparateTenderScreen {
    object CustomAmountSplit : SeparateTenderScreen()
    object CustomEvenSplit : SeparateTenderScreen()
    data class ConfirmCancelSeparate(val tenderToCancel: BaseTender) : SeparateTenderScreen()
  }

  override fun writeToParcel(
    dest: Parcel,
    flags: Int
  ) {
    // Write order is amountRemaining, maxSplits, amountEntered, billAmount, maxSplitAmount, then
    // the screen name; three of the four Money reads share one type, so a reorder here would
    // silently swap amounts on restore.
    dest.writeProtoMessage(amountRemaining)
    dest.writeLong(maxSplits)
    dest.writeProtoMessage(amountEntered)
    dest.writeProtoMessage(billAmount)
    dest.writeProtoMessage(maxSplitAmount)
    // The class name acts as a tag; for a ConfirmCancelSeparate screen its tender is dropped here.
    dest.writeString(screen::class.java.name)
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<SeparateTenderState> {
      // Each !! throws if a Money proto reads back as null.
      override fun createFromParcel(source: Parcel) =
        SeparateTenderState(
            source.readProtoMessage(Money::class.java)!!,
            source.readLong(),
            source.readProtoMessage(Money::class.java)!!,
            source.readProtoMessage(Money::class.java)!!,
            source.readProtoMessage(Money::class.java)!!,
            // Do not support parcelling and restoring completed tenders.
            emptyList(),
            emptyList(),
            when (val screenTag = source.readString()) {
              // A name matches only if the screen classes keep the names they had when written.
              CustomAmountSplit::class.java.name -> CustomAmountSplit
              CustomEvenSplit::class.java.name -> CustomEvenSplit
              // The tender to cancel is not parcelled, so fall back to the amount split screen.
              ConfirmCancelSeparate::class.java.name -> CustomAmountSplit
              else -> throw RuntimeException("Unknown separate tender step: $screenTag")
            })

      override fun newArray(size: Int) = arrayOfNulls<SeparateTenderState>(size)
    }
  }
}
