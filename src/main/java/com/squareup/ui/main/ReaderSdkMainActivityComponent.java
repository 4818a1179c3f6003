/*
 * Wires the main activity's dependency graph for the Reader SDK flow as a Dagger subcomponent: it
 * combines many shared and no-op modules with its own nested Module, which hands out empty lists,
 * NOT_SUPPORTED or NoOp objects and a few SDK-specific implementations. By extending the
 * parent-component interfaces of the buyer, tender, R12 pairing and message bar scopes, it lets
 * those child scopes get their dependencies from this graph. The component's scope annotations
 * mean objects marked with those scopes are created once per component instance. The SDK-specific
 * pieces set the checkout workflow's parent scope, add a navigation guard against blank screens,
 * and send session expiry to the SDK logout listener.
 */
package com.squareup.ui.main;

import com.squareup.ForMainActivity;
import com.squareup.account.SessionExpiredListener;
import com.squareup.address.AddressLayoutRunner;
import com.squareup.api.salesreport.SalesReportApiNoOpModule;
import com.squareup.applet.Applets;
import com.squareup.appointmentsapi.AppointmentLinkingHandler;
import com.squareup.appointmentsapi.NoAppointmentLinkingHandler;
import com.squareup.banklinking.NoLinkBankAccountModule;
import com.squareup.brandaudio.BrandAudioModule;
import com.squareup.camerahelper.NoOpCameraHelperModule;
import com.squareup.cardreader.dipper.CardReaderUIDipperModule;
import com.squareup.checkoutflow.CheckoutflowModule;
import com.squareup.checkoutflow.core.orderscnpspike.OrdersCnpNoopModule;
import com.squareup.checkoutflow.core.tip.TipModule;
import com.squareup.checkoutflow.customercheckout.BuyerCheckoutModule;
import com.squareup.checkoutflow.emoney.EmoneyWorkflowModule;
import com.squareup.checkoutflow.orderbillpaymentfork.BillOnlyPaymentForkModule;
import com.squareup.checkoutflow.payother.PayOtherModule;
import com.squareup.checkoutflow.receipt.ShortReceiptAutoCloseProviderModule;
import com.squareup.clientactiontranslation.NoClientActionTranslationModule;
import com.squareup.crm.RealCustomerManagementModule;
import com.squareup.crm.RealEmailCollectionSettingsModule;
import com.squareup.crm.RolodexLoaders;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.deeplinks.DeepLinkHandler;
import com.squareup.instantdeposit.InstantDepositAnalytics;
import com.squareup.instantdeposit.InstantDepositRunner;
import com.squareup.invoicesappletapi.EditInvoiceInTenderRunner;
import com.squareup.invoicesappletapi.InvoicesAppletRunner;
import com.squareup.invoicesappletapi.NewInvoiceFeaturesTutorialRunner;
import com.squareup.loyaltycheckin.impl.noop.wiring.NoopLoyaltyFrontOfTransactionSettingModule;
import com.squareup.messagebar.ReaderMessageBarView;
import com.squareup.messagebar.RealReaderMessageBar;
import com.squareup.messagebar.api.ReaderMessageBar;
import com.squareup.navigation.NavigationListener;
import com.squareup.navigation.NoNavigationListener;
import com.squareup.onboarding.OnboardingDiverter;
import com.squareup.onboarding.OnboardingWorkflowRunner;
import com.squareup.opentickets.NoOpUnsyncedOpenTicketsSpinner;
import com.squareup.opentickets.NoTicketsSweeperManager;
import com.squareup.opentickets.TicketsSweeperManager;
import com.squareup.opentickets.UnsyncedOpenTicketsSpinner;
import com.squareup.orderentry.NoOrderEntryAppletModule;
import com.squareup.permissions.PermissionGatekeeperScope;
import com.squareup.permissions.ui.LockScreenMonitor;
import com.squareup.permissionworkflow.NoPermissionWorkflowModule;
import com.squareup.print.popup.error.NoOpPrintErrorPopupModule;
import com.squareup.register.tutorial.InvoiceTutorialRunner;
import com.squareup.register.tutorial.RegisterTutorial;
import com.squareup.register.tutorial.TutorialApi;
import com.squareup.register.tutorial.TutorialScreenEmitter;
import com.squareup.sdk.reader.authorization.ReaderSdkLogoutListener;
import com.squareup.sdk.reader.checkout.ReaderSdkCheckoutModule;
import com.squareup.separatedprintouts.api.NoSeparatedPrintoutsWorkflowModule;
import com.squareup.sku.DuplicateSkuResultController;
import com.squareup.sonicbranding.SonicBrandModule;
import com.squareup.tenderpayment.PosPaymentWorkflowModule;
import com.squareup.tenderpayment.invoices.NoInvoiceTenderSettingModule;
import com.squareup.tmn.TmnModule;
import com.squareup.tmn.TmnProdModule;
import com.squareup.tutorialv2.NoTutorialV2Module;
import com.squareup.tutorialv2.TutorialCoordinator;
import com.squareup.tutorialv2.TutorialCreator;
import com.squareup.ui.SoftInputPresenter;
import com.squareup.ui.activity.ActivityAppletGateway;
import com.squareup.ui.activity.ActivityAppletStarter;
import com.squareup.ui.activity.ActivitySearchPaymentStarter;
import com.squareup.ui.activity.CardPresentRefundFactory;
import com.squareup.ui.activity.ExchangesHost;
import com.squareup.ui.buyer.BuyerFlowModule;
import com.squareup.ui.buyer.BuyerScopeComponent;
import com.squareup.ui.buyer.workflow.BuyerFlowWorkflowRunner;
import com.squareup.ui.crm.MaybeContactAddressBookEnabled;
import com.squareup.ui.crm.edit.EditCustomerModule;
import com.squareup.ui.crm.emv.CofDippedCardInfoProcessor;
import com.squareup.ui.crm.emv.PosCofDippedCardInfoProcessor;
import com.squareup.ui.crm.flow.UpdateCustomerModule;
import com.squareup.ui.help.HelpBadge;
import com.squareup.ui.items.EditItemGateway;
import com.squareup.ui.items.ItemsAppletGateway;
import com.squareup.ui.main.errors.GoBackAfterWarning;
import com.squareup.ui.main.errors.ReaderSdkGoBackAfterWarning;
import com.squareup.ui.settings.SettingsAppletGateway;
import com.squareup.ui.settings.paymentdevices.pairing.ReaderSdkR12PairingScreen;
import com.squareup.ui.tender.TenderPaymentLegacyModule;
import com.squareup.ui.tender.TenderScope;
import com.squareup.url.InvoiceShareUrlLauncher;
import com.squareup.x2.NoSquareDeviceMainActivityModule;
import com.squareup.x2.NoX2MonitorWorkflowRunnerModule;

