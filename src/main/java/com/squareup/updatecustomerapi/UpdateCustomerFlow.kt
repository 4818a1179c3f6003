package com.squareup.updatecustomerapi

import com.squareup.container.ContainerTreeKey
import com.squareup.protos.client.rolodex.Contact
import com.squareup.ui.crm.flow.CrmScopeType
import com.squareup.ui.main.RegisterTreeKey
import io.reactivex.Observable
import shadow.flow.History

/**
 * Flow of screens used for creating and editing [Contact]s.
 *
 * Subscribe to [results], then start the flow with [getFirstScreen]. Each emitted [Result]
 * carries the [UpdateCustomerResultKey] the flow was started with.
 */
interface UpdateCustomerFlow {
  fun getFirstScreen(
    historyBeforeUpdateCustomer: RegisterTreeKey,
    updateCustomerResultKey: UpdateCustomerResultKey,
    type: Type,
    contactValidationType: ContactValidationType,
    scopeType: CrmScopeType?,
    contact: Contact
  ): ContainerTreeKey

  /**
   * Results sent here reach subscribers of results(), so subscribe before starting the flow.
   */
  fun emitResult(result: Result)

  /**
   * Each Result carries the key the flow was started with, so subscribers can filter on it.
   */
  fun results(): Observable<Result>

  /**
   * Used to switch on the type of [Result], and pick the appropriate behavior for the
   * [UpdateCustomerResultKey] that begun this flow.
   */
  data class Result(
    val type: Type,
    val contact: Contact?,
    val updateCustomerResultKey: UpdateCustomerResultKey,
    val historyFunc: (History.Builder) -> History.Builder
  )

  /** Identifies where the flow was started from. */
  enum class UpdateCustomerResultKey {
    ADD_TO_SALE,
    CHOOSE_CUSTOMER,
    CREATE_FOR_INVOICE,
    CUSTOMERS_APPLET,
    EDIT_ESTIMATE,
    ORDER_ENTRY,
    VIEW_CUSTOMER
  }

  /**
   * The same Type that starts the flow is reported back in each Result.
   */
  enum class Type {
    CREATE,
    EDIT
  }

  /**
   * Values are stored by ordinal through toInt, so reordering or inserting entries changes the
   * meaning of stored values.
   */
  enum class ContactValidationType {
    REQUIRE_AT_LEAST_ONE_FIELD,
    REQUIRE_FIRST_LAST_EMAIL;
  }
}
