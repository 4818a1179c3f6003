/*
 * Creates CardReaderSwig objects for an injection graph by holding one Provider for each of the 23
 * parameters of CardReaderModule.Prod.provideCardReaderSwig. The constructor and create() only
 * store the providers; nothing is resolved until get() runs. get() asks every provider in
 * parameter order and hands the results to the static provideCardReaderSwig. That method casts
 * four loosely typed parameters back to their feature types, calls the module method and rejects a
 * null result. The factory caches nothing, so each get() builds a new CardReaderSwig.
 */
package com.squareup.cardreader;

import com.squareup.thread.executor.MainThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so a component can use it wherever a Provider of CardReaderSwig is
 * needed.
 */
public final class CardReaderModule_Prod_ProvideCardReaderSwigFactory implements Factory<CardReaderSwig> {
  /**
   * Providers are stored, not resolved. A dependency that is not ready at construction time is
   * fine, as long as it can be supplied when get() runs.
   */
  private final Provider<MainThread> mainThreadProvider;

  /**
   * The LCR qualifier used by the module is not part of this type. Whoever calls create must pass
   * the provider for the LCR executor, not some other ExecutorService.
   */
  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<CardReaderFeatureLegacy> cardReaderFeatureProvider;

  /**
   * Its value is passed through the static method's Object parameter and cast back to
   * CoreDumpFeatureLegacy. The firmware update, payment and secure session providers go the same
   * way.
   */
  private final Provider<CoreDumpFeatureLegacy> coreDumpFeatureProvider;

  private final Provider<EventLogFeatureLegacy> eventLogFeatureProvider;

  private final Provider<FirmwareUpdateFeatureLegacy> firmwareUpdateFeatureProvider;

  private final Provider<PaymentFeatureLegacy> paymentFeatureProvider;

  private final Provider<PowerFeatureLegacy> powerFeatureProvider;

  private final Provider<SecureSessionFeatureLegacy> secureSessionFeatureProvider;

  /**
   * This is the only feature typed as an interface rather than a Legacy class.
   */
  private final Provider<SecureTouchFeatureInterface> secureTouchCardReaderFeatureProvider;

  private final Provider<SystemFeatureLegacy> systemFeatureProvider;

  private final Provider<TamperFeatureLegacy> tamperFeatureProvider;

  private final Provider<UserInteractionFeatureLegacy> userInteractionFeatureProvider;

  /**
   * This and the next four providers supply, in this order, the reader, firmware update, payment,
   * NFC payment and completed payment listeners that CardReaderSwig receives.
   */
  private final Provider<CardReaderDispatch.CardReaderListener> cardReaderListenerProvider;

  private final Provider<CardReaderDispatch.FirmwareUpdateListener> firmwareUpdateListenerProvider;

  private final Provider<CardReaderDispatch.PaymentListener> paymentListenerProvider;

  private final Provider<CardReaderDispatch.NfcPaymentListener> nfcPaymentListenerProvider;

  private final Provider<CardReaderDispatch.CompletedPaymentListener> completedPaymentListenerProvider;

  private final Provider<SecureSessionRevocationFeature> secureSessionRevocationFeatureProvider;

  private final Provider<CardReader> cardReaderProvider;

  private final Provider<CardReaderFactory> cardReaderFactoryProvider;

  private final Provider<BluetoothUtils> bluetoothUtilsProvider;

  private final Provider<CardReaderListeners> cardReaderListenersProvider;

