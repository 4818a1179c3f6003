/*
 * Dagger factory that assembles EmoneyViewFactory from four coordinator and dialog factories plus
 * an InflaterDelegate. Each dependency arrives as a Provider held in a final field. get resolves
 * all five and passes them in order to newInstance, which calls the constructor. create only wraps
 * the providers and resolves nothing, so lookup is deferred until get runs. No instance is cached
 * here, so every get call yields a new EmoneyViewFactory.
 */
package com.squareup.checkoutflow.emoney;

import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionCoordinator;
import com.squareup.checkoutflow.emoney.miryo.MiryoCancelDialogFactory;
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingCancelDialogFactory;
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingCoordinator;

import dagger.internal.Factory;

import javax.inject.Provider;

import shadow.com.squareup.workflow.InflaterDelegate;

public final class EmoneyViewFactory_Factory implements Factory<EmoneyViewFactory> {
  /**
   * There is one provider per EmoneyViewFactory constructor parameter, kept in the same order as
   * that constructor's arguments.
   */
  private final Provider<EmoneyBrandSelectionCoordinator.Factory> brandSelectionCoordinatorFactoryProvider;
  private final Provider<EmoneyPaymentProcessingCoordinator.Factory> paymentProcessingCoordinatorFactoryProvider;
  private final Provider<EmoneyPaymentProcessingCancelDialogFactory.Factory> paymentProcessingCancelDialogFactoryProvider;
  private final Provider<MiryoCancelDialogFactory.Factory> miryoCancelDialogFactoryProvider;
  private final Provider<InflaterDelegate> inflaterDelegateProvider;

  public EmoneyViewFactory_Factory(
      Provider<EmoneyBrandSelectionCoordinator.Factory> brandSelectionCoordinatorFactoryProvider,
      Provider<EmoneyPaymentProcessingCoordinator.Factory> paymentProcessingCoordinatorFactoryProvider,
      Provider<EmoneyPaymentProcessingCancelDialogFactory.Factory> paymentProcessingCancelDialogFactoryProvider,
      Provider<MiryoCancelDialogFactory.Factory> miryoCancelDialogFactoryProvider,
      Provider<InflaterDelegate> inflaterDelegateProvider) {
    this.brandSelectionCoordinatorFactoryProvider = brandSelectionCoordinatorFactoryProvider;
    this.paymentProcessingCoordinatorFactoryProvider = paymentProcessingCoordinatorFactoryProvider;
    this.paymentProcessingCancelDialogFactoryProvider = paymentProcessingCancelDialogFactoryProvider;
    this.miryoCancelDialogFactoryProvider = miryoCancelDialogFactoryProvider;
    this.inflaterDelegateProvider = inflaterDelegateProvider;
  }

  @Override
  public EmoneyViewFactory get() {
    // Every provider is asked again on each call, so whether the five dependencies are shared or
    // fresh depends on how those providers are scoped, not on this class.
    return newInstance(brandSelectionCoordinatorFactoryProvider.get(), paymentProcessingCoordinatorFactoryProvider.get(), paymentProcessingCancelDialogFactoryProvider.get(), miryoCancelDialogFactoryProvider.get(), inflaterDelegateProvider.get());
  }

  /**
   * Static entry point used in place of the constructor. It checks nothing, so a null provider
   * shows up only when get calls it, as a NullPointerException.
   */
  public static EmoneyViewFactory_Factory create(
      Provider<EmoneyBrandSelectionCoordinator.Factory> brandSelectionCoordinatorFactoryProvider,
      Provider<EmoneyPaymentProcessingCoordinator.Factory> paymentProcessingCoordinatorFactoryProvider,
      Provider<EmoneyPaymentProcessingCancelDialogFactory.Factory> paymentProcessingCancelDialogFactoryProvider,
      Provider<MiryoCancelDialogFactory.Factory> miryoCancelDialogFactoryProvider,
      Provider<InflaterDelegate> inflaterDelegateProvider) {
    return new EmoneyViewFactory_Factory(brandSelectionCoordinatorFactoryProvider, paymentProcessingCoordinatorFactoryProvider, paymentProcessingCancelDialogFactoryProvider, miryoCancelDialogFactoryProvider, inflaterDelegateProvider);
  }

  /**
   * Builds the view factory directly from dependencies that are already resolved and skips the
   * providers, which suits callers holding concrete instances.
   */
  public static EmoneyViewFactory newInstance(
      EmoneyBrandSelectionCoordinator.Factory brandSelectionCoordinatorFactory,
      EmoneyPaymentProcessingCoordinator.Factory paymentProcessingCoordinatorFactory,
      EmoneyPaymentProcessingCancelDialogFactory.Factory paymentProcessingCancelDialogFactory,
      MiryoCancelDialogFactory.Factory miryoCancelDialogFactory,
      InflaterDelegate inflaterDelegate) {
    return new EmoneyViewFactory(brandSelectionCoordinatorFactory, paymentProcessingCoordinatorFactory, paymentProcessingCancelDialogFactory, miryoCancelDialogFactory, inflaterDelegate);
  }
}
