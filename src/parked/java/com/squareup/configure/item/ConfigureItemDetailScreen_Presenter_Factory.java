/*
 * Dagger factory that builds the item detail screen's presenter from twenty-three dependency
 * providers. The constructor and create only store the providers. Each get() resolves them at that
 * moment and passes the values to newInstance, which calls the presenter's constructor with the
 * same arguments in the same order. One dependency, the Locale provider, is passed through without
 * being resolved, so the presenter receives the provider itself. Because each get() resolves
 * again, whether two presenters share a navigator, runner or other dependency depends on how each
 * binding is scoped in the component, not on this factory.
 */
package com.squareup.configure.item;

import com.squareup.analytics.Analytics;
import com.squareup.barcodescanners.BarcodeScannerTracker;
import com.squareup.catalogapi.CatalogIntegrationController;
import com.squareup.cogs.Cogs;
import com.squareup.intermission.IntermissionHelper;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.quantity.PerUnitFormatter;
import com.squareup.register.tutorial.InvoiceTutorialRunner;
import com.squareup.register.widgets.NohoDurationPickerRunner;
import com.squareup.scales.ScaleTracker;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.DurationFormatter;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Res;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

public final class ConfigureItemDetailScreen_Presenter_Factory implements Factory<ConfigureItemDetailScreen.Presenter> {
  /**
   * Providers are held unresolved until get(); storing them has no effect on the dependencies
   * themselves.
   */
  private final Provider<ConfigureItemNavigator> navigatorProvider;

  private final Provider<ConfigureItemScopeRunner> scopeRunnerProvider;

  private final Provider<MarinActionBar> actionBarProvider;

  /**
   * Resolved once per get(), so a presenter keeps the currency code in effect when it was created.
   */
  private final Provider<CurrencyCode> currencyProvider;

  private final Provider<PerUnitFormatter> perUnitFormatterProvider;

  /**
   * Unlike the other dependencies, this one reaches the presenter as a Provider, so the presenter
   * can ask for a Locale each time it needs one instead of holding a single value.
   */
  private final Provider<Locale> localeProvider;

  private final Provider<Res> resProvider;

  private final Provider<PermissionGatekeeper> permissionGatekeeperProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<AccountStatusSettings> accountStatusSettingsProvider;

  private final Provider<ConfigureItemHost> hostProvider;

  private final Provider<InvoiceTutorialRunner> invoiceTutorialRunnerProvider;

  private final Provider<BarcodeScannerTracker> barcodeScannerTrackerProvider;

  private final Provider<DurationFormatter> durationFormatterProvider;

  private final Provider<NohoDurationPickerRunner> durationPickerRunnerProvider;

  /**
   * This validator's implementation comes from whichever module the enclosing component installs;
   * the factory itself only asks for the type.
   */
  private final Provider<ConfigureItemDetailScreen.ItemAmountValidator> itemAmountValidatorProvider;

  private final Provider<VoidCompSettings> voidCompSettingsProvider;

  private final Provider<CatalogIntegrationController> catalogIntegrationControllerProvider;

  private final Provider<Cogs> cogsProvider;

  private final Provider<ScaleTracker> scaleTrackerProvider;

  private final Provider<IntermissionHelper> intermissionHelperProvider;

  /**
   * Last parameter in the constructor, create and newInstance; a dependency added here must be
   * added in all three places and in the presenter's constructor in the same position.
   */
  private final Provider<EmployeeManagement> employeeManagementProvider;

