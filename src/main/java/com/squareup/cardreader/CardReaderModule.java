/*
 * Builds the object graph for one card reader, starting from the CardReaderId given to the
 * module's constructor. Every binding here is scoped to CardReaderScope, so each such scope gets
 * one instance of each object. FirmwareUpdater, PaymentProcessor and, through AllExceptDipper,
 * CardReaderInitializer each expose an internal listener, which is bound to the matching
 * CardReaderDispatch listener type. Prod combines those listeners with the feature objects into a
 * CardReaderSwig running on the LCR executor, and binds it as the CardReaderDispatch. Because that
 * dispatch depends on the listeners, their owners receive the dispatch through a Provider, which
 * is how Dagger lets the cycle exist.
 */
package com.squareup.cardreader;

import androidx.annotation.Nullable;

import com.squareup.android.util.ClockModule;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.executor.MainThread;

import dagger.Binds;
import dagger.Provides;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Provides the CardReaderId and the reader-scoped objects built on top of it.
 *
 * {@link Prod} provides {@link CardReaderSwig} as the {@link CardReaderDispatch}.
 */
@dagger.Module
public class CardReaderModule {
  /**
   * Identity of the single reader this graph serves. Because the module holds it as state, the
   * module must be constructed and passed in when the reader's component is built; Dagger cannot
   * create it.
   */
  private final CardReaderId cardReaderId;

  public CardReaderModule(CardReaderId cardReaderId) {
    this.cardReaderId = cardReaderId;
  }

