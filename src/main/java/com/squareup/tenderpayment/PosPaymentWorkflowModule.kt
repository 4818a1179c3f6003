package com.squareup.tenderpayment

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.squareup.buyercheckout.CustomerCheckoutSettings
import com.squareup.buyercheckout.DefaultCustomerCheckoutEnabled
import com.squareup.buyercheckout.RealCustomerCheckoutSettings
import com.squareup.buyercheckout.SkipCartScreenEnabled
import com.squareup.settings.LoggedInSettings
import com.squareup.ui.payment.RealSwipeHandler
import com.squareup.ui.payment.SwipeHandler
import com.squareup.ui.seller.RealCardSellerWorkflow
import com.squareup.ui.settings.signatureAndReceipt.DefaultChangeHudToaster
import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * The payment workflow of the point of sale. The first commit's `CommonPaymentWorkflowModule`
 * binds these and the select-method, buyer-checkout and separate-tender workflows; it stays
 * parked until those are in the build, and this module binds the part that is.
 */
@Module
abstract class PosPaymentWorkflowModule {
  @Binds abstract fun bindCustomerCheckoutSettings(
    settings: RealCustomerCheckoutSettings
  ): CustomerCheckoutSettings

  @Binds abstract fun bindManualCardEntryScreenDataHelper(
    helper: RealManualCardEntryScreenDataHelper
  ): ManualCardEntryScreenDataHelper

  @Binds abstract fun bindCardSellerWorkflow(workflow: RealCardSellerWorkflow): CardSellerWorkflow

  /** No buyer display here, so the first commit's X2TenderCompleter has nothing to add. */
  @Binds abstract fun bindTenderCompleter(completer: DefaultTenderCompleter): TenderCompleter

  @Binds abstract fun bindSwipeHandler(handler: RealSwipeHandler): SwipeHandler

  @Binds abstract fun bindChangeHudToaster(toaster: DefaultChangeHudToaster): ChangeHudToaster

  @Binds abstract fun bindPaymentViewFactory(factory: RealPaymentViewFactory): PaymentViewFactory

  companion object {
    // The keys and defaults of CommonPaymentWorkflowModule.
    @Provides @JvmStatic @DefaultCustomerCheckoutEnabled
    fun provideDefaultCustomerCheckoutEnabled(
      @LoggedInSettings preferences: RxSharedPreferences
    ): Preference<Boolean> = preferences.getBoolean("default-customer-checkout-enabled", true)

    @Provides @JvmStatic @SkipCartScreenEnabled
    fun provideSkipCartScreenEnabled(
      @LoggedInSettings preferences: RxSharedPreferences
    ): Preference<Boolean> = preferences.getBoolean("skip-cart-screen-enabled", false)
  }
}
