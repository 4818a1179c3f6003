package com.squareup.tenderpayment

import com.squareup.permissions.PasscodeEmployeeManagement
import shadow.com.squareup.workflow.LifecycleWorker

/**
 * Runs for as long as the tender payment workflow is rendered. Starting and ending a payment
 * count as the employee's interaction, so the passcode lock timer starts over then rather than
 * locking the screen in the middle of a payment.
 */
class TenderPaymentWorkflowLifecycleWorker(
  private val passcodeEmployeeManagement: PasscodeEmployeeManagement
) : LifecycleWorker() {
  override fun onStarted() = passcodeEmployeeManagement.onUserInteraction()

  override fun onStopped() = passcodeEmployeeManagement.onUserInteraction()
}