  /**
   * Stores the 23 providers without null checks. A null provider only shows up as a
   * NullPointerException when get() calls it.
   */
  public CardReaderModule_Prod_ProvideCardReaderSwigFactory(
      Provider<MainThread> mainThreadProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<CardReaderFeatureLegacy> cardReaderFeatureProvider,
      Provider<CoreDumpFeatureLegacy> coreDumpFeatureProvider,
      Provider<EventLogFeatureLegacy> eventLogFeatureProvider,
      Provider<FirmwareUpdateFeatureLegacy> firmwareUpdateFeatureProvider,
      Provider<PaymentFeatureLegacy> paymentFeatureProvider,
      Provider<PowerFeatureLegacy> powerFeatureProvider,
      Provider<SecureSessionFeatureLegacy> secureSessionFeatureProvider,
      Provider<SecureTouchFeatureInterface> secureTouchCardReaderFeatureProvider,
      Provider<SystemFeatureLegacy> systemFeatureProvider,
      Provider<TamperFeatureLegacy> tamperFeatureProvider,
      Provider<UserInteractionFeatureLegacy> userInteractionFeatureProvider,
      Provider<CardReaderDispatch.CardReaderListener> cardReaderListenerProvider,
      Provider<CardReaderDispatch.FirmwareUpdateListener> firmwareUpdateListenerProvider,
      Provider<CardReaderDispatch.PaymentListener> paymentListenerProvider,
      Provider<CardReaderDispatch.NfcPaymentListener> nfcPaymentListenerProvider,
      Provider<CardReaderDispatch.CompletedPaymentListener> completedPaymentListenerProvider,
      Provider<SecureSessionRevocationFeature> secureSessionRevocationFeatureProvider,
      Provider<CardReader> cardReaderProvider,
      Provider<CardReaderFactory> cardReaderFactoryProvider,
      Provider<BluetoothUtils> bluetoothUtilsProvider,
      Provider<CardReaderListeners> cardReaderListenersProvider) {
    // The assignments only copy the arguments; their order among themselves has no effect.
    this.mainThreadProvider = mainThreadProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.cardReaderFeatureProvider = cardReaderFeatureProvider;
    this.coreDumpFeatureProvider = coreDumpFeatureProvider;
    this.eventLogFeatureProvider = eventLogFeatureProvider;
    this.firmwareUpdateFeatureProvider = firmwareUpdateFeatureProvider;
    this.paymentFeatureProvider = paymentFeatureProvider;
    this.powerFeatureProvider = powerFeatureProvider;
    this.secureSessionFeatureProvider = secureSessionFeatureProvider;
    this.secureTouchCardReaderFeatureProvider = secureTouchCardReaderFeatureProvider;
    this.systemFeatureProvider = systemFeatureProvider;
    this.tamperFeatureProvider = tamperFeatureProvider;
    this.userInteractionFeatureProvider = userInteractionFeatureProvider;
    this.cardReaderListenerProvider = cardReaderListenerProvider;
    this.firmwareUpdateListenerProvider = firmwareUpdateListenerProvider;
    this.paymentListenerProvider = paymentListenerProvider;
    this.nfcPaymentListenerProvider = nfcPaymentListenerProvider;
    this.completedPaymentListenerProvider = completedPaymentListenerProvider;
    this.secureSessionRevocationFeatureProvider = secureSessionRevocationFeatureProvider;
    this.cardReaderProvider = cardReaderProvider;
    this.cardReaderFactoryProvider = cardReaderFactoryProvider;
    this.bluetoothUtilsProvider = bluetoothUtilsProvider;
    this.cardReaderListenersProvider = cardReaderListenersProvider;
  }

