/*
 * Bootstrap key that starts the edit-customer workflow and turns its output into an
 * update-customer result. A cancel gives a null contact and a save gives the saved contact. Both
 * keep the props' type and result key and leave history unchanged.
 */
package com.squareup.ui.crm.edit

import android.annotation.SuppressLint
import com.squareup.container.BootstrapTreeKey
import com.squareup.ui.buyer.PaymentExempt
import com.squareup.ui.crm.edit.EditCustomerOutput.EditCustomerCanceled
import com.squareup.ui.crm.edit.EditCustomerOutput.EditCustomerSaved
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import shadow.mortar.MortarScope

class EditCustomerBootstrapScreen(
  private val props: EditCustomerRootProps,
  private val updateCustomerFlow: UpdateCustomerFlow
) : BootstrapTreeKey(), PaymentExempt {

  override fun getParentKey(): Any = EditCustomerScope

  /**
   * The subscription's handle is not kept, hence the lint suppression.
   */
  @SuppressLint("CheckResult")
  override fun doRegister(scope: MortarScope) {
    val workflowRunner = EditCustomerWorkflowRunner.get(scope)

    workflowRunner.onResult()
        .map {
          when (it) {
            is EditCustomerCanceled -> UpdateCustomerFlow.Result(
                props.type, null, props.updateCustomerResultKey
            ) { history -> history }
            is EditCustomerSaved -> UpdateCustomerFlow.Result(
                props.type,
                it.contact,
                props.updateCustomerResultKey
            ) { history -> history }
          }
        }
        .subscribe {
          updateCustomerFlow.emitResult(it)
        }

    // Results are subscribed to before the workflow is started.
    workflowRunner.start(props)
  }
}