import dagger.Binds;
import dagger.Provides;
import dagger.Subcomponent;
import dagger.multibindings.IntoSet;

import java.util.Collections;
import java.util.List;

import shadow.mortar.Scoped;

/**
 * Main activity dependencies for the Reader SDK flow.
 *
 * Provides dependencies needed by the SDK flow and binds no-op implementations for features
 * the SDK flow does not support.
 */
@PermissionGatekeeperScope
@SingleInMainActivity
@AddressLayoutRunner.SharedScope
@SoftInputPresenter.SharedScope
@Subcomponent(modules = {
    BlankHomeScreenModule.class,
    BuyerCheckoutModule.class,
    CommonMainActivityModule.class,
    EmoneyWorkflowModule.class,
    ReaderSdkMainActivityComponent.Module.class,
    NoSquareDeviceMainActivityModule.class,
    NoX2MonitorWorkflowRunnerModule.class,
    PosMainWorkflowModule.class,
    PosPaymentWorkflowModule.class,
    NoReaderTutorialModule.class,
    NoAppletDrawerRootViewModule.class,
    BuyerFlowModule.class,
    NoSeparatedPrintoutsWorkflowModule.class,
    NoInvoiceTenderSettingModule.class,
    NoOpPrintErrorPopupModule.class,
    NoOrderEntryAppletModule.class,
    NoPermissionWorkflowModule.class,
    MaybeContactAddressBookEnabled.NoContactAddressBookModule.class,
    TenderPaymentLegacyModule.class,
    TipModule.class,
    ReaderSdkCheckoutModule.class,
    CheckoutflowModule.class,
    PayOtherModule.class,
    UpdateCustomerModule.class,
    EditCustomerModule.class,
    CardReaderUIDipperModule.class,
    NoTutorialV2Module.class,
    TmnModule.class,
    TmnProdModule.class,
    SonicBrandModule.class,
    BrandAudioModule.class,
    RealCustomerManagementModule.class,
    RealEmailCollectionSettingsModule.class,
    RolodexLoaders.GroupLoaderModule.class,
    RolodexLoaders.MerchantLoaderModule.class,
    SalesReportApiNoOpModule.class,
    ShortReceiptAutoCloseProviderModule.class,
    NoClientActionTranslationModule.class,
    NoOpCameraHelperModule.class,
    NoLinkBankAccountModule.class,
    OrdersCnpNoopModule.class,
    BillOnlyPaymentForkModule.class,
    NoopLoyaltyFrontOfTransactionSettingModule.class
})
public interface ReaderSdkMainActivityComponent extends
    ReaderSdkR12PairingScreen.ParentComponent,
    CommonMainActivityComponent,
    BuyerScopeComponent.ParentComponent,
    CrmScopeApiCardOnFileParentComponent,
    BuyerFlowWorkflowRunner.ParentComponent,
    TenderScope.ParentComponent,
    ReaderMessageBarView.Component {

  // Abstract and never instantiated, so each @Provides method here is static, and each @Binds
  // method aliases an interface to an implementation that Dagger must be able to build by itself.
  @dagger.Module abstract class Module {
    /**
     * Hands out the shared NoApplets instance, so every consumer of Applets in this graph gets the
     * same object.
     */
    @Provides static Applets provideApplets() {
      return Applets.NoApplets.INSTANCE;
    }

    /**
     * Collections.emptyList() is immutable: iterating it yields nothing, and any attempt to add to
     * it throws UnsupportedOperationException.
     */
    @Provides static List<TutorialCreator> provideTutorialCreators() {
      return Collections.emptyList();
    }

    /**
     * An empty handler list, so no DeepLinkHandler is offered any link in this flow.
     */
    @Provides static List<DeepLinkHandler> provideDeepLinkHandlers() {
      return Collections.emptyList();
    }

    /**
     * The shared NotSupported object, used wherever the activity applet starter is injected.
     */
    @Provides static ActivityAppletStarter provideActivityAppletStarter() {
      return ActivityAppletStarter.NotSupported.INSTANCE;
    }

    /**
     * The NOT_SUPPORTED constant stands in for instant deposits, and the next three providers do
     * the same for invoice features.
     */
    @Provides static InstantDepositRunner provideInstantDepositRunner() {
      return InstantDepositRunner.NOT_SUPPORTED;
    }
    @Provides static InvoicesAppletRunner provideInvoicesAppletRunner() {
      return InvoicesAppletRunner.NOT_SUPPORTED;
    }

    @Provides static NewInvoiceFeaturesTutorialRunner provideNewInvoiceFeaturesTutorialRunner() {
      return NewInvoiceFeaturesTutorialRunner.NOT_SUPPORTED;
    }

    @Provides static EditInvoiceInTenderRunner editInvoiceInTenderRunner() {
      return EditInvoiceInTenderRunner.NOT_SUPPORTED;
    }

    /**
     * Empty, so no RegisterTutorial is registered or run in this flow.
     */
    @Provides static List<RegisterTutorial> registerTutorials() {
      return Collections.emptyList();
    }

    /**
     * Unscoped with a new NoOp on each call, so each injection point gets its own instance.
     */
    @Provides static OnboardingDiverter noDivertToOnboarding() {
      return new OnboardingDiverter.NoOp();
    }

    /**
     * The shared NoOpUnsyncedOpenTicketsSpinner instance.
     */
    @Provides static UnsyncedOpenTicketsSpinner providesOpenTicketsSpinner() {
      return NoOpUnsyncedOpenTicketsSpinner.INSTANCE;
    }

    /**
     * Like the onboarding diverter above, a new NoOp is built for each injection.
     */
    @Provides static OnboardingWorkflowRunner noOnboardingWorkflowRunner() {
      return new OnboardingWorkflowRunner.NoOp();
    }

    @Provides static InvoiceShareUrlLauncher bindShareUrlLauncher() {
      return InvoiceShareUrlLauncher.NoOp.INSTANCE;
    }

    /**
     * No lock screen monitoring in the SDK flow; the NoLockScreenMonitor constructor must be
     * injectable for this alias to compile.
     */
    @Binds abstract LockScreenMonitor lockScreenMonitor(LockScreenMonitor.NoLockScreenMonitor noLockScreenMonitor);

    /**
     * The SDK-specific go-back behavior after a warning, used in place of any no-op.
     */
    @Binds abstract GoBackAfterWarning goBackAfterWarning(ReaderSdkGoBackAfterWarning goBackAfterWarning);
    @Binds abstract ExchangesHost bindExchangesHost(ExchangesHost.NoExchangesHost noExchangesHost);
    /**
     * Main-activity intents are parsed by ReaderSdkIntentParser.
     */
    @Binds abstract IntentParser bindIntentParser(ReaderSdkIntentParser posIntentParser);

    /**
     * ReaderSdkRedirectPipelineDecorator inserts its step at index 0, so it runs before every
     * other redirect step. It throws IllegalStateException when a traversal's destination top is a
     * BlankScreen; otherwise it returns null and leaves the traversal unchanged.
     */
    @Binds abstract MainActivityContainer.RedirectPipelineDecorator bindRedirectPipelineDecorator(ReaderSdkRedirectPipelineDecorator realRedirectPipelineDecorator);

    @Provides @IntoSet @ForMainActivity static Scoped provideAdditionalMainActivityScopeServicesAsSet(
        ReaderSdkLogoutListener readerSdkLogoutListener
    ) {
      return readerSdkLogoutListener;
    }

    /**
     * ReaderSdkMainWorkflowParentScopeFinder always returns TenderScope.INSTANCE, so the checkout
     * workflow's scope is always created under the tender scope.
     */
    @Binds abstract CheckoutWorkflowRunner.CheckoutScopeParentProvider bindPosMainWorkflowParentScopeFinder(
        ReaderSdkMainWorkflowParentScopeFinder assignedTenderScopeFinder);

    /**
     * A real message bar implementation, which the ReaderMessageBarView.Component interface this
     * component extends needs.
     */
    @Binds abstract ReaderMessageBar readerMessageBar(
        RealReaderMessageBar realReaderMessageBar);

    /**
     * Session expiry goes to the same listener type that is added to the Scoped set above.
     */
    @Binds abstract SessionExpiredListener sessionExpiredListener(
        ReaderSdkLogoutListener readerSdkLogoutListener);

    /**
     * One of the few real, non-no-op implementations here: card-on-file dipped card info uses the
     * POS processor.
     */
    @Binds
    abstract CofDippedCardInfoProcessor cofDippedCardInfoProcessor(
        PosCofDippedCardInfoProcessor posCofDippedCardInfoProcessor
    );

    /**
     * Appointment linking is disabled with NoAppointmentLinkingHandler.
     */
    @Binds
    abstract AppointmentLinkingHandler provideAppointmentLinkingHandler(NoAppointmentLinkingHandler h);

    /**
     * The remaining aliases bind each gateway, badge, tutorial, navigation and sweeper interface
     * to its No or NoOp implementation, which disables those features in this flow.
     */
    @Binds abstract SettingsAppletGateway noSettingsAppletGateway(SettingsAppletGateway.NoSettingsAppletGateway n);
    @Binds abstract ItemsAppletGateway noItemsAppletScreenGateway(ItemsAppletGateway.NoItemsAppletGateway n);
    @Binds abstract DuplicateSkuResultController noDuplicateSkuResultController(DuplicateSkuResultController.NoDuplicateSkuResultController n);
    @Binds abstract HelpBadge noHelpBadge(HelpBadge.NoHelpBadge n);
    @Binds abstract CardPresentRefundFactory noCardPresentRefundFactory(CardPresentRefundFactory.NoCardPresentRefundFactory n);
    @Binds abstract ActivityAppletGateway noActivityAppletGateway(ActivityAppletGateway.NoActivityAppletGateway n);
    @Binds abstract EditItemGateway noEditItemGateway(EditItemGateway.NoEditItemGateway n);
    /**
     * Instant deposit analytics are turned off here, to match the NOT_SUPPORTED instant deposit
     * runner provided above.
     */
    @Binds abstract InstantDepositAnalytics noInstantDepositAnalytics(InstantDepositAnalytics.NoInstantDepositAnalytics noInstantDepositAnalytics);
    /**
     * The tutorial API, coordinator, screen emitter and invoice tutorial runner all bind to no-op
     * versions, to match the empty tutorial lists above.
     */
    @Binds abstract TutorialApi noTutorialApi(TutorialApi.NoOpTutorialApi n);
    @Binds abstract TutorialCoordinator noTutorialCoordinator(TutorialCoordinator.NoOp n);
    @Binds abstract TutorialScreenEmitter noOpEmitter(TutorialScreenEmitter.NoOpTutorialScreenEmitter n);
    @Binds abstract InvoiceTutorialRunner noInvoiceTutorialApi(InvoiceTutorialRunner.NoInvoiceTutorialRunner n);
    @Binds abstract ActivitySearchPaymentStarter noActivitySearchPaymentStarter(ActivitySearchPaymentStarter.NoActivitySearchPaymentStarter n);
    @Binds abstract NavigationListener noNavigationListener(NoNavigationListener n);
    @Binds abstract TicketsSweeperManager noTicketsSweeperManager(NoTicketsSweeperManager n);
  }
}
