/*
 * Queues the end of a cash drawer shift. The constructor copies the ending employee, time,
 * description, cash totals and the full event list from a CashDrawerShift into an
 * EndCashDrawerShiftRequest. After inject sets the service, callOnRpcThread sends the request, and
 * handleResponseOnMainThread reports success only for ENDED.
 */
package com.squareup.queue.cashmanagement

import androidx.annotation.VisibleForTesting
import com.squareup.protos.client.cashdrawers.CashDrawerShift
import com.squareup.protos.client.cashdrawers.EndCashDrawerShiftRequest
import com.squareup.protos.client.cashdrawers.EndCashDrawerShiftResponse
import com.squareup.queue.QueueModule
import com.squareup.queue.QueueModuleRpcThreadTask
import com.squareup.server.SimpleResponse
import com.squareup.server.cashmanagement.CashManagementService
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * A Queue task that ends a Cash Drawer Shift.
 */
class CashDrawerShiftEnd : QueueModuleRpcThreadTask<EndCashDrawerShiftResponse> {
  @Transient
  @Inject
  @JvmField
  var cashManagementService: CashManagementService? = null

  @VisibleForTesting
  val request: EndCashDrawerShiftRequest

  constructor(shift: CashDrawerShift) {
    // The request gets a random client_unique_key. The shift's description is sent as
    // entered_description, and every event is sent, not just the latest one as in the update task.
    request =
      EndCashDrawerShiftRequest.Builder()
        .client_unique_key(UUID.randomUUID().toString())
        .merchant_id(shift.merchant_id)
        .ending_employee_id(shift.ending_employee_id)
        .client_cash_drawer_shift_id(shift.client_cash_drawer_shift_id)
        .ended_at(shift.ended_at)
        .entered_description(shift.description)
        .cash_payment_money(shift.cash_payment_money)
        .cash_refunds_money(shift.cash_refunds_money)
        .cash_paid_in_money(shift.cash_paid_in_money)
        .cash_paid_out_money(shift.cash_paid_out_money)
        .expected_cash_money(shift.expected_cash_money)
        .events(shift.events)
        .build()
  }

  private constructor(request: EndCashDrawerShiftRequest) {
    this.request = request
  }

  override fun handleResponseOnMainThread(response: EndCashDrawerShiftResponse): SimpleResponse {
    // Any status other than ENDED, including null, yields a failed SimpleResponse.
    return SimpleResponse(response.status == EndCashDrawerShiftResponse.Status.ENDED)
  }

  override fun callOnRpcThread(): EndCashDrawerShiftResponse {
    return cashManagementService!!.endDrawer(request)
  }

  override fun secureCopyWithoutPIIForLogs(): Any {
    // Returns the full string form of the request, including the description and the event list.
    return request.toString()
  }

  override fun inject(component: QueueModule.Component) {
    component.inject(this)
  }

  /**
   * The test copy keeps every field but swaps in a constant key, and the copy needs inject before
   * it can call the service.
   */
  fun createForTest(): CashDrawerShiftEnd {
    val testRequest =
      request.newBuilder() // Stub out the uuid to facilitate testing.
        .client_unique_key("end_cash_drawer_shift_request_uuid")
        .build()
    return CashDrawerShiftEnd(testRequest)
  }
}
