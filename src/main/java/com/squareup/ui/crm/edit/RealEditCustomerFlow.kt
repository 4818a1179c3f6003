/*
 * Starts the customer edit flow and relays its outcomes. getFirstScreen wraps the request
 * arguments into the bootstrap screen together with this instance, so later steps can report back
 * through emitResult, which pushes into the same relay that results exposes.
 */
package com.squareup.ui.crm.edit

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.container.ContainerTreeKey
import com.squareup.dagger.SingleInMainActivity
import com.squareup.protos.client.rolodex.Contact
import com.squareup.ui.crm.flow.CrmScopeType
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import io.reactivex.Observable
import javax.inject.Inject

@SingleInMainActivity
class RealEditCustomerFlow @Inject constructor() : UpdateCustomerFlow {

  /**
   * A PublishRelay replays nothing and never completes or errors, so only subscribers present when
   * a result is emitted receive it.
   */
  private val results = PublishRelay.create<UpdateCustomerFlow.Result>()

  override fun getFirstScreen(
    parentKey: RegisterTreeKey,
    updateCustomerResultKey: UpdateCustomerFlow.UpdateCustomerResultKey,
    type: UpdateCustomerFlow.Type,
    contactValidationType: UpdateCustomerFlow.ContactValidationType,
    crmScopeType: CrmScopeType?,
    baseContact: Contact
  ): ContainerTreeKey =
    EditCustomerBootstrapScreen(
        EditCustomerRootProps(type, contactValidationType, baseContact,
            updateCustomerResultKey), this)

  override fun results(): Observable<UpdateCustomerFlow.Result> {
    return results
  }

  override fun emitResult(result: UpdateCustomerFlow.Result) {
    results.accept(result)
  }
}
