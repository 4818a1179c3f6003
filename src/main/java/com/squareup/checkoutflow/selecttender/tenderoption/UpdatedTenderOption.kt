package com.squareup.checkoutflow.selecttender.tenderoption

import com.squareup.analytics.RegisterTapName
import com.squareup.container.PosLayering
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Workflow-based tender option.
 *
 * @property tapName Analytics value.
 * @property titleStrategy gets the tender option title based on [DisplayData]
 * @property isEnabledStrategy used in determining if the tender option is enabled
 * @property workflow the workflow backing the tender option.
 */
data class UpdatedTenderOption(
  val tapName: RegisterTapName,
  val titleStrategy: (DisplayData) -> String,
  val isEnabledStrategy: (DisplayData) -> Boolean,
  val workflow: Workflow<TenderOptionInput, TenderOptionResult, Map<PosLayering, Screen<*, *>>>
) {

  /**
   * Snapshot passed to both titleStrategy and isEnabledStrategy, so an option's title and enabled
   * state are worked out from the same values. Being a data class, two snapshots with equal fields
   * compare equal.
   */
  data class DisplayData(
    val amountToCollect: Money,
    val isSplitTender: Boolean,
    val isConnectedToInternet: Boolean,
    val isInOfflineMode: Boolean,
    val transactionMaximum: Money,
    val transactionMinimum: Money
  )
}
