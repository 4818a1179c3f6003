package com.squareup.tenderpayment

import android.os.Parcelable
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.container.PosLayering
import kotlinx.android.parcel.Parcelize
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Previews the select method screens for the given tender options.
 *
 * Does not produce a tender payment
 */
interface PreviewSelectMethodScreenWorkflow :
  Workflow<
    PreviewSelectMethodScreenWorkflow.InitEvent,
    Unit,
    Map<PosLayering, Screen<*, *>>
    > {
  /**
   * Parcelable so the start input and its tender options can be written into an Android Parcel.
   */
  @Parcelize
  data class InitEvent(
    val tenderOptions: TenderOptionLists
  ) : Parcelable
}