  @Override
  public CardReaderSwig get() {
    // Java evaluates arguments left to right, so the providers are asked in turn from
    // mainThreadProvider to cardReaderListenersProvider. If one throws, the later ones are never
    // called and no CardReaderSwig is built.
    return provideCardReaderSwig(mainThreadProvider.get(), executorServiceProvider.get(), cardReaderFeatureProvider.get(), coreDumpFeatureProvider.get(), eventLogFeatureProvider.get(), firmwareUpdateFeatureProvider.get(), paymentFeatureProvider.get(), powerFeatureProvider.get(), secureSessionFeatureProvider.get(), secureTouchCardReaderFeatureProvider.get(), systemFeatureProvider.get(), tamperFeatureProvider.get(), userInteractionFeatureProvider.get(), cardReaderListenerProvider.get(), firmwareUpdateListenerProvider.get(), paymentListenerProvider.get(), nfcPaymentListenerProvider.get(), completedPaymentListenerProvider.get(), secureSessionRevocationFeatureProvider.get(), cardReaderProvider.get(), cardReaderFactoryProvider.get(), bluetoothUtilsProvider.get(), cardReaderListenersProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static CardReaderModule_Prod_ProvideCardReaderSwigFactory create(
      Provider<MainThread> mainThreadProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<CardReaderFeatureLegacy> cardReaderFeatureProvider,
      Provider<CoreDumpFeatureLegacy> coreDumpFeatureProvider,
      Provider<EventLogFeatureLegacy> eventLogFeatureProvider,
      Provider<FirmwareUpdateFeatureLegacy> firmwareUpdateFeatureProvider,
      Provider<PaymentFeatureLegacy> paymentFeatureProvider,
      Provider<PowerFeatureLegacy> powerFeatureProvider,
      Provider<SecureSessionFeatureLegacy> secureSessionFeatureProvider,
      Provider<SecureTouchFeatureInterface> secureTouchCardReaderFeatureProvider,
      Provider<SystemFeatureLegacy> systemFeatureProvider,
      Provider<TamperFeatureLegacy> tamperFeatureProvider,
      Provider<UserInteractionFeatureLegacy> userInteractionFeatureProvider,
      Provider<CardReaderDispatch.CardReaderListener> cardReaderListenerProvider,
      Provider<CardReaderDispatch.FirmwareUpdateListener> firmwareUpdateListenerProvider,
      Provider<CardReaderDispatch.PaymentListener> paymentListenerProvider,
      Provider<CardReaderDispatch.NfcPaymentListener> nfcPaymentListenerProvider,
      Provider<CardReaderDispatch.CompletedPaymentListener> completedPaymentListenerProvider,
      Provider<SecureSessionRevocationFeature> secureSessionRevocationFeatureProvider,
      Provider<CardReader> cardReaderProvider,
      Provider<CardReaderFactory> cardReaderFactoryProvider,
      Provider<BluetoothUtils> bluetoothUtilsProvider,
      Provider<CardReaderListeners> cardReaderListenersProvider) {
    // Returns a new factory on each call; unlike the native logging factories, there is no shared
    // instance.
    return new CardReaderModule_Prod_ProvideCardReaderSwigFactory(mainThreadProvider, executorServiceProvider, cardReaderFeatureProvider, coreDumpFeatureProvider, eventLogFeatureProvider, firmwareUpdateFeatureProvider, paymentFeatureProvider, powerFeatureProvider, secureSessionFeatureProvider, secureTouchCardReaderFeatureProvider, systemFeatureProvider, tamperFeatureProvider, userInteractionFeatureProvider, cardReaderListenerProvider, firmwareUpdateListenerProvider, paymentListenerProvider, nfcPaymentListenerProvider, completedPaymentListenerProvider, secureSessionRevocationFeatureProvider, cardReaderProvider, cardReaderFactoryProvider, bluetoothUtilsProvider, cardReaderListenersProvider);
  }

  /**
   * Static, so it can build a CardReaderSwig from already resolved values without a factory
   * instance. Four of the features are declared as Object, which moves their type check from
   * compile time to the casts below.
   */
  public static CardReaderSwig provideCardReaderSwig(MainThread mainThread,
      ExecutorService lcrExecutor, CardReaderFeatureLegacy cardReaderFeature,
      Object coreDumpFeature, EventLogFeatureLegacy eventLoggerFeature,
      Object firmwareUpdateFeature, Object paymentFeature,
      PowerFeatureLegacy powerFeature, Object secureSessionFeature,
      SecureTouchFeatureInterface secureTouchFeature, SystemFeatureLegacy systemFeature,
      TamperFeatureLegacy tamperFeature, UserInteractionFeatureLegacy userInteractionFeature,
      CardReaderDispatch.CardReaderListener cardReaderListener,
      CardReaderDispatch.FirmwareUpdateListener firmwareUpdateListener,
      CardReaderDispatch.PaymentListener paymentListener,
      CardReaderDispatch.NfcPaymentListener nfcPaymentListener,
      CardReaderDispatch.CompletedPaymentListener completedPaymentListener,
      SecureSessionRevocationFeature secureSessionRevocationFeature, CardReader cardReader,
      CardReaderFactory cardReaderFactory, BluetoothUtils bluetoothUtils,
      CardReaderListeners cardReaderListeners) {
    // An object of the wrong type in one of the Object slots throws ClassCastException before the
    // module method runs. The null check enforces the @Provides contract, though Prod's method
    // returns a newly constructed object and so never yields null.
    return Preconditions.checkNotNull(CardReaderModule.Prod.provideCardReaderSwig(mainThread, lcrExecutor, cardReaderFeature, (CoreDumpFeatureLegacy) coreDumpFeature, eventLoggerFeature, (FirmwareUpdateFeatureLegacy) firmwareUpdateFeature, (PaymentFeatureLegacy) paymentFeature, powerFeature, (SecureSessionFeatureLegacy) secureSessionFeature, secureTouchFeature, systemFeature, tamperFeature, userInteractionFeature, cardReaderListener, firmwareUpdateListener, paymentListener, nfcPaymentListener, completedPaymentListener, secureSessionRevocationFeature, cardReader, cardReaderFactory, bluetoothUtils, cardReaderListeners), "Cannot return null from a non-@Nullable @Provides method");
  }
}
