/*
 * Supplies a BillHistoryTenderSection's injected fields from a set of Providers. The constructor
 * and create() only store the providers, and nothing is resolved until injectMembers runs. At that
 * point each provider is resolved into an instance and written straight into the matching field
 * through the static inject methods. The one exception is the locale provider, which is handed
 * over as a Provider.
 */
package com.squareup.ui.activity.billhistory;

import com.squareup.permissions.Employees;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.Features;
import com.squareup.text.ForPercentage;
import com.squareup.text.Formatter;
import com.squareup.util.Clock;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.Locale;

import javax.inject.Provider;

public final class BillHistoryTenderSection_MembersInjector
    implements MembersInjector<BillHistoryTenderSection> {
  /**
   * Each Provider is held unresolved until injectMembers, so every injection resolves a value from
   * it again.
   */
  private final Provider<Features> featuresProvider;

  private final Provider<Res> resourcesProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<Formatter<Percentage>> percentageFormatterProvider;

  private final Provider<Employees> employeesProvider;

  private final Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider;

  /**
   * A second Locale provider kept apart from localeProvider: the first feeds the locale field as a
   * single value, while this one is stored in the view's localeProvider field as a Provider.
   */
  private final Provider<Locale> localeProvider2;

  private final Provider<BillHistoryRowFactory> billHistoryRowFactoryProvider;

  public BillHistoryTenderSection_MembersInjector(Provider<Features> featuresProvider,
      Provider<Res> resourcesProvider, Provider<Locale> localeProvider,
      Provider<Clock> clockProvider, Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<Formatter<Percentage>> percentageFormatterProvider,
      Provider<Employees> employeesProvider,
      Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider,
      Provider<Locale> localeProvider2,
      Provider<BillHistoryRowFactory> billHistoryRowFactoryProvider) {
    this.featuresProvider = featuresProvider;
    this.resourcesProvider = resourcesProvider;
    this.localeProvider = localeProvider;
    this.clockProvider = clockProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.percentageFormatterProvider = percentageFormatterProvider;
    this.employeesProvider = employeesProvider;
    this.passcodeEmployeeManagementProvider = passcodeEmployeeManagementProvider;
    this.localeProvider2 = localeProvider2;
    this.billHistoryRowFactoryProvider = billHistoryRowFactoryProvider;
  }

  /**
   * Static factory taking the same ten providers in the same order as the constructor; the two
   * Locale providers are told apart only by position.
   */
  public static MembersInjector<BillHistoryTenderSection> create(
      Provider<Features> featuresProvider, Provider<Res> resourcesProvider,
      Provider<Locale> localeProvider, Provider<Clock> clockProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<Formatter<Percentage>> percentageFormatterProvider,
      Provider<Employees> employeesProvider,
      Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider,
      Provider<Locale> localeProvider2,
      Provider<BillHistoryRowFactory> billHistoryRowFactoryProvider) {
    return new BillHistoryTenderSection_MembersInjector(featuresProvider, resourcesProvider, localeProvider, clockProvider, moneyFormatterProvider, percentageFormatterProvider, employeesProvider, passcodeEmployeeManagementProvider, localeProvider2, billHistoryRowFactoryProvider);
  }

  /**
   * Resolves each provider in turn and writes the result into the instance, in the order the
   * fields are declared. Any exception thrown by a provider leaves the fields that follow it
   * unset.
   */
  @Override
  public void injectMembers(BillHistoryTenderSection instance) {
    injectFeatures(instance, featuresProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectLocale(instance, localeProvider.get());
    injectClock(instance, clockProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectPercentageFormatter(instance, percentageFormatterProvider.get());
    injectEmployees(instance, employeesProvider.get());
    injectPasscodeEmployeeManagement(instance, passcodeEmployeeManagementProvider.get());
    // Passes the Provider itself rather than calling get(), so the view obtains a Locale only when
    // it calls get() itself.
    injectLocaleProvider(instance, localeProvider2);
    injectBillHistoryRowFactory(instance, billHistoryRowFactoryProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.features")
  public static void injectFeatures(BillHistoryTenderSection instance, Features features) {
    instance.features = features;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.resources")
  public static void injectResources(BillHistoryTenderSection instance, Res resources) {
    instance.resources = resources;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.locale")
  public static void injectLocale(BillHistoryTenderSection instance, Locale locale) {
    instance.locale = locale;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.clock")
  public static void injectClock(BillHistoryTenderSection instance, Clock clock) {
    instance.clock = clock;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.moneyFormatter")
  public static void injectMoneyFormatter(BillHistoryTenderSection instance,
      Formatter<Money> moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  /**
   * The qualifier matches the one on the view's percentageFormatter field, which marks the
   * Formatter<Percentage> binding to use.
   */
  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.percentageFormatter")
  @ForPercentage
  public static void injectPercentageFormatter(BillHistoryTenderSection instance,
      Formatter<Percentage> percentageFormatter) {
    instance.percentageFormatter = percentageFormatter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.employees")
  public static void injectEmployees(BillHistoryTenderSection instance, Employees employees) {
    instance.employees = employees;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.passcodeEmployeeManagement")
  public static void injectPasscodeEmployeeManagement(BillHistoryTenderSection instance,
      PasscodeEmployeeManagement passcodeEmployeeManagement) {
    instance.passcodeEmployeeManagement = passcodeEmployeeManagement;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.localeProvider")
  public static void injectLocaleProvider(BillHistoryTenderSection instance,
      Provider<Locale> localeProvider) {
    instance.localeProvider = localeProvider;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryTenderSection.billHistoryRowFactory")
  public static void injectBillHistoryRowFactory(BillHistoryTenderSection instance,
      Object billHistoryRowFactory) {
    // The parameter is typed Object, so the value is cast here; anything that is not a
    // BillHistoryRowFactory fails with ClassCastException at injection time.
    instance.billHistoryRowFactory = (BillHistoryRowFactory) billHistoryRowFactory;
  }
}
