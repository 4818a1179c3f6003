/*
 * Queues the opening of a cash drawer shift. The constructor builds a CreateCashDrawerShiftRequest
 * from the shift's opening employee, time and starting cash. After inject sets the service,
 * callOnRpcThread sends the request, and handleResponseOnMainThread reports success only for a
 * CREATED status.
 */
package com.squareup.queue.cashmanagement

import androidx.annotation.VisibleForTesting
import com.squareup.protos.client.cashdrawers.CashDrawerShift
import com.squareup.protos.client.cashdrawers.CreateCashDrawerShiftRequest
import com.squareup.protos.client.cashdrawers.CreateCashDrawerShiftResponse
import com.squareup.queue.QueueModule
import com.squareup.queue.QueueModuleRpcThreadTask
import com.squareup.server.SimpleResponse
import com.squareup.server.cashmanagement.CashManagementService
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * A Queue task that creates a Cash Drawer Shift.
 */
class CashDrawerShiftCreate : QueueModuleRpcThreadTask<CreateCashDrawerShiftResponse> {
  /**
   * This field is transient, so serialization leaves it out and it must be set again through
   * inject before callOnRpcThread. Otherwise the !! throws.
   */
  @Transient
  @Inject
  @JvmField
  var cashManagementService: CashManagementService? = null

  @VisibleForTesting
  val request: CreateCashDrawerShiftRequest

  constructor(shift: CashDrawerShift) {
    // Each constructed task gets a random client_unique_key, which is kept for the task's lifetime
    // because request is a val.
    request =
      CreateCashDrawerShiftRequest.Builder()
        .client_unique_key(UUID.randomUUID().toString())
        .merchant_id(shift.merchant_id)
        .opening_employee_id(shift.opening_employee_id)
        .client_cash_drawer_shift_id(shift.client_cash_drawer_shift_id)
        .opened_at(shift.opened_at)
        .starting_cash_money(shift.starting_cash_money)
        .build()
  }

  private constructor(request: CreateCashDrawerShiftRequest) {
    this.request = request
  }

  override fun handleResponseOnMainThread(response: CreateCashDrawerShiftResponse): SimpleResponse {
    // Only CREATED maps to success, and every other status or a null status maps to failure.
    return SimpleResponse(response.status == CreateCashDrawerShiftResponse.Status.CREATED)
  }

  override fun callOnRpcThread(): CreateCashDrawerShiftResponse {
    return cashManagementService!!.createDrawer(request)
  }

  override fun secureCopyWithoutPIIForLogs(): Any {
    return request.toString()
  }

  override fun inject(component: QueueModule.Component) {
    component.inject(this)
  }

  /**
   * Rebuilds the request with a constant key so tests can compare it exactly. The private
   * constructor leaves the service unset.
   */
  fun createForTest(): CashDrawerShiftCreate {
    val testRequest =
      request.newBuilder() // Stub out the uuid to facilitate testing.
        .client_unique_key("create_cash_drawer_shift_request_uuid")
        .build()
    return CashDrawerShiftCreate(testRequest)
  }
}
