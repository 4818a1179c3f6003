/*
 * Wires the payment and tender workflow graph for Dagger. Three static providers expose flags and
 * a string set stored in the logged-in settings preferences, each under its own qualifier
 * annotation. Every other method is a @Binds alias, so any injection site asking for a workflow,
 * helper or settings interface receives the matching implementation class. The module keeps no
 * state of its own, and Dagger builds the graph from these declarations.
 */
package com.squareup.tenderpayment;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.buyercheckout.BuyerCheckoutLauncher;
import com.squareup.buyercheckout.BuyerCheckoutRenderer;
import com.squareup.buyercheckout.BuyerCheckoutScreenWorkflowStarter;
import com.squareup.buyercheckout.BuyerCheckoutV2Workflow;
import com.squareup.buyercheckout.CustomerCheckoutSettings;
import com.squareup.buyercheckout.DefaultCustomerCheckoutEnabled;
import com.squareup.buyercheckout.RealBuyerCheckoutLauncher;
import com.squareup.buyercheckout.RealBuyerCheckoutRenderer;
import com.squareup.buyercheckout.RealBuyerCheckoutScreenWorkflowStarter;
import com.squareup.buyercheckout.RealBuyerCheckoutV2Workflow;
import com.squareup.buyercheckout.RealCustomerCheckoutSettings;
import com.squareup.buyercheckout.RealSelectMethodBuyerCheckoutEnabled;
import com.squareup.buyercheckout.SelectMethodBuyerCheckoutEnabled;
import com.squareup.buyercheckout.SkipCartScreenEnabled;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionMap;
import com.squareup.settings.LoggedInSettings;
import com.squareup.tenderpayment.separatetender.RealSeparateTenderHandler;
import com.squareup.tenderpayment.separatetender.RealSeparateTenderV2Workflow;
import com.squareup.tenderpayment.separatetender.SeparateTenderHandler;
import com.squareup.tenderpayment.separatetender.SeparateTenderV2Workflow;
import com.squareup.ui.seller.RealCardSellerWorkflow;
import com.squareup.ui.settings.signatureAndReceipt.DefaultChangeHudToaster;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.Set;

@Module
public abstract class CommonPaymentWorkflowModule {
  /**
   * Reads from the logged-in settings store, and defaults to true when the key has never been
   * written. Customer checkout therefore counts as enabled until something stores false. Renaming
   * the key string would orphan any value already saved.
   */
  @Provides @DefaultCustomerCheckoutEnabled static Preference<Boolean> provideDefaultCustomerCheckoutEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("default-customer-checkout-enabled", true);
  }

  /**
   * No default is passed here, so the preference library's own default for a string set applies
   * when nothing is stored. Callers read and write the whole set through the returned Preference.
   */
  @Provides @CollectCashModalShown static Preference<Set<String>> provideCollectCashModalShown(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getStringSet("collect-cash-modal-shown");
  }

  /**
   * Unlike the checkout flag above, this one defaults to false, so the cart screen is shown unless
   * true has been stored.
   */
  @Provides @SkipCartScreenEnabled static Preference<Boolean> provideSkipCartScreenEnabled(
      @LoggedInSettings RxSharedPreferences preferences) {
    return preferences.getBoolean("skip-cart-screen-enabled", false);
  }

  @Binds
  abstract BuyerCheckoutScreenWorkflowStarter provideBuyerCheckoutWorkflow(
      RealBuyerCheckoutScreenWorkflowStarter realBuyerCheckoutScreenWorkflow);

  @Binds
  abstract BuyerCheckoutV2Workflow provideRealBuyerCheckoutV2Workflow(
      RealBuyerCheckoutV2Workflow workflow);

  @Binds
  abstract CardSellerWorkflow provideCardSellerWorkflow(RealCardSellerWorkflow workflow);

  @Binds
  abstract BuyerCheckoutLauncher provideBuyerCheckoutLauncher(
      RealBuyerCheckoutLauncher buyerCheckoutLauncher);

  @Binds
  abstract BuyerCheckoutRenderer provideBuyerCheckoutRenderer(
      RealBuyerCheckoutRenderer buyerCheckoutRenderer);

  @Binds
  abstract CustomerCheckoutSettings provideCustomerCheckoutSettings(
      RealCustomerCheckoutSettings customerCheckoutSettings);

  @Binds
  abstract SelectMethodBuyerCheckoutEnabled provideSelectMethodBuyerCheckoutEnabled(
      RealSelectMethodBuyerCheckoutEnabled selectMethodBuyerCheckoutEnabled);

  @Binds
  abstract TenderOptionMap provideTenderOptionMap(RealTenderOptionMap tenderOptionMap);

  @Binds
  abstract ManualCardEntryScreenDataHelper provideManualCardEntryScreenDataHelper(
      RealManualCardEntryScreenDataHelper realManualCardEntryScreenDataHelper);

  @Binds abstract ChangeHudToaster provideChangeHudToaster(DefaultChangeHudToaster toaster);

  @Binds
  abstract LegacySelectMethodV2Workflow provideLegacySelectMethodV2Workflow(
      RealLegacySelectMethodV2Workflow realLegacySelectMethodV2Workflow);

  /**
   * The implementation here is SelectMethodStateWorkflow rather than a Real-prefixed class.
   * Behavior changes for this interface go there.
   */
  @Binds abstract SelectMethodV2Workflow provideSelectMethodV2Workflow(
      SelectMethodStateWorkflow selectMethodStateWorkflow);

  @Binds abstract PaymentViewFactory providePaymentViewFactory(
      RealPaymentViewFactory paymentViewFactory);

  @Binds abstract SeparateTenderV2Workflow provideSeparateTenderV2Workflow(
      RealSeparateTenderV2Workflow workflow);

  /**
   * TenderPaymentV2Workflow injections resolve to TenderPaymentWorkflow, so both names refer to
   * one implementation in this graph.
   */
  @Binds abstract TenderPaymentV2Workflow provideTenderPaymentWorkflow(
      TenderPaymentWorkflow tenderPaymentWorkflow);

  /**
   * Binds the nested Starter types, not the workflow classes themselves.
   */
  @Binds abstract SelectMethodScreenWorkflow.Starter provideSelectMethodWorkflow(
      RealSelectMethodWorkflow.Starter realSelectMethodWorkflow);

  @Binds abstract PreviewSelectMethodScreenWorkflow providePreviewSelectMethodWorkflow(
      RealPreviewSelectMethodWorkflow workflow);

  @Binds abstract SeparateTenderHandler provideSeparateTenderTransaction(
      RealSeparateTenderHandler separateTenderTransaction);
}