  /**
   * This is the only non-static provides method, since it reads the instance field.
   */
  @Provides @SingleIn(CardReaderScope.class)
  CardReaderId provideCardReaderId() {
    return cardReaderId;
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderInfo provideCardReaderInfo(CardReaderId cardReaderId,
      CardReaderInfo.ConnectionType type,
      @Nullable @ReaderAddress String readerAddress, @Nullable @ReaderName String readerName) {
    // Address and name may be null and are passed straight to the CardReaderInfo constructor. The
    // connection type must be bound elsewhere in the graph.
    return new CardReaderInfo(cardReaderId, type, readerAddress, readerName);
  }

  /**
   * Under Prod, CardReaderSwig needs this initializer's internal listener through AllExceptDipper.
   * A plain CardReaderDispatch parameter here would therefore form a dependency cycle.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderInitializer provideCardReaderInitializer(MainThread mainThread,
      CardReaderListeners cardReaderListeners, CardReaderFactory cardReaderFactory,
      Provider<CardReaderDispatch> cardReaderDispatchProvider,
      CardReaderInfo cardReaderInfo, FirmwareUpdater firmwareUpdater,
      Provider<CardReader> cardReaderProvider) {
    // The dispatch and the reader are passed as providers so they are resolved lazily.
    return new CardReaderInitializer(cardReaderListeners, mainThread, cardReaderDispatchProvider,
        cardReaderProvider, cardReaderInfo, cardReaderFactory, firmwareUpdater);
  }

  /**
   * Has the same cycle as the initializer: CardReaderSwig takes this updater's
   * FirmwareUpdateListener, so the dispatch and the reader arrive as Providers.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static FirmwareUpdater provideFirmwareUpdater(CardReaderListeners cardReaderListeners,
      Provider<CardReaderDispatch> cardReaderDispatchProvider,
      Provider<CardReader> cardReaderProvider, CardReaderInfo cardReaderInfo,
      MainThread mainThread) {
    return new FirmwareUpdater(cardReaderListeners, cardReaderDispatchProvider, cardReaderProvider,
        cardReaderInfo, mainThread);
  }

  /**
   * Because FirmwareUpdater is scoped, the listener always comes from the reader's single updater.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderDispatch.FirmwareUpdateListener provideFirmwareUpdateListener(
      FirmwareUpdater firmwareUpdater) {
    return firmwareUpdater.getInternalListener();
  }

  /**
   * Takes the concrete RealCardReaderListeners rather than CardReaderListeners, so that class
   * itself must be injectable in this graph.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static PaymentProcessor providePaymentProcessor(RealCardReaderListeners listeners,
      Provider<CardReaderDispatch> cardReaderDispatchProvider,
      CardReaderInfo cardReaderInfo, MagSwipeFailureFilter magSwipeFailureFilter,
      FirmwareUpdater firmwareUpdater) {
    return new PaymentProcessor(listeners, cardReaderDispatchProvider,
        cardReaderInfo, magSwipeFailureFilter,
        firmwareUpdater);
  }

  /**
   * This method and the two below all return PaymentProcessor.getInternalListener, so that
   * method's return type must implement PaymentListener, NfcPaymentListener and
   * CompletedPaymentListener.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderDispatch.PaymentListener providePaymentListener(
      PaymentProcessor paymentProcessor) {
    return paymentProcessor.getInternalListener();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderDispatch.NfcPaymentListener provideNfcListener(
      PaymentProcessor paymentProcessor) {
    return paymentProcessor.getInternalListener();
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderDispatch.CompletedPaymentListener providePaymentCompletionListener(
      PaymentProcessor paymentProcessor) {
    return paymentProcessor.getInternalListener();
  }

  /**
   * Provides the context of a card reader: its id, the reader, its info, its dispatch and the
   * graph initializer.
   */
  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderContext provideCardReaderContext(CardReaderId cardReaderId, CardReader cardReader,
      CardReaderInfo cardReaderInfo, CardReaderDispatch cardReaderDispatch,
      CardReaderFactory.CardReaderGraphInitializer cardReaderGraphInitializer) {
    // Unlike the listener owners, it takes CardReaderDispatch directly. Building it therefore
    // builds CardReaderSwig when Prod is installed.
    return new CardReaderContext(cardReaderId, cardReader, cardReaderInfo,
        cardReaderDispatch, cardReaderGraphInitializer);
  }

  /**
   * Abstract, with only static provides methods, so Dagger never needs an instance of it. A graph
   * that leaves it out must bind CardReaderListener another way, because Prod requires it.
   */
  @dagger.Module
  public static abstract class AllExceptDipper {
    /**
     * For all except dipper, CardReader listener should be provided using CardReaderInitializer.
     */
    @Provides @SingleIn(CardReaderScope.class)
    static CardReaderDispatch.CardReaderListener provideCardReaderListener(
        CardReaderInitializer cardReaderInitializer) {
      return cardReaderInitializer.getInternalListener();
    }
  }

  /**
   * Provides CardReaderSwig, which runs the LCR on the LCR executor, and binds it as the
   * CardReaderDispatch.
   */
  @dagger.Module(includes = {ClockModule.class, LcrModule.class, LcrModule.Real.class})
  public static abstract class Prod {
    // All dependencies are plain instances, so CardReaderSwig is created only after the features
    // and listeners exist, and so after FirmwareUpdater, PaymentProcessor and the initializer.
    @Provides @SingleIn(CardReaderScope.class)
    static CardReaderSwig provideCardReaderSwig(MainThread mainThread,
        @LcrModule.LCR ExecutorService lcrExecutor,
        // Features
        CardReaderFeatureLegacy cardReaderFeature,
        CoreDumpFeatureLegacy coreDumpFeature,
        EventLogFeatureLegacy eventLoggerFeature,
        FirmwareUpdateFeatureLegacy firmwareUpdateFeature,
        PaymentFeatureLegacy paymentFeature, PowerFeatureLegacy powerFeature,
        SecureSessionFeatureLegacy secureSessionFeature,
        SecureTouchFeatureInterface secureTouchFeature, SystemFeatureLegacy systemFeature,
        TamperFeatureLegacy tamperFeature, UserInteractionFeatureLegacy userInteractionFeature,
        // Listeners
        CardReaderDispatch.CardReaderListener cardReaderListener,
        CardReaderDispatch.FirmwareUpdateListener firmwareUpdateListener,
        CardReaderDispatch.PaymentListener paymentListener,
        CardReaderDispatch.NfcPaymentListener nfcPaymentListener,
        CardReaderDispatch.CompletedPaymentListener completedPaymentListener,
        // Revocation feature
        SecureSessionRevocationFeature secureSessionRevocationFeature,
        // Help
        CardReader cardReader, CardReaderFactory cardReaderFactory, BluetoothUtils bluetoothUtils,
        CardReaderListeners cardReaderListeners) {
      // Argument order follows the CardReaderSwig constructor, which takes paymentFeature before
      // the event log feature, not this method's parameter order.
      return new CardReaderSwig(mainThread, lcrExecutor, cardReaderFeature, coreDumpFeature,
          paymentFeature, eventLoggerFeature, firmwareUpdateFeature, powerFeature, secureSessionFeature,
          secureTouchFeature, systemFeature, tamperFeature, userInteractionFeature, cardReaderListener,
          firmwareUpdateListener, paymentListener, nfcPaymentListener, completedPaymentListener,
          secureSessionRevocationFeature, cardReader, cardReaderFactory, bluetoothUtils,
          cardReaderListeners);
    }

    // Makes CardReaderDispatch an alias for the scoped CardReaderSwig, so both keys yield the same
    // instance within a reader scope.
    @SingleIn(CardReaderScope.class)
    @Binds
    abstract CardReaderDispatch provideCardReaderDispatch(CardReaderSwig fromConcrete);
  }
}
