package com.squareup.checkoutflow

import android.os.Parcelable
import com.squareup.checkoutflow.datamodels.payment.PaymentConfig
import com.squareup.checkoutflow.services.NetworkRequestModifier
import com.squareup.container.ContainerLayering
import com.squareup.tenderpayment.TenderPaymentConfig
import kotlinx.android.parcel.Parcelize
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Input is a CheckoutflowConfig, output a CheckoutResult, and each rendering maps a container
 * layer to its screen.
 */
interface CheckoutWorkflow : Workflow<CheckoutWorkflow.CheckoutflowConfig, CheckoutResult, Map<ContainerLayering, Screen<*, *>>> {

  @Parcelize
  data class CheckoutflowConfig(
    val tenderConfig: TenderPaymentConfig,
    val paymentConfig: PaymentConfig,
    val networkRequests: NetworkRequestModifier?
  ) : Parcelable

}
