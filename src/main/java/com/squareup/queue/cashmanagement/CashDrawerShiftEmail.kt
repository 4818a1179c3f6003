/*
 * Queues a request to email a cash drawer shift report. Unlike the other shift tasks, it takes the
 * client key from the caller instead of making one, builds the request in init, and offers no test
 * copy. inject must set the service before callOnRpcThread sends the request.
 */
package com.squareup.queue.cashmanagement

import androidx.annotation.VisibleForTesting
import com.squareup.protos.client.cashdrawers.EmailCashDrawerShiftReportRequest
import com.squareup.protos.client.cashdrawers.EmailCashDrawerShiftReportResponse
import com.squareup.queue.QueueModule
import com.squareup.queue.QueueModuleRpcThreadTask
import com.squareup.server.SimpleResponse
import com.squareup.server.cashmanagement.CashManagementService
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * A Queue task that emails the CashDrawerShift report to the given email address.
 */
class CashDrawerShiftEmail(
  clientKey: String,
  cashDrawerShiftID: String,
  merchantID: String,
  email: String
) : QueueModuleRpcThreadTask<EmailCashDrawerShiftReportResponse>() {
  /**
   * This field is transient and null until inject runs, and callOnRpcThread's !! throws if it is
   * still null.
   */
  @Transient
  @Inject
  @JvmField
  var cashManagementService: CashManagementService? = null

  @VisibleForTesting
  val request: EmailCashDrawerShiftReportRequest

  init {
    // The caller's clientKey is used as given, so two tasks built with the same key send the same
    // client_unique_key.
    request =
      EmailCashDrawerShiftReportRequest.Builder()
        .client_unique_key(clientKey)
        .merchant_id(merchantID)
        .client_cash_drawer_shift_id(cashDrawerShiftID)
        .email_address(email)
        .build()
  }

  override fun handleResponseOnMainThread(
    response: EmailCashDrawerShiftReportResponse
  ): SimpleResponse {
    // An OK status means success, and anything else, including null, means failure.
    return SimpleResponse(response.status == EmailCashDrawerShiftReportResponse.Status.OK)
  }

  override fun callOnRpcThread(): EmailCashDrawerShiftReportResponse {
    return cashManagementService!!.emailDrawer(request)
  }

  override fun secureCopyWithoutPIIForLogs(): Any {
    return request.toString()
  }

  override fun inject(component: QueueModule.Component) {
    component.inject(this)
  }
}
