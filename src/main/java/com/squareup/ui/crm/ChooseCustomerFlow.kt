package com.squareup.ui.crm

import androidx.annotation.StringRes
import com.jakewharton.rxrelay.PublishRelay
import com.squareup.dagger.SingleInMainActivity
import com.squareup.protos.client.rolodex.Contact
import com.squareup.ui.crm.ChooseCustomerFlow.ChooseCustomerResultKey
import com.squareup.ui.crm.flow.CrmScopeType
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import javax.inject.Inject
import rx.Observable
import shadow.flow.History

/** Allows a flow to select an existing customer, or create a new one. */
@SingleInMainActivity
open class ChooseCustomerFlow @Inject constructor() {

  /**
   * Results go only to subscribers present when sendResult runs; one sent before a flow subscribes
   * is lost. The relay never completes or errors.
   */
  private val resultsRelay = PublishRelay.create<Result>()

  /**
   * Keys are stored as their ordinals (see toInt). Reordering or inserting entries changes which
   * key a saved int decodes to.
   */
  enum class ChooseCustomerResultKey {
    EDIT_INVOICE,
    EDIT_ESTIMATE,
    ORDER_ENTRY,
    CUSTOMERS_APPLET_MERGE_TWO,
    APPOINTMENT,
    TRANSFER_LOYALTY
  }

  /**
   * Provides the result key allowing a flow to differentiate its own results and the parent
   * keys so the flow can manipulate the history if necessary.
   */
  sealed class Result(open val chooseCustomerResultKey: ChooseCustomerResultKey) {

    data class ContactChosen(
      override val chooseCustomerResultKey: ChooseCustomerResultKey,
      val contact: Contact,
      val contactChosenFromRecent: Boolean,
      val historyFuncForConfirmation: (History.Builder) -> History.Builder,
      val historyFuncForBackout: (History.Builder) -> History.Builder,
      /**
       * A key containing custom data that can be used by the parent flow to know which screen to
       * navigate to or data to pass to that screen.
       */
      val parentKeyForChild: RegisterTreeKey
    ) : Result(chooseCustomerResultKey)

    data class Cancelled(
      override val chooseCustomerResultKey: ChooseCustomerResultKey
    ) : Result(chooseCustomerResultKey)
  }

  /**
   * Exposed as a plain Observable so only sendResult can emit.
   */
  open val results: Observable<Result>
    get() = resultsRelay

  internal fun sendResult(result: Result) {
    resultsRelay.call(result)
  }

  companion object {
    /**
     * Provides a base screen to begin the CRM flow from any [parentKey].
     * Uses [chooseCustomerResultKey] to manage result processing.
     * Uses [titleRes] as the effective title of the choose customer screen.
     * The [validateCustomerType] parameter restricts the customers that can be selected to customers
     * with profiles of the given type. Pass null if any customer can be chosen.
     * The [crmScopeType] facilitates unique functionality per flow.
     * The [allowNewContact] parameter ensures that particular flows don't allow new customer
     * creation.
     * The [skipConfirmation] parameter provides the ability to skip the confirm customer screen
     * upon customer selection.
     */
    @JvmStatic
    fun start(
      parentKey: RegisterTreeKey,
      chooseCustomerResultKey: ChooseCustomerResultKey,
      @StringRes titleRes: Int,
      validateCustomerType: UpdateCustomerFlow.ContactValidationType?,
      crmScopeType: CrmScopeType?,
      allowNewContact: Boolean,
      skipConfirmation: Boolean
    ): RegisterTreeKey {
      // Only builds the key; the caller must push it onto history to show the screen.
      return ChooseCustomerScreen(
        ChooseCustomerScope(
          parentKey,
          chooseCustomerResultKey,
          titleRes,
          validateCustomerType,
          crmScopeType,
          allowNewContact,
          skipConfirmation
        )
      )
    }
  }
}

/**
 * A null key is encoded as -1 so it can round-trip through an Int.
 */
internal fun ChooseCustomerResultKey?.toInt(): Int {
  return this?.ordinal ?: -1
}

internal fun Int.toChooseCustomerResultKey(): ChooseCustomerResultKey? {
  // Negative values decode to null. A value at or past the entry count throws an index error. For
  // example, 6 throws with the six current keys.
  return if (this >= 0) ChooseCustomerResultKey.values()[this] else null
}
