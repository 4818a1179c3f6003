/*
 * Queues an update to a cash drawer shift's description, expected cash and latest event. The
 * constructor builds a fixed UpdateCashDrawerShiftRequest, inject supplies the service,
 * callOnRpcThread sends the request, and handleResponseOnMainThread reports success only for
 * UPDATED. Unlike the other shift tasks, its log form lists chosen fields instead of the whole
 * request.
 */
package com.squareup.queue.cashmanagement

import androidx.annotation.VisibleForTesting
import com.squareup.protos.client.cashdrawers.CashDrawerShift
import com.squareup.protos.client.cashdrawers.UpdateCashDrawerShiftRequest
import com.squareup.protos.client.cashdrawers.UpdateCashDrawerShiftResponse
import com.squareup.queue.QueueModule
import com.squareup.queue.QueueModuleRpcThreadTask
import com.squareup.server.SimpleResponse
import com.squareup.server.cashmanagement.CashManagementService
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.JvmField

/**
 * A Queue task that updates information about a Cash Drawer shift.
 */
class CashDrawerShiftUpdate : QueueModuleRpcThreadTask<UpdateCashDrawerShiftResponse> {
  /**
   * This field is transient, so it is absent after serialization and null until inject, and
   * callOnRpcThread's !! throws before that.
   */
  @Transient
  @Inject
  @JvmField
  var cashManagementService: CashManagementService? = null

  @VisibleForTesting
  val request: UpdateCashDrawerShiftRequest

  constructor(shift: CashDrawerShift) {
    // A random UUID gives each new task its own client_unique_key.
    request =
      UpdateCashDrawerShiftRequest.Builder()
        .client_unique_key(UUID.randomUUID().toString())
        .merchant_id(shift.merchant_id)
        .client_cash_drawer_shift_id(shift.client_cash_drawer_shift_id)
        .cash_drawer_shift_description(shift.description)
        .expected_cash_money(shift.expected_cash_money)
        // Only send the most recent drawer event.
        .events(listOfNotNull(shift.events.lastOrNull()))
        .build()
  }

  private constructor(request: UpdateCashDrawerShiftRequest) {
    this.request = request
  }

  override fun handleResponseOnMainThread(response: UpdateCashDrawerShiftResponse): SimpleResponse {
    // Only UPDATED counts as success, and every other status or a null status counts as failure.
    return SimpleResponse(response.status == UpdateCashDrawerShiftResponse.Status.UPDATED)
  }

  override fun callOnRpcThread(): UpdateCashDrawerShiftResponse {
    return cashManagementService!!.updateDrawer(request)
  }

  override fun secureCopyWithoutPIIForLogs(): Any {
    // Lists only the non-null fields among the key, merchant, shift id, expected cash and event
    // count, and leaves out the description and the event contents. With key k, merchant m and one
    // event, the result is UpdateCashDrawerShiftRequest{client_unique_key=k, merchant_id=m,
    // number_of_events=1}.
    return "UpdateCashDrawerShiftRequest{%s}".format(
      listOfNotNull(
        request.client_unique_key?.let { "client_unique_key=$it" },
        request.merchant_id?.let { "merchant_id=$it" },
        request.client_cash_drawer_shift_id?.let {
          "client_cash_drawer_shift_id=$it"
        },
        request.expected_cash_money?.let { "expected_cash_money=$it" },
        request.events?.let { "number_of_events=" + it.size }
      ).joinToString(", ")
    )
  }

  override fun inject(component: QueueModule.Component) {
    component.inject(this)
  }

  /**
   * Copies the request with a constant key for predictable tests. The new task has no service
   * until injected.
   */
  fun createForTest(): CashDrawerShiftUpdate {
    val testRequest =
      request.newBuilder() // Stub out the uuid to facilitate testing.
        .client_unique_key("update_cash_drawer_shift_request_uuid")
        .build()
    return CashDrawerShiftUpdate(testRequest)
  }
}
