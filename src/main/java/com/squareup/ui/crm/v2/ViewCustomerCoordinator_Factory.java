/*
 * Builds ViewCustomerCoordinator instances for Dagger from sixteen providers, one for each
 * constructor argument. create and the constructor only store the providers. get resolves each
 * provider and hands the results to newInstance in constructor order, and within this class the
 * coordinator's constructor is called only from newInstance. Adding, removing or reordering a
 * coordinator constructor parameter means changing the fields, the constructor, create, get and
 * newInstance together, keeping one order across all of them.
 */
package com.squareup.ui.crm.v2;

import com.squareup.analytics.Analytics;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.crm.viewcustomerconfiguration.api.ViewCustomerConfiguration;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.settings.server.Features;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.crm.v2.profile.BuyerSummaryDataRenderer;
import com.squareup.ui.crm.v2.profile.CardOnFileViewDataRenderer;
import com.squareup.ui.crm.v2.profile.FrequentItemsSectionDataRenderer;
import com.squareup.ui.crm.v2.profile.InvoicesSectionDataRenderer;
import com.squareup.ui.crm.v2.profile.NotesSectionDataRenderer;
import com.squareup.ui.crm.v2.profile.PersonalInformationViewDataRenderer;
import com.squareup.util.Clock;
import com.squareup.util.Device;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ViewCustomerCoordinator_Factory implements Factory<ViewCustomerCoordinator> {
  /**
   * Providers are stored rather than values, so what each get call receives, a fresh or a shared
   * instance, depends on each binding's scope.
   */
  private final Provider<ViewCustomerCoordinator.Runner> runnerProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;

  private final Provider<Res> resProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<LoyaltySettings> loyaltySettingsProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<ErrorsBarPresenter> errorBarPresenterProvider;

  /**
   * Like every provider here, this renderer is only resolved inside get, never while the factory
   * is being built.
   */
  private final Provider<PersonalInformationViewDataRenderer> personalInformationViewDataRendererProvider;

  private final Provider<CardOnFileViewDataRenderer> cardOnFileViewDataRendererProvider;

  private final Provider<NotesSectionDataRenderer> notesSectionDataRendererProvider;

  private final Provider<ViewCustomerConfiguration> viewCustomerConfigurationProvider;

  private final Provider<InvoicesSectionDataRenderer> invoicesSectionDataRendererProvider;

  private final Provider<BuyerSummaryDataRenderer> buyerSummaryDataRendererProvider;

  private final Provider<FrequentItemsSectionDataRenderer> frequentItemsSectionDataRendererProvider;

  /**
   * Stores the providers without calling any of them, so building the factory creates no
   * dependencies.
   */
  public ViewCustomerCoordinator_Factory(Provider<ViewCustomerCoordinator.Runner> runnerProvider,
      Provider<Device> deviceProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<Res> resProvider, Provider<Features> featuresProvider,
      Provider<Clock> clockProvider, Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ErrorsBarPresenter> errorBarPresenterProvider,
      Provider<PersonalInformationViewDataRenderer> personalInformationViewDataRendererProvider,
      Provider<CardOnFileViewDataRenderer> cardOnFileViewDataRendererProvider,
      Provider<NotesSectionDataRenderer> notesSectionDataRendererProvider,
      Provider<ViewCustomerConfiguration> viewCustomerConfigurationProvider,
      Provider<InvoicesSectionDataRenderer> invoicesSectionDataRendererProvider,
      Provider<BuyerSummaryDataRenderer> buyerSummaryDataRendererProvider,
      Provider<FrequentItemsSectionDataRenderer> frequentItemsSectionDataRendererProvider) {
    this.runnerProvider = runnerProvider;
    this.deviceProvider = deviceProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
    this.resProvider = resProvider;
    this.featuresProvider = featuresProvider;
    this.clockProvider = clockProvider;
    this.loyaltySettingsProvider = loyaltySettingsProvider;
    this.analyticsProvider = analyticsProvider;
    this.errorBarPresenterProvider = errorBarPresenterProvider;
    this.personalInformationViewDataRendererProvider = personalInformationViewDataRendererProvider;
    this.cardOnFileViewDataRendererProvider = cardOnFileViewDataRendererProvider;
    this.notesSectionDataRendererProvider = notesSectionDataRendererProvider;
    this.viewCustomerConfigurationProvider = viewCustomerConfigurationProvider;
    this.invoicesSectionDataRendererProvider = invoicesSectionDataRendererProvider;
    this.buyerSummaryDataRendererProvider = buyerSummaryDataRendererProvider;
    this.frequentItemsSectionDataRendererProvider = frequentItemsSectionDataRendererProvider;
  }

  /**
   * Each call resolves all sixteen providers once, in parameter order, and builds a new
   * coordinator. Two calls give two coordinators; whether they share a dependency depends only on
   * that dependency's binding.
   */
  @Override
  public ViewCustomerCoordinator get() {
    return newInstance(runnerProvider.get(), deviceProvider.get(),
        customerManagementSettingsProvider.get(), resProvider.get(), featuresProvider.get(),
        clockProvider.get(), loyaltySettingsProvider.get(), analyticsProvider.get(),
        errorBarPresenterProvider.get(), personalInformationViewDataRendererProvider.get(),
        cardOnFileViewDataRendererProvider.get(), notesSectionDataRendererProvider.get(),
        viewCustomerConfigurationProvider.get(), invoicesSectionDataRendererProvider.get(),
        buyerSummaryDataRendererProvider.get(), frequentItemsSectionDataRendererProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same sixteen providers in the same order.
   */
  public static ViewCustomerCoordinator_Factory create(
      Provider<ViewCustomerCoordinator.Runner> runnerProvider,
      Provider<Device> deviceProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<Res> resProvider, Provider<Features> featuresProvider,
      Provider<Clock> clockProvider, Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<Analytics> analyticsProvider,
      Provider<ErrorsBarPresenter> errorBarPresenterProvider,
      Provider<PersonalInformationViewDataRenderer> personalInformationViewDataRendererProvider,
      Provider<CardOnFileViewDataRenderer> cardOnFileViewDataRendererProvider,
      Provider<NotesSectionDataRenderer> notesSectionDataRendererProvider,
      Provider<ViewCustomerConfiguration> viewCustomerConfigurationProvider,
      Provider<InvoicesSectionDataRenderer> invoicesSectionDataRendererProvider,
      Provider<BuyerSummaryDataRenderer> buyerSummaryDataRendererProvider,
      Provider<FrequentItemsSectionDataRenderer> frequentItemsSectionDataRendererProvider) {
    return new ViewCustomerCoordinator_Factory(runnerProvider, deviceProvider,
        customerManagementSettingsProvider, resProvider, featuresProvider, clockProvider,
        loyaltySettingsProvider, analyticsProvider, errorBarPresenterProvider,
        personalInformationViewDataRendererProvider, cardOnFileViewDataRendererProvider,
        notesSectionDataRendererProvider, viewCustomerConfigurationProvider,
        invoicesSectionDataRendererProvider, buyerSummaryDataRendererProvider,
        frequentItemsSectionDataRendererProvider);
  }

  /**
   * Builds a coordinator from values that are already resolved, with no providers involved; the
   * arguments pass straight through in the order the coordinator's constructor declares them.
   */
  public static ViewCustomerCoordinator newInstance(ViewCustomerCoordinator.Runner runner,
      Device device, CustomerManagementSettings customerManagementSettings, Res res,
      Features features, Clock clock, LoyaltySettings loyaltySettings, Analytics analytics,
      ErrorsBarPresenter errorBarPresenter,
      PersonalInformationViewDataRenderer personalInformationViewDataRenderer,
      CardOnFileViewDataRenderer cardOnFileViewDataRenderer,
      NotesSectionDataRenderer notesSectionDataRenderer,
      ViewCustomerConfiguration viewCustomerConfiguration,
      InvoicesSectionDataRenderer invoicesSectionDataRenderer,
      BuyerSummaryDataRenderer buyerSummaryDataRenderer,
      FrequentItemsSectionDataRenderer frequentItemsSectionDataRenderer) {
    return new ViewCustomerCoordinator(runner, device, customerManagementSettings, res, features,
        clock, loyaltySettings, analytics, errorBarPresenter, personalInformationViewDataRenderer,
        cardOnFileViewDataRenderer, notesSectionDataRenderer, viewCustomerConfiguration,
        invoicesSectionDataRenderer, buyerSummaryDataRenderer,
        frequentItemsSectionDataRenderer);
  }
}
