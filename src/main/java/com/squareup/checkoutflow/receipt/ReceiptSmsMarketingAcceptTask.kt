/*
 * A logged-in queue task that subscribes a customer to SMS marketing under an invitation id,
 * sending a SubscribeRequest through ReceiptService and reporting the outcome to the callback. The
 * service is injected through ReceiptSmsMarketingComponent after construction, so inject must run
 * before execute.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.protos.postoffice.sms.SubscribeRequest
import com.squareup.protos.postoffice.sms.Subscriber
import com.squareup.queue.LoggedInTask
import com.squareup.server.SimpleResponse
import com.squareup.server.SquareCallback
import javax.inject.Inject

/**
 * Task that accepts the SMS marketing invitation for the given subscriber.
 */
class ReceiptSmsMarketingAcceptTask(
  private val subscriber: Subscriber,
  private val invitationId: String
) : LoggedInTask<ReceiptSmsMarketingComponent> {
  @Inject @Transient lateinit var receiptService: ReceiptService

  override fun execute(callback: SquareCallback<SimpleResponse>) {
    val request = SubscribeRequest.Builder()
        .invitation_id(invitationId)
        .subscriber(subscriber)
        .build()

    // The SubscribeResponse body is replaced by SimpleResponse(true).
    receiptService.acceptSmsMarketingInvitation(request)
        .successOrFailure()
        .subscribe { response ->
          callback.accept(response.map { SimpleResponse(true) })
        }
  }

  override fun secureCopyWithoutPIIForLogs() = this

  override fun inject(component: ReceiptSmsMarketingComponent) = component.inject(this)
}
