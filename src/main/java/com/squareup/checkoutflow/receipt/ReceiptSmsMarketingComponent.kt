package com.squareup.checkoutflow.receipt

/**
 * Component to inject the Retrofit [ReceiptService]
 */
interface ReceiptSmsMarketingComponent {
  /**
   * One overload per task type, so each task's inject resolves here.
   */
  fun inject(ehrSmsMarketingAcceptInvitationTask: ReceiptSmsMarketingAcceptTask)
  fun inject(ehrSmsMarketingDeclineInvitationTask: ReceiptSmsMarketingDeclineTask)
}
