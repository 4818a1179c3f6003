/*
 * Dagger members injector for RelatedBillHistorySection: it holds one provider per injected field
 * and writes the fields when injectMembers is called. Every dependency except the locale is
 * resolved once, with get(), at injection time. The locale field receives the Provider itself, so
 * each localeProvider.get() in the section asks for the locale again. Each static inject method
 * sets exactly one field and can also be called on its own.
 */
package com.squareup.ui.activity.billhistory;

import com.squareup.permissions.Employees;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.Formatter;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.Locale;

import javax.inject.Provider;

public final class RelatedBillHistorySection_MembersInjector
    implements MembersInjector<RelatedBillHistorySection> {
  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<Formatter<Money>> moneyFormatterProvider;

  private final Provider<Res> resourcesProvider;

  private final Provider<Employees> employeesProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<BillHistoryRowFactory> billHistoryRowFactoryProvider;

  private final Provider<Features> featuresProvider;

  /**
   * Stores the seven providers without calling them; nothing is resolved until injectMembers runs.
   */
  public RelatedBillHistorySection_MembersInjector(
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<Res> resourcesProvider,
      Provider<Employees> employeesProvider,
      Provider<Locale> localeProvider,
      Provider<BillHistoryRowFactory> billHistoryRowFactoryProvider,
      Provider<Features> featuresProvider) {
    this.settingsProvider = settingsProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.resourcesProvider = resourcesProvider;
    this.employeesProvider = employeesProvider;
    this.localeProvider = localeProvider;
    this.billHistoryRowFactoryProvider = billHistoryRowFactoryProvider;
    this.featuresProvider = featuresProvider;
  }

  /**
   * Static factory that only forwards its arguments to the constructor.
   */
  public static MembersInjector<RelatedBillHistorySection> create(
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<Res> resourcesProvider,
      Provider<Employees> employeesProvider,
      Provider<Locale> localeProvider,
      Provider<BillHistoryRowFactory> billHistoryRowFactoryProvider,
      Provider<Features> featuresProvider) {
    return new RelatedBillHistorySection_MembersInjector(
        settingsProvider,
        moneyFormatterProvider,
        resourcesProvider,
        employeesProvider,
        localeProvider,
        billHistoryRowFactoryProvider,
        featuresProvider);
  }

  /**
   * Each call writes an independent field, so their order has no effect on the result. The locale
   * provider is passed through without calling it.
   */
  @Override
  public void injectMembers(RelatedBillHistorySection instance) {
    injectSettings(instance, settingsProvider.get());
    injectMoneyFormatter(instance, moneyFormatterProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectEmployees(instance, employeesProvider.get());
    injectLocaleProvider(instance, localeProvider);
    injectBillHistoryRowFactory(instance, billHistoryRowFactoryProvider.get());
    injectFeatures(instance, featuresProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.settings")
  public static void injectSettings(
      RelatedBillHistorySection instance, AccountStatusSettings settings) {
    instance.settings = settings;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.moneyFormatter")
  public static void injectMoneyFormatter(
      RelatedBillHistorySection instance, Formatter<Money> moneyFormatter) {
    instance.moneyFormatter = moneyFormatter;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.resources")
  public static void injectResources(RelatedBillHistorySection instance, Res resources) {
    instance.resources = resources;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.employees")
  public static void injectEmployees(RelatedBillHistorySection instance, Employees employees) {
    instance.employees = employees;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.localeProvider")
  public static void injectLocaleProvider(
      RelatedBillHistorySection instance, Provider<Locale> localeProvider) {
    instance.localeProvider = localeProvider;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.billHistoryRowFactory")
  public static void injectBillHistoryRowFactory(
      RelatedBillHistorySection instance,
      Object billHistoryRowFactory) {
    // The argument is typed Object and cast here, so passing anything other than a
    // BillHistoryRowFactory throws ClassCastException at injection time.
    instance.billHistoryRowFactory = (BillHistoryRowFactory) billHistoryRowFactory;
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.RelatedBillHistorySection.features")
  public static void injectFeatures(RelatedBillHistorySection instance, Features features) {
    instance.features = features;
  }
}
