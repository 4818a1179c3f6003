/*
 * Queued task, run while logged in, that sends a decline of one SMS marketing invitation for one
 * subscriber and reports the outcome to the queue's callback.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.protos.postoffice.sms.DeclineSubscriptionInvitationRequest
import com.squareup.protos.postoffice.sms.Subscriber
import com.squareup.queue.LoggedInTask
import com.squareup.server.SimpleResponse
import com.squareup.server.SquareCallback
import javax.inject.Inject

/**
 * Task that declines the SMS marketing invitation for the given subscriber.
 */
class ReceiptSmsMarketingDeclineTask(
  private val subscriber: Subscriber,
  private val invitationId: String
) : LoggedInTask<ReceiptSmsMarketingComponent> {
  /**
   * Transient, so it is left out when the task is serialized; being lateinit, it must be set
   * through inject before execute reads it.
   */
  @Inject @Transient lateinit var receiptService: ReceiptService

  override fun execute(callback: SquareCallback<SimpleResponse>) {
    val request = DeclineSubscriptionInvitationRequest.Builder()
        .invitation_id(invitationId)
        .subscriber(subscriber)
        .build()

    // The response body is mapped to SimpleResponse(true), so the callback learns only whether the
    // call succeeded or failed.
    receiptService.declineSmsMarketingInvitation(request)
        .successOrFailure()
        .subscribe { response ->
          callback.accept(response.map { SimpleResponse(true) })
        }
  }

  override fun secureCopyWithoutPIIForLogs() = this

  override fun inject(component: ReceiptSmsMarketingComponent) = component.inject(this)
}
