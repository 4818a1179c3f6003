/*
 * Defines how the select-method flow is started and what it yields: a workflow whose state is a
 * map from PosLayering to Screen and whose result is a TenderPaymentResult. Starter creates one
 * either from fresh StartArgs or from a saved Snapshot.
 */
package com.squareup.tenderpayment

import android.os.Parcelable
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionLists
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize
import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.rx1.Workflow

interface SelectMethodScreenWorkflow :
    Workflow<ScreenState<Map<PosLayering, Screen<*, *>>>, Void, TenderPaymentResult> {

  interface Starter {
    fun start(startArgs: StartArgs): SelectMethodScreenWorkflow
    /**
     * Resumes from saved state, so no StartArgs are needed.
     */
    fun start(snapshot: Snapshot): SelectMethodScreenWorkflow
  }

  @Parcelize
  data class StartArgs(
    val tenderOptions: TenderOptionLists,
    val readerPaymentsEnabled: Boolean,
    val splitTenderEnabled: Boolean,
    val amountDue: Money,
    val restartSelectMethodData: RestartSelectMethodWorkflowData,
    val hasEditedSplit: Boolean
  ) : Parcelable
}