  /**
   * Assignment only; no provider is called here, so building the factory cannot fail on a missing
   * or failing dependency.
   */
  public ConfigureItemDetailScreen_Presenter_Factory(
      Provider<ConfigureItemNavigator> navigatorProvider,
      Provider<ConfigureItemScopeRunner> scopeRunnerProvider,
      Provider<MarinActionBar> actionBarProvider, Provider<CurrencyCode> currencyProvider,
      Provider<PerUnitFormatter> perUnitFormatterProvider, Provider<Locale> localeProvider,
      Provider<Res> resProvider, Provider<PermissionGatekeeper> permissionGatekeeperProvider,
      Provider<Analytics> analyticsProvider, Provider<Features> featuresProvider,
      Provider<AccountStatusSettings> accountStatusSettingsProvider,
      Provider<ConfigureItemHost> hostProvider,
      Provider<InvoiceTutorialRunner> invoiceTutorialRunnerProvider,
      Provider<BarcodeScannerTracker> barcodeScannerTrackerProvider,
      Provider<DurationFormatter> durationFormatterProvider,
      Provider<NohoDurationPickerRunner> durationPickerRunnerProvider,
      Provider<ConfigureItemDetailScreen.ItemAmountValidator> itemAmountValidatorProvider,
      Provider<VoidCompSettings> voidCompSettingsProvider,
      Provider<CatalogIntegrationController> catalogIntegrationControllerProvider,
      Provider<Cogs> cogsProvider, Provider<ScaleTracker> scaleTrackerProvider,
      Provider<IntermissionHelper> intermissionHelperProvider,
      Provider<EmployeeManagement> employeeManagementProvider) {
    this.navigatorProvider = navigatorProvider;
    this.scopeRunnerProvider = scopeRunnerProvider;
    this.actionBarProvider = actionBarProvider;
    this.currencyProvider = currencyProvider;
    this.perUnitFormatterProvider = perUnitFormatterProvider;
    this.localeProvider = localeProvider;
    this.resProvider = resProvider;
    this.permissionGatekeeperProvider = permissionGatekeeperProvider;
    this.analyticsProvider = analyticsProvider;
    this.featuresProvider = featuresProvider;
    this.accountStatusSettingsProvider = accountStatusSettingsProvider;
    this.hostProvider = hostProvider;
    this.invoiceTutorialRunnerProvider = invoiceTutorialRunnerProvider;
    this.barcodeScannerTrackerProvider = barcodeScannerTrackerProvider;
    this.durationFormatterProvider = durationFormatterProvider;
    this.durationPickerRunnerProvider = durationPickerRunnerProvider;
    this.itemAmountValidatorProvider = itemAmountValidatorProvider;
    this.voidCompSettingsProvider = voidCompSettingsProvider;
    this.catalogIntegrationControllerProvider = catalogIntegrationControllerProvider;
    this.cogsProvider = cogsProvider;
    this.scaleTrackerProvider = scaleTrackerProvider;
    this.intermissionHelperProvider = intermissionHelperProvider;
    this.employeeManagementProvider = employeeManagementProvider;
  }

  @Override
  public ConfigureItemDetailScreen.Presenter get() {
    // Resolves all providers except localeProvider, in order. Every parameter has a distinct type,
    // so swapping two arguments fails to compile rather than silently swapping dependencies. If
    // any provider throws, no presenter is built.
    return newInstance(navigatorProvider.get(), scopeRunnerProvider.get(), actionBarProvider.get(), currencyProvider.get(), perUnitFormatterProvider.get(), localeProvider, resProvider.get(), permissionGatekeeperProvider.get(), analyticsProvider.get(), featuresProvider.get(), accountStatusSettingsProvider.get(), hostProvider.get(), invoiceTutorialRunnerProvider.get(), barcodeScannerTrackerProvider.get(), durationFormatterProvider.get(), durationPickerRunnerProvider.get(), itemAmountValidatorProvider.get(), voidCompSettingsProvider.get(), catalogIntegrationControllerProvider.get(), cogsProvider.get(), scaleTrackerProvider.get(), intermissionHelperProvider.get(), employeeManagementProvider.get());
  }

