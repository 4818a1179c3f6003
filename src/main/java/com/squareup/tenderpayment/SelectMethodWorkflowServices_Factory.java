/*
 * Supplies SelectMethodWorkflowServices instances to the dependency graph from eleven providers.
 * They cover a stored set of strings, the change toaster, the tender completer, tender factory and
 * tender in edit, the transaction, features, the seller screen runner, account status settings,
 * the device and the offline mode monitor. The constructor and create() only store the providers.
 * get() resolves each one and passes the results to newInstance(), which calls the services
 * constructor. The resulting object is one of the dependencies of
 * SelectMethodStateWorkflow_Factory, and nine of its own inputs are injected into that workflow
 * directly as well.
 */
package com.squareup.tenderpayment;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class SelectMethodWorkflowServices_Factory
    implements Factory<SelectMethodWorkflowServices> {
  /**
   * Provides a Preference from the rx-preferences library holding a Set<String>. The Preference
   * object itself is handed to the services, not a snapshot of the set, so later reads through it
   * see the stored value at that time.
   */
  private final Provider<Preference<Set<String>>> showModalListProvider;

  /**
   * Also injected directly into SelectMethodStateWorkflow. Whether both receive one toaster
   * depends on how ChangeHudToaster is bound.
   */
  private final Provider<ChangeHudToaster> changeHudToasterProvider;

  /**
   * Resolves to a TenderCompleter, which the services receive under the name completer.
   */
  private final Provider<TenderCompleter> completerProvider;

  private final Provider<TenderFactory> tenderFactoryProvider;

  private final Provider<TenderInEdit> tenderInEditProvider;

  /**
   * The Transaction passed here is the same type the state workflow receives directly. Both
   * therefore act on whatever transaction the binding supplies.
   */
  private final Provider<Transaction> transactionProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider;

  /**
   * Typed as AccountStatusSettings although named settingsProvider.
   */
  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  /**
   * Only stores the eleven providers, without null checks. A missing provider surfaces as a
   * failure in get().
   */
  public SelectMethodWorkflowServices_Factory(
      Provider<Preference<Set<String>>> showModalListProvider,
      Provider<ChangeHudToaster> changeHudToasterProvider,
      Provider<TenderCompleter> completerProvider,
      Provider<TenderFactory> tenderFactoryProvider,
      Provider<TenderInEdit> tenderInEditProvider,
      Provider<Transaction> transactionProvider,
      Provider<Features> featuresProvider,
      Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Device> deviceProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider) {
    this.showModalListProvider = showModalListProvider;
    this.changeHudToasterProvider = changeHudToasterProvider;
    this.completerProvider = completerProvider;
    this.tenderFactoryProvider = tenderFactoryProvider;
    this.tenderInEditProvider = tenderInEditProvider;
    this.transactionProvider = transactionProvider;
    this.featuresProvider = featuresProvider;
    this.x2SellerScreenRunnerProvider = x2SellerScreenRunnerProvider;
    this.settingsProvider = settingsProvider;
    this.deviceProvider = deviceProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
  }

  @Override
  public SelectMethodWorkflowServices get() {
    // Resolves every provider left to right on each call and builds a new services object. If any
    // provider throws, none is built.
    return newInstance(showModalListProvider.get(), changeHudToasterProvider.get(), completerProvider.get(), tenderFactoryProvider.get(), tenderInEditProvider.get(), transactionProvider.get(), featuresProvider.get(), x2SellerScreenRunnerProvider.get(), settingsProvider.get(), deviceProvider.get(), offlineModeMonitorProvider.get());
  }

  /**
   * Static form of the constructor. Providers are forwarded in the same positional order.
   */
  public static SelectMethodWorkflowServices_Factory create(
      Provider<Preference<Set<String>>> showModalListProvider,
      Provider<ChangeHudToaster> changeHudToasterProvider,
      Provider<TenderCompleter> completerProvider,
      Provider<TenderFactory> tenderFactoryProvider,
      Provider<TenderInEdit> tenderInEditProvider,
      Provider<Transaction> transactionProvider,
      Provider<Features> featuresProvider,
      Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<Device> deviceProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider) {
    // Every parameter has a distinct Provider type, so a misordered argument here would not
    // compile.
    return new SelectMethodWorkflowServices_Factory(showModalListProvider, changeHudToasterProvider, completerProvider, tenderFactoryProvider, tenderInEditProvider, transactionProvider, featuresProvider, x2SellerScreenRunnerProvider, settingsProvider, deviceProvider, offlineModeMonitorProvider);
  }

  /**
   * Proxies {@link SelectMethodWorkflowServices#SelectMethodWorkflowServices}.
   */
  public static SelectMethodWorkflowServices newInstance(
      Preference<Set<String>> showModalList, ChangeHudToaster changeHudToaster,
      TenderCompleter completer, TenderFactory tenderFactory, TenderInEdit tenderInEdit,
      Transaction transaction, Features features, MaybeX2SellerScreenRunner x2SellerScreenRunner,
      AccountStatusSettings settings, Device device, OfflineModeMonitor offlineModeMonitor) {
    // Arguments follow the SelectMethodWorkflowServices constructor's parameter order.
    return new SelectMethodWorkflowServices(showModalList, changeHudToaster, completer, tenderFactory, tenderInEdit, transaction, features, x2SellerScreenRunner, settings, device, offlineModeMonitor);
  }
}
