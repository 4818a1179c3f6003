/*
 * Queues the closing of a cash drawer shift. The constructor copies the closing fields from a
 * CashDrawerShift into a fixed CloseCashDrawerShiftRequest. inject supplies the service,
 * callOnRpcThread sends the request through it, and handleResponseOnMainThread turns the reply's
 * status into a SimpleResponse.
 */
package com.squareup.queue.cashmanagement

import androidx.annotation.VisibleForTesting
import com.squareup.protos.client.cashdrawers.CashDrawerShift
import com.squareup.protos.client.cashdrawers.CloseCashDrawerShiftRequest
import com.squareup.protos.client.cashdrawers.CloseCashDrawerShiftResponse
import com.squareup.queue.QueueModule
import com.squareup.queue.QueueModuleRpcThreadTask
import com.squareup.server.SimpleResponse
import com.squareup.server.cashmanagement.CashManagementService
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * A Queue task that closes a Cash Drawer Shift.
 */
class CashDrawerShiftClose : QueueModuleRpcThreadTask<CloseCashDrawerShiftResponse> {
  @Transient
  @Inject
  @JvmField
  var cashManagementService: CashManagementService? = null

  @VisibleForTesting
  val request: CloseCashDrawerShiftRequest

  constructor(shift: CashDrawerShift) {
    // A new random UUID becomes client_unique_key, so each task has its own key, while repeated
    // calls on this object resend that same key.
    request =
      CloseCashDrawerShiftRequest.Builder()
        .client_unique_key(UUID.randomUUID().toString())
        .merchant_id(shift.merchant_id)
        .closing_employee_id(shift.closing_employee_id)
        .client_cash_drawer_shift_id(shift.client_cash_drawer_shift_id)
        .closed_at(shift.closed_at)
        .closed_cash_money(shift.closed_cash_money)
        .build()
  }

  private constructor(request: CloseCashDrawerShiftRequest) {
    this.request = request
  }

  override fun handleResponseOnMainThread(response: CloseCashDrawerShiftResponse): SimpleResponse {
    // Only a CLOSED status counts as success. Any other status, including a null one, gives a
    // failed SimpleResponse.
    return SimpleResponse(response.status == CloseCashDrawerShiftResponse.Status.CLOSED)
  }

  override fun callOnRpcThread(): CloseCashDrawerShiftResponse {
    return cashManagementService!!.closeDrawer(request)
  }

  override fun secureCopyWithoutPIIForLogs(): Any {
    return request.toString()
  }

  override fun inject(component: QueueModule.Component) {
    component.inject(this)
  }

  /**
   * Copies the request with a fixed client_unique_key so tests get a predictable request. The
   * copy's service is null until it is injected.
   */
  fun createForTest(): CashDrawerShiftClose {
    val testRequest =
      request.newBuilder() // Stub out the uuid to facilitate testing.
        .client_unique_key("close_cash_drawer_shift_request_uuid")
        .build()
    return CashDrawerShiftClose(testRequest)
  }
}