  /**
   * Static entry point that component code can call in place of the constructor; it takes the same
   * providers in the same order.
   */
  public static ConfigureItemDetailScreen_Presenter_Factory create(
      Provider<ConfigureItemNavigator> navigatorProvider,
      Provider<ConfigureItemScopeRunner> scopeRunnerProvider,
      Provider<MarinActionBar> actionBarProvider, Provider<CurrencyCode> currencyProvider,
      Provider<PerUnitFormatter> perUnitFormatterProvider, Provider<Locale> localeProvider,
      Provider<Res> resProvider, Provider<PermissionGatekeeper> permissionGatekeeperProvider,
      Provider<Analytics> analyticsProvider, Provider<Features> featuresProvider,
      Provider<AccountStatusSettings> accountStatusSettingsProvider,
      Provider<ConfigureItemHost> hostProvider,
      Provider<InvoiceTutorialRunner> invoiceTutorialRunnerProvider,
      Provider<BarcodeScannerTracker> barcodeScannerTrackerProvider,
      Provider<DurationFormatter> durationFormatterProvider,
      Provider<NohoDurationPickerRunner> durationPickerRunnerProvider,
      Provider<ConfigureItemDetailScreen.ItemAmountValidator> itemAmountValidatorProvider,
      Provider<VoidCompSettings> voidCompSettingsProvider,
      Provider<CatalogIntegrationController> catalogIntegrationControllerProvider,
      Provider<Cogs> cogsProvider, Provider<ScaleTracker> scaleTrackerProvider,
      Provider<IntermissionHelper> intermissionHelperProvider,
      Provider<EmployeeManagement> employeeManagementProvider) {
    return new ConfigureItemDetailScreen_Presenter_Factory(navigatorProvider, scopeRunnerProvider, actionBarProvider, currencyProvider, perUnitFormatterProvider, localeProvider, resProvider, permissionGatekeeperProvider, analyticsProvider, featuresProvider, accountStatusSettingsProvider, hostProvider, invoiceTutorialRunnerProvider, barcodeScannerTrackerProvider, durationFormatterProvider, durationPickerRunnerProvider, itemAmountValidatorProvider, voidCompSettingsProvider, catalogIntegrationControllerProvider, cogsProvider, scaleTrackerProvider, intermissionHelperProvider, employeeManagementProvider);
  }

  /**
   * Takes already resolved values, apart from the Locale provider, so any caller holding the
   * dependencies can build a presenter without going through the providers.
   */
  public static ConfigureItemDetailScreen.Presenter newInstance(
      ConfigureItemNavigator navigator, ConfigureItemScopeRunner scopeRunner,
      MarinActionBar actionBar, CurrencyCode currencyCode,
      PerUnitFormatter perUnitFormatter, Provider<Locale> localeProvider, Res res,
      PermissionGatekeeper permissionGatekeeper, Analytics analytics, Features features,
      AccountStatusSettings accountStatusSettings, ConfigureItemHost host,
      InvoiceTutorialRunner invoiceTutorialRunner,
      BarcodeScannerTracker barcodeScannerTracker, DurationFormatter durationFormatter,
      NohoDurationPickerRunner durationPickerRunner,
      ConfigureItemDetailScreen.ItemAmountValidator itemAmountValidator, VoidCompSettings voidCompSettings,
      CatalogIntegrationController catalogIntegrationController, Cogs cogs,
      ScaleTracker scaleTracker, IntermissionHelper intermissionHelper,
      EmployeeManagement employeeManagement) {
    // Passes all twenty-three arguments straight through; the argument order here must match the
    // presenter's constructor exactly.
    return new ConfigureItemDetailScreen.Presenter(navigator, scopeRunner, actionBar, currencyCode, perUnitFormatter, localeProvider, res, permissionGatekeeper, analytics, features, accountStatusSettings, host, invoiceTutorialRunner, barcodeScannerTracker, durationFormatter, durationPickerRunner, itemAmountValidator, voidCompSettings, catalogIntegrationController, cogs, scaleTracker, intermissionHelper, employeeManagement);
  }
}
