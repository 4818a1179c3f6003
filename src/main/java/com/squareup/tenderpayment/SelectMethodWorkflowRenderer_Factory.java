/*
 * Supplies SelectMethodWorkflowRenderer instances to the dependency graph from ten providers: a
 * quick cash calculator, a Money formatter, account status settings, an expiration helper, the
 * device, a tender option map, analytics, an offline mode monitor, a buyer checkout tender option
 * factory and customer management settings. The constructor and create() only store the providers.
 * get() resolves all ten and passes them to newInstance(), which calls the renderer constructor.
 * The resulting renderer is what SelectMethodWorkflowScreenDataRenderer_Factory wraps. Through
 * that wrapper, it reaches the state workflow's screen data renderer.
 */
package com.squareup.tenderpayment;

import com.squareup.analytics.Analytics;
import com.squareup.card.ExpirationHelper;
import com.squareup.checkoutflow.customercheckout.BuyerCheckoutTenderOptionFactory;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionMap;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.money.QuickCashCalculator;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.text.Formatter;
import com.squareup.util.Device;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectMethodWorkflowRenderer_Factory
    implements Factory<SelectMethodWorkflowRenderer> {
  /**
   * Unlike the state workflow factory, fields and parameters here are not in alphabetical order.
   * The order shared by the constructor, get(), create() and newInstance() is the one the renderer
   * constructor expects.
   */
  private final Provider<QuickCashCalculator> quickCashCalculatorProvider;

  /**
   * The same Formatter<Money> type is injected into SelectMethodScreensFactory, so the renderer
   * and the screens factory both format amounts through this binding.
   */
  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<ExpirationHelper> expirationHelperProvider;

  private final Provider<Device> deviceProvider;

  /**
   * Resolves to a TenderOptionMap and is passed to the renderer unchanged. This factory does not
   * read the map.
   */
  private final Provider<TenderOptionMap> tenderOptionMapProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  /**
   * Resolves to a BuyerCheckoutTenderOptionFactory, passed to the renderer as
   * buyerCheckoutTenderOptionFactory.
   */
  private final Provider<BuyerCheckoutTenderOptionFactory> buyerCheckoutTenderOptionFactoryProvider;

  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;

  /**
   * Stores the providers without querying them, so no dependency is created until get() runs.
   */
  public SelectMethodWorkflowRenderer_Factory(
      Provider<QuickCashCalculator> quickCashCalculatorProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<ExpirationHelper> expirationHelperProvider,
      Provider<Device> deviceProvider,
      Provider<TenderOptionMap> tenderOptionMapProvider,
      Provider<Analytics> analyticsProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<BuyerCheckoutTenderOptionFactory> buyerCheckoutTenderOptionFactoryProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider) {
    this.quickCashCalculatorProvider = quickCashCalculatorProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.settingsProvider = settingsProvider;
    this.expirationHelperProvider = expirationHelperProvider;
    this.deviceProvider = deviceProvider;
    this.tenderOptionMapProvider = tenderOptionMapProvider;
    this.analyticsProvider = analyticsProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.buyerCheckoutTenderOptionFactoryProvider = buyerCheckoutTenderOptionFactoryProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
  }

  @Override
  public SelectMethodWorkflowRenderer get() {
    // Queries the ten providers left to right on every call, so each get() returns a new renderer.
    // If a provider throws, no renderer is built.
    return newInstance(quickCashCalculatorProvider.get(), moneyFormatterProvider.get(), settingsProvider.get(), expirationHelperProvider.get(), deviceProvider.get(), tenderOptionMapProvider.get(), analyticsProvider.get(), offlineModeMonitorProvider.get(), buyerCheckoutTenderOptionFactoryProvider.get(), customerManagementSettingsProvider.get());
  }

  /**
   * Static counterpart of the constructor. Its parameter order must match the constructor's, since
   * the providers are forwarded positionally.
   */
  public static SelectMethodWorkflowRenderer_Factory create(
      Provider<QuickCashCalculator> quickCashCalculatorProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<ExpirationHelper> expirationHelperProvider,
      Provider<Device> deviceProvider,
      Provider<TenderOptionMap> tenderOptionMapProvider,
      Provider<Analytics> analyticsProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<BuyerCheckoutTenderOptionFactory> buyerCheckoutTenderOptionFactoryProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider) {
    return new SelectMethodWorkflowRenderer_Factory(quickCashCalculatorProvider, moneyFormatterProvider, settingsProvider, expirationHelperProvider, deviceProvider, tenderOptionMapProvider, analyticsProvider, offlineModeMonitorProvider, buyerCheckoutTenderOptionFactoryProvider, customerManagementSettingsProvider);
  }

  /**
   * Proxies {@link SelectMethodWorkflowRenderer#SelectMethodWorkflowRenderer}.
   */
  public static SelectMethodWorkflowRenderer newInstance(QuickCashCalculator quickCashCalculator,
      Formatter<Money> moneyFormatter, AccountStatusSettings settings,
      ExpirationHelper expirationHelper, Device device, TenderOptionMap tenderOptionMap,
      Analytics analytics, OfflineModeMonitor offlineModeMonitor,
      BuyerCheckoutTenderOptionFactory buyerCheckoutTenderOptionFactory,
      CustomerManagementSettings customerManagementSettings) {
    // The argument order must match the SelectMethodWorkflowRenderer constructor. No value is
    // checked or transformed on the way.
    return new SelectMethodWorkflowRenderer(quickCashCalculator, moneyFormatter, settings, expirationHelper, device, tenderOptionMap, analytics, offlineModeMonitor, buyerCheckoutTenderOptionFactory, customerManagementSettings);
  }
}
